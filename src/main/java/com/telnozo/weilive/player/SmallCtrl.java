package com.telnozo.weilive.player;

import android.view.View;

import com.telnozo.xinyu.R;

/**
 * 小屏时的控制界面：与全屏时相同的控制条(FullScreenCtrl)，只是全屏按钮进入全屏
 */
public class SmallCtrl extends FullScreenCtrl {
	private StatusCheck mStatusCheck;
	private PlayerCtrlClickListener mPlayerCtrlClickListener;

	/**
	 * @param viewShowParent             父View
	 * @param statusCheck                状态检查
	 * @param playerCtrlClickListener    事件监听
	 * @param islive                     是否直播
	 */
	public SmallCtrl(View viewShowParent, StatusCheck statusCheck, PlayerCtrlClickListener playerCtrlClickListener, boolean islive) {
		super(viewShowParent, statusCheck, playerCtrlClickListener, islive);
		mStatusCheck = statusCheck;
		mPlayerCtrlClickListener = playerCtrlClickListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fullscreen) {
			hide();
			mPlayerCtrlClickListener.enterFullScreen();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * 退出全屏后调用：画面打开时重新显示控制条，关闭时隐藏
	 */
	public void checkVideo() {
		if (mStatusCheck.isVideoOpen()) {
			show();
		} else {
			hide();
		}
	}
}

/*
 * A drop-down popup with three buttons that choose how the player fits video: width first, height
 * first, or full screen. The chosen mode is stored as a string through Parameter and passed to the
 * MediaPlayerManager as display mode 2, 3 or 1. The constructor applies the stored mode at once;
 * when the stored value is none of the three, it falls back to full and saves that. setMode
 * mirrors the saved mode on the anchor image and the buttons' selected states. A click applies and
 * saves a new mode only when it differs, then hides the popup one second later.
 */
package com.base.player;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.dortatra.sunniplayer.MediaPlayerManager;

//	播放模式窗口
public class PlayModePopup extends PopupWindow implements View.OnClickListener {
	/**
	 * These strings are the values saved and compared through Parameter, so changing them leaves
	 * earlier saved values unrecognised, and those then fall back to full.
	 */
	public static final String MODE_WIDTH = "width"; 	//	播放器宽度优先
	public static final String MODE_HEIGHT = "height"; 	//	播放器高度优先
	public static final String MODE_FULL = "full"; 		//	全屏模式

	/**
	 * The anchor the popup drops below; its image also shows the current mode, and the delayed
	 * hide is posted through it.
	 */
	public ImageView mViewShowParent = null;

	@ViewInject(R.id.mode_width)
	private ImageView mImgViewWidth = null;

	@ViewInject(R.id.mode_height)
	private ImageView mImgViewHeight = null;

	@ViewInject(R.id.mode_full)
	private ImageView mImgViewFull = null;
	
	private MediaPlayerManager mMediaPlayerManager = null;

	public PlayModePopup(ImageView parent, MediaPlayerManager m) {
		// Converts 56 by 120 dp to pixels, rounding to nearest; at density 1.5 that is 84.5 and
		// 180.5, giving 84 by 180.
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.player_mode_popup_select, null), (int) (56 * parent.getContext().getResources().getDisplayMetrics().density + 0.5f), (int) (120 * parent.getContext().getResources().getDisplayMetrics().density
				+ 0.5f));

		mViewShowParent = parent;
		mMediaPlayerManager = m;

		// Injection must run before the listeners are attached below, because the three button
		// fields stay null until it fills them.
		ViewUtils.inject(this, getContentView());


		// Takes no focus and does not react to touches outside it.
		this.setFocusable(false);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(false);
		

		mImgViewWidth.setOnClickListener(this);
		mImgViewHeight.setOnClickListener(this);
		mImgViewFull.setOnClickListener(this);

		//	配置初始化
		String mode = Parameter.getPlaymode();
		if(MODE_WIDTH.equals(mode)) {
			mMediaPlayerManager.setDisplayMode(2);
		} else if(MODE_HEIGHT.equals(mode)) {
			mMediaPlayerManager.setDisplayMode(3);
		} else if(MODE_FULL.equals(mode)) {
			mMediaPlayerManager.setDisplayMode(1);
		} else {
			mode = MODE_FULL;
			Parameter.setPlaymode(true, mode);
			mMediaPlayerManager.setDisplayMode(1);
		}
		
		setMode();
	}

	@Override
	public void onClick(View v) {
		boolean isChange = false;
		// The mode is read afresh on each click, so tapping the button that is already active
		// changes nothing and saves nothing.
		String mode = Parameter.getPlaymode();

		switch (v.getId()) {
		case R.id.mode_width:
			if(!MODE_WIDTH.equals(mode)) {
				isChange = true;
				mode = MODE_WIDTH;
				mMediaPlayerManager.setDisplayMode(2);
			}
			break;
		case R.id.mode_height:
			if(!MODE_HEIGHT.equals(mode)) {
				isChange = true;
				mode = MODE_HEIGHT;
				mMediaPlayerManager.setDisplayMode(3);
			}
			break;
		case R.id.mode_full:
			if(!MODE_FULL.equals(mode)) {
				isChange = true;
				mode = MODE_FULL;
				mMediaPlayerManager.setDisplayMode(1);
			}
			break;

		default:
			break;
		}

		// Only a real change saves the mode, refreshes the icons and redraws; setMode reads the
		// saved value, so saving must come first.
		if(isChange) {
			//	配置切换
			Parameter.setPlaymode(true, mode);
			setMode();
			
			//	刷新窗口
			update();
		}
		
		//	等待动画，然后隐藏 
		mViewShowParent.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs one second after every click, changed or not, so several quick taps queue
				// several dismiss calls.
				hide();
			}
		}, 1000);

	}
	
	/**
	 * For a known mode this sets only the icons and selected states; for an unknown stored value
	 * it also rewrites the saved mode to full and sets the player to display mode 1.
	 */
	private void setMode() {
		String mode = Parameter.getPlaymode();
		
		if(MODE_WIDTH.equals(mode)) {
			mViewShowParent.setImageResource(R.drawable.player_mode_width_ed);
			mImgViewWidth.setSelected(true);
			mImgViewHeight.setSelected(false);
			mImgViewFull.setSelected(false);
		} else if(MODE_HEIGHT.equals(mode)) {
			mViewShowParent.setImageResource(R.drawable.player_mode_height_ed);
			mImgViewWidth.setSelected(false);
			mImgViewHeight.setSelected(true);
			mImgViewFull.setSelected(false);
		} else if(MODE_FULL.equals(mode)) {
			mViewShowParent.setImageResource(R.drawable.player_mode_full_ed);
			mImgViewWidth.setSelected(false);
			mImgViewHeight.setSelected(false);
			mImgViewFull.setSelected(true);
		} else {
			mViewShowParent.setImageResource(R.drawable.player_mode_full_ed);
			mImgViewWidth.setSelected(true);
			mImgViewHeight.setSelected(false);
			mImgViewFull.setSelected(false);
			
			mode = MODE_FULL;
			Parameter.setPlaymode(true, mode);
			mMediaPlayerManager.setDisplayMode(1);
		}
	}

	/**
	 * Shows directly below the anchor with no offset, then update applies the window's current
	 * settings.
	 */
	public void show() {
		this.showAsDropDown(mViewShowParent, 0, 0);
		update();
	}

	public void hide() {
		this.dismiss();
	}

}

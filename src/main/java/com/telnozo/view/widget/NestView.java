package com.telnozo.view.widget;

import android.content.Intent;
import android.view.View;

/**
 * 可嵌入栏目页(WidgetContent)和列表头部的控件的基类。
 * mMainView是控件的根视图，columnId是它所属栏目的id；生命周期由宿主转发
 */
public class NestView {

	public View mMainView = null;

	public int columnId = 0;

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * @return true表示已处理该按键
	 */
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

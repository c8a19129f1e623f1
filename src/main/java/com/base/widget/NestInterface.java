package com.base.widget;

import android.content.Intent;

/**
 * 嵌在页面里的子视图，随宿主页面的生命周期、按键和返回结果被调用
 */
public interface NestInterface {

	void onPause();

	void onResume();

	void onStop();

	void onDestroy();

	/**
	 * @return true表示已处理该按键
	 */
	boolean onKeyDown(int keyCode);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}

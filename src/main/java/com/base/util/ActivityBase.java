/*
 * Base activity for the app's screens. On creation it applies translucent system-bar flags and a
 * status-bar tint (API 19 and above), builds a swipe gesture detector, registers itself in the
 * MyApplication activity list and starts the push agent; finish() removes it from that list again.
 * Subclasses choose the bar behaviour through the three-argument onCreate, which stores both flags
 * before initSystemBar reads them, while the one-argument onCreate keeps the field defaults
 * (status bar tinted, navigation bar opaque). Touches reach the gesture detector only after
 * setNeedBackGesture(true), and orientation changes switch the tint between the red resource and
 * black.
 */
package com.base.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telnozo.tmain.MyApplication;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 系统透明状态栏activity父类。
 * 系统版本不满足(小于Android4.4)时，将会失效。
 * 
 * @category 透明系统栏
 */
public class ActivityBase extends FragmentActivity {

	private static final String TAG = "ActivityBase";
	
	//是否被回收
	private boolean mRecyled = false;
	
	/**
	 * Created once in initGestureDetector with a BackGestureListener bound to this activity;
	 * dispatchTouchEvent consults it only while mNeedBackGesture is true.
	 */
	GestureDetector mGestureDetector;// 手势监听
	//页面需要响应手势关闭页面时，需要设置为true
	private boolean mNeedBackGesture = false;
	//是否启用系统状态栏渲染
	private boolean mRenderStatusBar = true;
	/**
	 * Defaults to false, so the navigation-bar translucent flag is cleared unless a subclass
	 * passes true to the three-argument onCreate.
	 */
	private boolean mRenderNavigation = false;
	//全局context
	protected Context mContext = this;
	
	/**
	 * @param savedInstanceState
	 * @param renderStatusBar 是否全透明状态栏，
	 * @param renderNavigation 当renderStatusBar为true时，renderNavigation为true，状态栏和底部导航栏都透明；renderStatusBar为true，renderNavigation为false，状态栏透明，底部不透明;renderStatusBar为false, renderNavigation无效。
	 */
	protected void onCreate(Bundle savedInstanceState, boolean renderStatusBar, boolean renderNavigation) {
		super.onCreate(savedInstanceState);
		// Both flags must be stored before initSystemBar runs, because it reads them to decide
		// which window flags to add or clear.
		mRenderNavigation = renderNavigation;
		mRenderStatusBar = renderStatusBar;
		//透明系统栏
		initSystemBar();
		//手势监听
		initGestureDetector();
		//添加到activity栈，以便关闭
		((MyApplication) getApplication()).addActivity(this);
		//umeng推送，此方法确保SDK在应用完全退出后还能收到推送消息
		PushAgent.getInstance(this).onAppStart();
	}
		
	/**
	 * 设计上，默认透明状态栏
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明系统栏
		initSystemBar();
		//手势监听
		initGestureDetector();
		//添加到activity栈，以便关闭
		((MyApplication) getApplication()).addActivity(this);
		//umeng推送，此方法确保SDK在应用完全退出后还能收到推送消息
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 透明系统栏
	 * api小于19时，失效
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initSystemBar() {
		// Below API 19 nothing is changed and the bars keep the theme's appearance.
		if (Build.VERSION.SDK_INT >= 19) {
			//全透明导览栏
			if (mRenderNavigation) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
			//全透明状态栏
			if (mRenderStatusBar) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				// If NeighborLogic reports a current NeighborEntry, its appcolor string is parsed
				// with Color.parseColor (for example "#RRGGBB" or "#AARRGGBB"); otherwise the
				// red_background colour resource is used.
				if (NeighborLogic.getInstance().isNeighbor(mContext)) {
					NeighborEntry ne = NeighborLogic.getInstance().getCurrentNeighbor(mContext);
					tintManager.setStatusBarTintColor(Color.parseColor(ne.appcolor));
				} else {
					tintManager.setStatusBarTintResource(R.color.red_background);
				}
			} else {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// With the status bar not translucent, the tint manager is created with tinting
				// switched off.
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(false);
			}
		}
	}

	@Override
	public void finish() {
		//从栈中移除activity
		((MyApplication) getApplication()).removeActivity(this);
		// The activity leaves the MyApplication list before super.finish(), and the slide
		// transition is set right after finish so it applies to this closing screen.
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//关闭页面的动画
	}

	/**
	 * 初始化手势监听
	 */
	private void initGestureDetector() {
		// The null check means the detector is built only once per activity instance.
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getApplicationContext(), new BackGestureListener(this));
		}
	}

	/**
	 * 手势必须先经过activity再下传给view等
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNeedBackGesture) {
			// When the gesture is on and the detector consumes the event, the || short-circuits
			// and the views never receive it; otherwise normal dispatch follows.
			return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	
	public void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}
	
	/**
	 * 重启APP
	 */
	private void onStartApkSelf() {
		Log.e(TAG, "onStartApkSelf()!!!");
		// Marks the activity so isRecycled() reports true from here on.
		mRecyled = true;
		PackageManager packageManager = getPackageManager();
		Intent ii = new Intent(Intent.ACTION_MAIN, null);
		ii.addCategory(Intent.CATEGORY_LAUNCHER);
		ii.setPackage(getPackageName());
		// Looks up this package's launcher activities; the first match is started through an
		// explicit component intent and this activity finishes, and MyApplication.exit() runs
		// whether or not a launcher was found.
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(ii, 0);

		ResolveInfo ri = null;
		if(resolveInfoList != null && resolveInfoList.size() > 0) {
			ri = resolveInfoList.get(0);
		}
		if(ri != null) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);
			launchIntent.setComponent(cn);
			startActivity(launchIntent);// 打开该应用程序
			finish();
		} else {
			Log.w(TAG, "onStartApkSelf, ri == null");
		}
		((MyApplication)getApplication()).exit();
	}
	
	/** Save all appropriate fragment state. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A null bundle is replaced with an empty one before the superclass writes fragment state
		// into it.
		if (outState == null) {
			outState = new Bundle();
		}
		super.onSaveInstanceState(outState);
	}
	
	public boolean isRecycled() {
		return mRecyled;
	}
	
	@Override
	protected void onResume() {
		// Analytics sessions are paired: onResume here and onPause below, each called before the
		// superclass method.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//根据屏幕方向切换状态栏颜色
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			changeTitlebarToRed();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeTitlebarToTranslute();
		}
	}
	
	//全红
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void changeTitlebarToRed() {
		// Handles the navigation flag the same way as initSystemBar, but the status tint is always
		// red_background with no NeighborEntry colour, and nothing is tinted when mRenderStatusBar
		// is false.
		if (Build.VERSION.SDK_INT >= 19) {
			//全透明导览栏
			if (mRenderNavigation) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}//if
		//透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			if (mRenderStatusBar) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.color.red_background);
			}//if
		}//if
	}
	
	//半透
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void changeTitlebarToTranslute() {
		// Mirrors changeTitlebarToRed, except that the status bar is tinted with the black colour
		// resource.
		if (Build.VERSION.SDK_INT >= 19) {
			//全透明导览栏
			if (mRenderNavigation) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}//if
		//透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			if (mRenderStatusBar) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.color.black);
			}//if
		}//if
	}
	
	//自定义颜色
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void changeTitlebarColor(int colorRes) {
		// colorRes must be a colour resource id, not an ARGB value, because it goes to
		// setStatusBarTintResource; the navigation flag is left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			if (mRenderStatusBar) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(colorRes);
			}//if
		}//if
	}
	
	/**
	 * 改变子页面title
	 * @param v
	 */
	protected void changeSubTitleColor(View v) {
		// A null view is ignored; otherwise the background follows the same choice as the status
		// tint in initSystemBar: the NeighborEntry appcolor or red_background.
		if ((null!=v)) {
			if (NeighborLogic.getInstance().isNeighbor(mContext)) {
				NeighborEntry ne = NeighborLogic.getInstance().getCurrentNeighbor(mContext);
				v.setBackgroundColor(Color.parseColor(ne.appcolor));
			} else {
				v.setBackgroundResource(R.color.red_background);
			}
		}
	}
	
}

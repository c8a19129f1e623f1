/*
 * Shows a web page inside a WidgetWeb placed in the layout, taken either from a URL extra or from
 * a serialized MediaBean in the intent. onCreate reads the intent with getData, runs the base
 * onCreate, injects views, wires click handlers, loads the page and sets title-bar visibility from
 * the extras. When the MediaBean carries no URL, a MediaTask fetches its detail in the background
 * and loads the URL that comes back. The mRunning flag is cleared by exit and onDestroy so that a
 * late detail result does not load into a closed screen. onNewIntent blanks the page and repeats
 * the read-and-load steps for the new intent, and lifecycle, result and back-key events are passed
 * on to the WidgetWeb.
 */
package com.telnozo.tmain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.sharesdk.ShareUtil;
import com.base.util.ActivityBase;
import com.telnozo.cms.media.MediaAsyncTaskDoneListener;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaListBean;
import com.telnozo.cms.media.MediaTask;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.view.widget.WidgetWeb;
import com.telnozo.view.widget.WidgetWeb.BackListener;
import com.telnozo.view.widget.WidgetWeb.FinishedListener;
import com.telnozo.view.widget.WidgetWeb.FullScreenListener;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.Executors;

@SuppressLint("JavascriptInterface")
public class ActivityWebDetail extends ActivityBase {
	/**
	 * Intent extra keys read by getData and checkShow. A caller passes URL or MEDIABEAN; a
	 * non-empty URL wins, and the bean is then not read at all.
	 */
	public static final String TYPE = "type";
	public static final String MEDIABEAN = "mediaBean";
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String ISSHOWTITLEBAR = "isShowTitleBar";
	public static final String HAS_TOP = "has_top";
	private static final String TAG = "ActivityDetail";
	@ViewInject(R.id.title)
	private TextView mTitleView = null;
	@ViewInject(R.id.back)
	private View mBack = null;
	@ViewInject(R.id.iv_goback)
	private ImageView iv_goback = null;
	@ViewInject(R.id.share)
	private View mShare = null;
	@ViewInject(R.id.webback)
	private View mWebBack = null;
	@ViewInject(R.id.iv_feed_back)
	private View iv_feed_back = null;

	@ViewInject(R.id.web)
	private RelativeLayout mWeb;
	private WidgetWeb mWidgetWeb;
	private MediaBean mMediaBean = null;
	private String mUrl = null;
	private boolean isShowTitleBar =false;
	private boolean mRunning = true;
	private FullScreenListener mFullScreenListener = null;
	private	boolean hasTopTitle=false;
	private String iType;
	private boolean isFirst = false;
	/**
	 * Given to the WidgetWeb so the widget itself can close this activity.
	 */
	private BackListener mBackListener = new BackListener() {
		@Override
		public void back() {
			finish();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// When getData returns false it has already called the base onCreate, and for a missing
		// bean the activity is finishing, so no views or widget are created.
		if (getData(this.getIntent(), savedInstanceState)) {
			checkMediaTypeToScreenSize(savedInstanceState);
			setContentView(R.layout.web_detail);
			ViewUtils.inject(this);
			setNeedBackGesture(false);
			// The widget must exist before initView, which sets its finished listener, and before
			// loadData, which loads into it.
			mWidgetWeb = new WidgetWeb(this, null, false);
			
			mWidgetWeb.setBackListener(mBackListener);
			// -1 is MATCH_PARENT, so the web view fills the RelativeLayout in both directions.
			mWeb.addView(mWidgetWeb.mMainView, -1, -1);
			initView();
			loadData();
			checkShow(getIntent());
			// up_line is toggled only for pages opened from a plain URL, where mMediaBean is null.
			mFullScreenListener = new FullScreenListener() {
				@Override
				public void smallscreen() {
					if (null == mMediaBean) {
						findViewById(R.id.up_line).setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void fullscreen() {
					if (null == mMediaBean) {
						findViewById(R.id.up_line).setVisibility(View.GONE);
					}
				}
			};
			mWidgetWeb.setFullScreenListener(mFullScreenListener);
			changeSubTitleColor(findViewById(R.id.up_line));
		}
	}

	/**
	 * Order of choice: mUrl if non-empty, then the bean's URL, else a detail fetch by bean id. For
	 * example, an intent with no URL and a bean whose URL is empty goes through MediaTask. If mUrl
	 * is empty, getData has already ensured mMediaBean is non-null.
	 */
	private void loadData() {
		if (TextUtils.isEmpty(mUrl)) {
			if (TextUtils.isEmpty(mMediaBean.getUrl())) {
				Log.i(TAG, "null == mMediaBean.getUrl()");
				// 查询详情
				MediaTask mt = new MediaTask(new MediaAsyncTaskDoneListener() {
					
					@Override
					public void doneList(MediaListBean mediaListBean,
							MediaTask runningTask) {
						
					}
					
					@Override
					public void doneDetail(MediaBean bean) {
						// Skips the load once the activity has exited or been destroyed, and when
						// the fetch returns no bean.
						if (null != bean && mRunning) {
							mMediaBean = bean;
							mWidgetWeb.loadUrl(mMediaBean.getUrl());
						}
					}
				}, mMediaBean.getId(), null);
				// A new cached thread pool is created for each fetch.
				mt.executeOnExecutor(Executors.newCachedThreadPool(),"");
			} else {
				// 去加载网页
				mWidgetWeb.loadUrl(mMediaBean.getUrl());
			}
		} else {
			// 去加载网页
			mWidgetWeb.loadUrl(mUrl);
		}
	}

	
	/**
	 * Returns false for a null intent, or when there is no URL and no bean. In those cases it
	 * calls the base onCreate itself, because Android requires it before the activity ends; on
	 * success checkMediaTypeToScreenSize makes that call instead.
	 */
	private boolean getData(Intent intent, Bundle savedInstanceState) {
		boolean isSucc = true;
		if (null == intent) {
			super.onCreate(savedInstanceState);
			isSucc =  false;
		} else {
			mUrl = intent.getStringExtra(ActivityWebDetail.URL);
			isShowTitleBar = intent.getBooleanExtra(ISSHOWTITLEBAR, false);
			 hasTopTitle=intent.getBooleanExtra(HAS_TOP, false);
			if (TextUtils.isEmpty(mUrl)) {
				mMediaBean = (MediaBean) (intent.getSerializableExtra(ActivityWebDetail.MEDIABEAN));
				if (mMediaBean == null) {
					Log.e(TAG, "null == mMediaBean");
					super.onCreate(savedInstanceState);
					exit();
					isSucc = false;
				}
			}
		}
		return isSucc;
	}

	/**
	 * Type "feedBack" swaps the go-back arrow for the feedback button and forces the title bar
	 * visible. The title comes from the TITLE extra.
	 */
	private void checkShow(Intent intent) {
		iType= intent.getStringExtra(TYPE);
		if("feedBack".equals(iType)){
			iv_feed_back.setVisibility(View.VISIBLE);
			iv_feed_back.setOnClickListener(mOnClickListener);
			iv_goback.setVisibility(View.GONE);
			findViewById(R.id.up_line).setVisibility(View.VISIBLE);
		}
		if (null == mMediaBean) {
			mShare.setVisibility(View.GONE);
		} else {
			mShare.setVisibility(View.GONE);
		}
		if (null != mTitleView) {
			mTitleView.setText(intent.getStringExtra(TITLE));
		}
	}

	private void initView() {
		mBack.setOnClickListener(mOnClickListener);
		mShare.setOnClickListener(mOnClickListener);
		mWebBack.setOnClickListener(mOnClickListener);
		iv_goback.setOnClickListener(mOnClickListener);
		mWidgetWeb.setFinishedListener(new FinishedListener() {
			@Override
			public void finished() {
				checkBackVisible();
			}
		});
		checkBackVisible();
		// Without the title-bar extra, the bar is hidden and the window goes full screen.
		if (isShowTitleBar) {
			findViewById(R.id.up_line).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.up_line).setVisibility(View.GONE);
			fullScreen();
			if (mMediaBean != null){
				switch (mMediaBean.getType()) {
				case 3:
					findViewById(R.id.up_line).setVisibility(View.GONE);
					fullScreen();
					break;
				case 5:
					findViewById(R.id.up_line).setVisibility(View.GONE);
					fullScreen();
					break;
				default:
					findViewById(R.id.up_line).setVisibility(View.GONE);
					fullScreen();
				}
			}
		}
	}
	private void checkMediaTypeToScreenSize(Bundle savedInstanceState) {
		if (mMediaBean != null) {
			switch (mMediaBean.getType()) {
			case 3:
				super.onCreate(savedInstanceState,false,false);
				break;
			case 5:
				super.onCreate(savedInstanceState,false,false);
				break;
			default:
				super.onCreate(savedInstanceState,false,false);
			}
		} else {
			super.onCreate(savedInstanceState,false,false);
		}
	}
	private  void fullScreen(){
		Window window = getWindow();
		// The flag is given as both value and mask, so only FLAG_FULLSCREEN changes; this hides
		// the status bar.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		mWidgetWeb.loadUrl("about:blank");
		// Both sources are cleared because getData sets mMediaBean only when no URL is given;
		// otherwise a bean from the previous intent would persist beside a new URL.
		mUrl = null;
		mMediaBean = null;
		// 先加载空白页，清除上次浏览的网页内容，再按新的 intent 重新初始化
		if (!getData(intent, null)) {
			Log.e(TAG, "null == mMediaBean");
			exit();
		} else {
			checkShow(intent);
			loadData();
			super.onNewIntent(intent);
		}
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share:
				ShareUtil.ShowShare(ActivityWebDetail.this, mMediaBean.getDesc(), mMediaBean.getShareUrl(),
						mMediaBean.getImgMiddleUrl(), mMediaBean.getTitle());
				break;
			case R.id.back:
				exit();
				break;
			case R.id.webback:
				mWidgetWeb.back();
				checkBackVisible();
				break;
			// Steps back in web history while there is history, and closes the screen once none is
			// left.
			case R.id.iv_goback:
				if (mWidgetWeb.canBack()) {
					mWidgetWeb.back();
					checkBackVisible();
				} else {
					exit();
				}
				break;
			case R.id.iv_feed_back:
				String url =Parameter.getMyfeedback();
				// Adds the query string, and a '?' only if the base URL does not already end with
				// one. For example, "…/fb" becomes "…/fb?os=1&project=P&ver=V", while "…/fb?" just
				// gets "os=1&project=P&ver=V".
				url += (url.endsWith("?")? "" : "?") + "os=1&project=" + Parameter.getProjectId() + "&ver=" + Parameter.getSoftVer();
				String title = getString(R.string.st_text94);
				tryJumpMyFeedBack(url, title);
				
				break;
			default:
				break;
			}
		}
	};

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The widget can be null when onCreate returned early after getData failed.
		if (null != mWidgetWeb) {
			mWidgetWeb.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share SDK so share callbacks complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	private void tryJumpMyFeedBack(String url, String title) {
		// The feedback page opens only when validUserAuth returns true; otherwise nothing is
		// started here.
		if (UserManager.validUserAuth(this, 0)){
			Intent intent = new Intent(this, ActivityMyFeedBack.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	private void checkBackVisible() {
		if (isFirst) {
			isFirst = true;
			if (mWidgetWeb.canBack()) {
				mWebBack.setVisibility(View.VISIBLE);
			} else {
				mWebBack.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Clears mRunning before finishing so a pending detail fetch does not load a page.
	 */
	private void exit() {
		mRunning = false;
		finish();
	}

	protected void onResume() {
		// The null check covers an activity that finished in onCreate without building the widget.
		if (null != mWidgetWeb) {
			mWidgetWeb.onResume();
		}
		super.onResume();
	}

	protected void onPause() {
		if (null != mWidgetWeb) {
			mWidgetWeb.onPause();
		}
		super.onPause();
	}
	
	protected void onDestroy() {
		mRunning = false;
		if (null != mWidgetWeb) {
			mWidgetWeb.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// If the widget does not consume the back key, the activity exits. The base onBackPressed
		// is never called.
		if (null != mWidgetWeb && !mWidgetWeb.onKeyDown(KeyEvent.KEYCODE_BACK)) {
			exit();
		}
	}

}

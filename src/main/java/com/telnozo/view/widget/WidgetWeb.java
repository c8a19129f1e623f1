/*
 * Wraps one WebView in a reusable view that loads a page with a version parameter, keeps the
 * logged-in user's cookie in the WebView cookie store, and turns special URLs the page opens into
 * native actions: login, sharing, dialing, saving an image, payment, opening a detail screen and
 * playing a video. Several of these actions start an activity for a result, so the host must
 * forward onActivityResult, onKeyDown and its lifecycle calls (onResume, onPause, onStop,
 * onDestroy). Shared fields link the two halves of each flow: mLoginReturnUrl and mWeiLiveId are
 * set when a URL is intercepted and read when the result returns, and mUploadMessage or
 * mUploadMessageMore holds the page's pending file request. Payment outcomes arrive later as
 * EventBus events and are passed back to the page as JavaScript calls.
 */
package com.telnozo.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.base.sharesdk.ShareUtil;
import com.base.util.NetWorkUtil;
import com.base.util.SWToast;
import com.base.widget.DialogPromptWhite;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.sdk.fuyao.shake.MyActivityDetailActivity;
import com.telnozo.tmain.MyApplication;
import com.telnozo.tmain.SetTestParaActivity;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.view.upload.ActivityUploadSelect;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.pay.WXPackage;
import com.telnozo.zero.third.pay.alipay.PayLogic;
import com.telnozo.zero.third.utils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The context given to the constructor is also the inflater's context, and it is cast to Activity
 * in many places, so it must be an Activity.
 */
public class WidgetWeb extends NestView {
	
	private static final String TAG = "WidgetWeb";
	
	/**
	 * Request codes the host must route back into onActivityResult. They tell apart the login,
	 * file selection and playback flows.
	 */
	public static final int REQUESTCODE_LOGIN = 8291;
	public static final int REQUESTCODE_FILE_CHOOSE = 8292;
	public static final int REQUESTCODE_PLAY_WEILIVE = 8293;
	
	/**
	 * URL fragments tested by shouldOverrideUrlLoading, mostly with contains. Branches are tried
	 * in a fixed order, so a URL matching several fragments takes only the first matching branch.
	 */
	private static final String NEED_LOGIN = "/a/l/";
	private static final String NEED_LOGIN_DETAIL = "loginActivity";
	private static final String NEED_SHARE_TO_APP = "/sharetoapp";
	private static final String NEED_BACK_TO_APP = "/backtoapp";
	private static final String NEED_DOWNLOAD_IMAGE = "/download_image";
	private static final String NEED_JUMP_ACTIVITY_DETAIL = "jump_activity.html";
	private static final String NEED_JUMP_ALIPAY = "app_alipay";
	private static final String NEED_JUMP_WEIXINPAY = "app_wxpay";
	private static final String NEED_PLAY_WEILIVE = "my_vod_play.html";
	
	/**
	 * Pages whose URL contains either fragment get their footer and header hidden by a script
	 * injected in onPageFinished.
	 */
	private static final String NEED_HIDE_LANGCHAO = "LangChao.ECGAP.outPortal/channel/wechat/";
	private static final String NEED_HIDE_LANGCHAO2 = "BMWechat/Channel/WeChat/";
	
	private xWebChromeClient mXwebchromeclient;
	private View mFullScreenCustomView;
	private WebView mWebView;
	private WebChromeClient.CustomViewCallback mFullScreenCustomViewCallback;
	/**
	 * Set to false by onDestroy; it is public so the host can check it.
	 */
	public boolean mRunning = true;
	private String mUrl = null;
	/**
	 * In market mode only the cookie is applied and login finishes with redirectTo. Otherwise user
	 * fields are also appended to the URL, and login finishes with getCookies.
	 */
	private boolean mMarket = false;
	/**
	 * Guards initWebView so the clients and settings are installed only once.
	 */
	public boolean mInited = false;
	/**
	 * Query string of the intercepted login URL, passed to the page's redirectTo after a
	 * successful login in market mode.
	 */
	private String mLoginReturnUrl = null;
	private Context mContext;
	/**
	 * mpno of the user whose cookie was last applied. checkAndSetCookie compares against it to
	 * skip work when the user is unchanged.
	 */
	private String mMpno = null;

	private BackListener mBackListener = null;
	private FinishedListener mFinishedListener = null;
	private FullScreenListener mFullScreenListener = null;
	
	/**
	 * At most one file request is pending at a time. mUploadOnly1 records whether the single-Uri
	 * or the Uri-array callback is in use, and that decides what onActivityResult delivers.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	private ValueCallback<Uri[]> mUploadMessageMore = null;
	private boolean mUploadOnly1 = true;
	
	/**
	 * Video id taken from the intercepted URL and kept, so playback can still start after the
	 * login round-trip returns.
	 */
	private String mWeiLiveId = null;
	
	public interface BackListener {
		public void back();
	}
	
	public interface FinishedListener {
		public void finished();
	}
	
	public interface FullScreenListener {
		public void fullscreen();
		public void smallscreen();
	}
	
	public void setFullScreenListener(FullScreenListener fullScreenListener) {
		this.mFullScreenListener = fullScreenListener;
	}
	
	public void setBackListener(BackListener backListener) {
		this.mBackListener = backListener;
	}
	
	public void setFinishedListener(FinishedListener finishedListener) {
		this.mFinishedListener = finishedListener;
	}
	
	/**
	 * Registers with EventBus at once, so onDestroy must be called to unregister. The URL is
	 * loaded at the end of the constructor, after the download listener is set.
	 */
	public WidgetWeb(Context context, String url,boolean market) {
		super();
		Log.i(TAG, "WidgetWeb, init, url = " + url);
		EventBus.getDefault().register(this);
		mContext = context;
		mMainView = LayoutInflater.from(context).inflate(R.layout.nestweb, null);
		mWebView = (WebView) mMainView.findViewById(R.id.webview);
		mMarket = market;
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {				
                Log.i(TAG, "onDownloadStart, url = " + url);
                // Any download is handed to whatever app handles ACTION_VIEW for the URL. A null
                // URL becomes an empty Uri.
                Intent filentIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url == null ? "" : url));
				((Activity)mMainView.getContext()).startActivity(filentIntent);
	        	
			}
		});
		loadUrl(url);
	}
	
	/**
	 * A non-empty test address from SetTestParaActivity overrides the given URL. An empty URL does
	 * nothing.
	 */
	public void loadUrl(String url) {
		String test_addr = SetTestParaActivity.getWebAddr(mWebView.getContext());
		if(!TextUtils.isEmpty(test_addr)) {
			Log.e(TAG, "loadUrl, SetTestParaActivity.getWebAddr = " + test_addr);
			url = test_addr;
		}
		if(!TextUtils.isEmpty(url)) {
			if(url.endsWith("?")) {
				mUrl = url + "_VERSION=" + MyApplication.appVersionName;
			} else if(url.contains("?")) {
				mUrl = url + "&_VERSION=" + MyApplication.appVersionName;
			} else {
				mUrl = url + "?_VERSION=" + MyApplication.appVersionName;
			}
			// Must come after mUrl is set, because initWebView checks mUrl and its
			// checkAndSetCookie call appends the user fields that the load below then includes. On
			// later calls this is skipped, so the user fields are not appended here.
			if (!mInited) {
				initWebView();
			}
			Log.i(TAG, "loadUrl = " + mUrl);
    		// When offline, only a toast is shown; mUrl is still updated, so a later reload or
    		// onActivityResult uses the new value.
    		if(NetWorkUtil.isNetworkConnected(mMainView.getContext())) {
    			mWebView.loadUrl(mUrl);	
    		} else {
    			SWToast.getToast().toast(R.string.network_watch_no, 0);
    		}
    	}
	}
	
	//reset cookie and user parameters when the logged-in user changes
	private void checkAndSetCookie() {
		if (!TextUtils.isEmpty(mUrl)) {
			UserInfo userInfo = UserManager.getManager().getUserInfo();
			// Nothing is done when the same user is still logged in. A null user never matches, so
			// logging out always reaches the cookie reset below.
			if (!TextUtils.isEmpty(mMpno) && userInfo != null && mMpno.equals(userInfo.mpno)) {
				//userinfo nothing change
			} else {
				// Stays empty when no user is logged in, and synCookies then clears all cookies.
				String cookie = "";
				if (userInfo != null) {
					mMpno = userInfo.mpno;
					if (mMarket) {
						cookie = userInfo.cookie == null ? "" : userInfo.cookie;						
					} else {
						// Unlike market mode, a null cookie is passed on as is; synCookies treats
						// null the same as empty.
						cookie = userInfo.cookie;								
						boolean needAnd = false;
						boolean needAmp = false;
						try {
    						URL url = new URL(mUrl);
    						if (TextUtils.isEmpty(url.getQuery())) {
    							if (!mUrl.endsWith("?")) {
    								needAnd = true;
    							}
    						} else {
    							if (!mUrl.endsWith("&")) {
    								needAmp = true;
    							}
    						}
    						mUrl += (needAnd ? "?" : "") + (needAmp ? "&" : "") + "nickname=" + URLEncoder.encode(String.valueOf(userInfo.nickname), "UTF-8")
    								+ "&mpno=" + URLEncoder.encode(String.valueOf(userInfo.mpno), "UTF-8") + "&headid=" + URLEncoder.encode(userInfo.img == null ? "" : userInfo.img, "UTF-8")
    								+ "&sid=" + URLEncoder.encode(String.valueOf(userInfo.sid), "UTF-8");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// This only changes the cookie store and mUrl. The page already shown is not
				// reloaded here.
				synCookies(mMainView.getContext(), mUrl, cookie);
	    		mWebView.getSettings().setJavaScriptEnabled(true);
	    		mWebView.getSettings().setBuiltInZoomControls(true);
			}
		}
	}
	
    @SuppressLint("NewApi")
	private void initWebView() {
    	// checkAndSetCookie runs before the clients and settings are installed. JavaScript is
    	// enabled because the code later injects javascript: URLs.
    	if (!mInited && !TextUtils.isEmpty(mUrl)) {
        	mInited = true;
        	checkAndSetCookie();
		    mWebView.setBackgroundResource(R.color.transparent);
		    mXwebchromeclient = new xWebChromeClient();
		    mWebView.setWebChromeClient(mXwebchromeclient);
			mWebView.setWebViewClient(new MyWebViewClient());
			mWebView.setVerticalScrollBarEnabled(false);  
			mWebView.setVerticalScrollbarOverlay(false);  
			mWebView.setHorizontalScrollBarEnabled(false);  
			mWebView.setHorizontalScrollbarOverlay(false);  
			WebSettings settings = mWebView.getSettings();        
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setAppCacheEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setAllowFileAccess(true);
			// LOAD_NO_CACHE makes each load go to the network even though app cache and DOM
			// storage are enabled.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
			settings.setDisplayZoomControls(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); 
			settings.setUseWideViewPort(true);
	        settings.setLoadWithOverviewMode(true);
	        settings.setSupportZoom(true);
        }     
    }
    
    /**
     * Session cookies are removed on every call. An empty or null cookie then clears all cookies;
     * otherwise the cookie is set for url. createInstance must run before
     * CookieSyncManager.getInstance() is used for the sync.
     */
    public static void synCookies(Context context, String url, String cookie) {
    	CookieSyncManager.createInstance(context);
    	CookieManager cookieManager = CookieManager.getInstance();
    	cookieManager.setAcceptCookie(true);
    	cookieManager.removeSessionCookie();
        if(TextUtils.isEmpty(cookie)) {
        	cookieManager.removeAllCookie();
        } else {
        	cookieManager.setCookie(url, cookie);
        }
		CookieSyncManager.getInstance().sync();
    }
	
	/**
	 * Opens ActivityUploadSelect. only_one follows mUploadOnly1, and the selection returns to
	 * onActivityResult as the "files" string list under REQUESTCODE_FILE_CHOOSE.
	 */
	public void chooseFile() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
		Intent filesIntent = new Intent(mMainView.getContext(), ActivityUploadSelect.class);		
		filesIntent.putExtra("columnId", 9991)
        .putExtra("only_image", false)
        .putExtra("only_one", mUploadOnly1);
		((Activity)mMainView.getContext()).startActivityForResult(filesIntent, REQUESTCODE_FILE_CHOOSE);
		((Activity)mMainView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * The decoded query from the intercepted URL is passed unchanged as the activityid extra.
	 */
	public void enterActivityDetail(String data) {
		Intent intent = new Intent(mMainView.getContext(), MyActivityDetailActivity.class);
		intent.putExtra("activityid", data);
		mMainView.getContext().startActivity(intent);
		((Activity)mMainView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Handles fullscreen video by swapping the WebView for the player's custom view in the same
	 * parent. It also handles JavaScript dialogs and the page's file input.
	 */
	public class xWebChromeClient extends WebChromeClient {

		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The listener is told first, then the window goes fullscreen and the orientation is
			// forced to landscape.
			if (mFullScreenListener != null) {
				mFullScreenListener.fullscreen();
			}
			((Activity)mMainView.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity)mMainView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mWebView.setVisibility(View.GONE);
			// While a custom view is already showing, the new one is declined at once through its
			// own callback.
			if (mFullScreenCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				ViewGroup parent = (ViewGroup)mWebView.getParent();
				if (parent == null) {
					parent = mWebView;
				}
				parent.removeView(mWebView);
				parent.addView(view);
				parent.setBackgroundColor(Color.BLACK);
				// The view and its callback are kept so onHideCustomView and onKeyDown can undo
				// the swap.
				mFullScreenCustomView = view;
				mFullScreenCustomViewCallback = callback;
				mWebView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onHideCustomView() {
			if (mFullScreenListener != null) {
				mFullScreenListener.smallscreen();
			}
			((Activity)mMainView.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity)mMainView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Only restores when a custom view is showing. The WebView is put back in the same
			// parent, and the player is told the view is hidden only after the swap is done.
			if (mFullScreenCustomView != null) {
				mFullScreenCustomView.setVisibility(View.GONE);
				ViewGroup parent = (ViewGroup)mFullScreenCustomView.getParent();
				if (parent == null) {
					parent = mWebView;
				}
				parent.removeView(mFullScreenCustomView);
				parent.addView(mWebView);
				parent.setBackgroundColor(mMainView.getResources().getColor(R.color.fushi_bg_grayf5));
				mFullScreenCustomView = null;
				mWebView.setVisibility(View.GONE);
				mFullScreenCustomViewCallback.onCustomViewHidden();
				mWebView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decoded once on first use and cached for later calls.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(mMainView.getContext().getResources(), R.drawable.home_default);
			}
			return xdefaltvideo;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// A 1x1 transparent view is created once and returned as the loading indicator, so no
			// visible indicator appears.
			if (xprogressvideo == null) {
				xprogressvideo = new View(mMainView.getContext());
				xprogressvideo.setBackgroundColor(Color.TRANSPARENT);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1,1);
				xprogressvideo.setLayoutParams(params);
			}
			return xprogressvideo;
		}
		
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shown in the app's own dialog. cancel() makes a page's confirm() return false and
            // prompt() return null, and returning true tells the WebView the dialog was handled.
            DialogPromptWhite.create(mWebView.getContext(),
                     null, message, null, true).show();
            result.cancel();
            return true;
        }
        
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            DialogPromptWhite.create(mWebView.getContext(),
            		null, message, null, true).show();
            result.cancel();
            return true;
        }
        
        @Override
        public boolean onJsPrompt(WebView view, String url, 
                String message, String defaultValue, JsPromptResult result) {
            DialogPromptWhite.create(mWebView.getContext(),
            		null, message, null, true).show();
            result.cancel();
            return true;
        }
	    
		/**
		 * Entry points used by older WebViews for file inputs; they are not overrides. A request
		 * that arrives while another is pending is ignored.
		 */
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType) {
	        if(mUploadMessage != null || mUploadMessageMore != null) {
	        	return;
	        }
	        mUploadOnly1 = true;
	        mUploadMessage = uploadMsg;
	        mUploadMessageMore = null;
	        chooseFile();
	    }
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, null);
	    }
	 
	    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
	        openFileChooser(valueCallback, acceptType);
	    }
	    
		@Override
		public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
	        if(mUploadMessage != null || mUploadMessageMore != null) {
	        	return true;
	        }
	        mUploadOnly1 = false;
	        mUploadMessage = null;
	        mUploadMessageMore = filePathCallback;
	        chooseFile();
	        return true;
	    }
    }
	
	private class MyWebViewClient extends WebViewClient {
		
		 /**
		  * Returns true for every handled special URL, so the WebView does not navigate to it. Any
		  * other URL goes to the default handling.
		  */
		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	        Log.i(TAG, "shouldOverrideUrlLoading, url = " + url);
	        boolean ret = true;
	        if (url != null) {
	        	if(url.contains(NEED_LOGIN)) {
	        		try {
	        			// On a malformed URL this branch keeps the previous value, while the
	        			// loginActivity branch below resets it to null.
	        			mLoginReturnUrl = new URL(url).getQuery();
			        } catch (MalformedURLException e) {
						e.printStackTrace();
					}
					((Activity)mMainView.getContext()).startActivityForResult(new Intent(mMainView.getContext(), LoginActivity.class), REQUESTCODE_LOGIN);
					((Activity)mMainView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	        	} else if(url.contains(NEED_LOGIN_DETAIL)) {
	        		try {
	        			mLoginReturnUrl = new URL(url).getQuery();
				    } catch (MalformedURLException e) {
				    	mLoginReturnUrl = null;
						e.printStackTrace();
					}
					((Activity)mMainView.getContext()).startActivityForResult(new Intent(mMainView.getContext(), LoginActivity.class), REQUESTCODE_LOGIN);
					((Activity)mMainView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else if (url.contains(NEED_BACK_TO_APP)) {
	        		if (mBackListener != null) { 
	        			mBackListener.back();
	        		}
	        	} else if(url.contains(NEED_SHARE_TO_APP)) {
	        		try {
				        URL myURL = new URL(url);
				        String query = myURL.getQuery();
				        // Each name=value pair is decoded before its name is matched, and
				        // substring skips the name plus "=". For example, "productName=Shoe" gives
				        // "Shoe". Fields missing from the query stay null.
				        String vs[] = query.split("&");
				        if(vs != null) {
				        	String share_detailurl = null;
				        	String productName = null;
				        	String productImg = null;
				        	String productDesc = null;
				        	for(String v : vs) {
				        		try {
				        			v = URLDecoder.decode(v, "UTF-8");
				        		} catch (Exception e) {}
				        		if(v.startsWith("share_detailurl")) {
				        			share_detailurl = v.substring("share_detailurl".length() + 1);
				        		} else if(v.startsWith("productName")) {
				        			productName = v.substring("productName".length() + 1);
				        		} else if(v.startsWith("productImg")) {
				        			productImg = v.substring("productImg".length() + 1);
				        		} else if(v.startsWith("productDesc")) {
				        			productDesc = v.substring("productDesc".length() + 1);
				        		} 
				        	}
				        	ShareUtil.ShowShare(mMainView.getContext(), productDesc, share_detailurl, productImg, productName);
				        }
				    } catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
	        	} else if(url.startsWith("tel:") && url.length() > "tel:".length()) {
					final String tel = url.substring("tel:".length());
					DialogPromptWhite dp = DialogPromptWhite.create(mMainView.getContext(), null, tel, new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean yes) {
							if(yes) {
								Intent intent = new Intent(Intent.ACTION_DIAL);   
								intent.setData(Uri.parse("tel:"+tel));   
								mMainView.getContext().startActivity(intent);		
							}
						}
					}, false);
					dp.setYesBtnText(mMainView.getResources().getString(R.string.dial));
					dp.setNoBtnText(mMainView.getResources().getString(R.string.cancel));
					dp.setCancelable(true);
					dp.setCanceledOnTouchOutside(true);
					dp.show();
				} else if(url.contains(NEED_DOWNLOAD_IMAGE)) {
					try {
				        URL myURL = new URL(url);
				        // The whole decoded query is taken as the image address and saved on a
				        // background task.
				        String query = myURL.getQuery(); // url-encoded image address
				        query = URLDecoder.decode(query, "UTF-8");
				        new SaveImageToImageGalleryTask(){		        
				        }.execute(query);	        
 				    } catch (Exception e1) {
						e1.printStackTrace();
					}
				} else if(url.contains(NEED_JUMP_ACTIVITY_DETAIL)) {
					try {
				        URL myURL = new URL(url);
				        String query = myURL.getQuery(); 
				        query = URLDecoder.decode(query, "UTF-8");
				        enterActivityDetail(query);
 				    } catch (Exception e1) {
						e1.printStackTrace();
					}
				} else if(url.contains(NEED_JUMP_ALIPAY)) {
					try {
				        URL myURL = new URL(url);
				        String query = myURL.getQuery(); 
				        String[] split = query.split("&");
				        for (int i = 0; i < split.length; i++) {
				        	split[i] = URLDecoder.decode(split[i], "UTF-8");
				        }
				        if( split != null && split.length >= 5) {
				        	final PayLogic payLogic = new PayLogic(mContext);
							// Returns early with a toast when the check fails. Otherwise the
							// outcome comes back later through onEventMainThread.
							if (!payLogic.checkAlipayPackage()) {
								Toast.makeText(mContext, "未安装支付宝", Toast.LENGTH_SHORT).show();
								return true;
							}
				        	String tradeno = split[0];//商户订单号
							String productname = split[1];
				            String productdescription =	split[2];
				            String amount = split[3];
				            String notifyurl = split[4];
				            WXPackage pkginfo = new WXPackage();
				    		pkginfo.amount = amount;
				    		pkginfo.notifyurl = notifyurl;
				    		pkginfo.tradeno = tradeno;
				    		pkginfo.productname = productname;
				    		pkginfo.productdescription = productdescription;
							payLogic.callAlipay(pkginfo);
				        } else {
				        	Toast.makeText(mContext, "参数不全", Toast.LENGTH_SHORT).show();
				        }
 				    } catch (Exception e1) {
						e1.printStackTrace();
					}
				} else if(url.contains(NEED_JUMP_WEIXINPAY)) {
					try {
				        URL myURL = new URL(url);
				        String query = myURL.getQuery(); 
				        String[] split = query.split("&");
				        for (int i = 0; i < split.length; i++) {
				        	split[i] = URLDecoder.decode(split[i], "UTF-8");
				        }
				        // Needs six positional values: partnerid, prepayid, noncestr, timestamp,
				        // package and sign, in that order.
				        if(split != null && split.length >= 6) {
				        	PayLogic payLogic = new PayLogic(mContext);
				        	
							String partnerid = split[0];
							String prepayid = split[1];
							String noncestr = split[2];
							String timestamp = split[3];
							String pack = split[4];
							String sign = split[5];
							WXPackage pkginfo = new WXPackage();
				            pkginfo.partnerid = partnerid;
							pkginfo.prepayid = prepayid;
							pkginfo.noncestr = noncestr;
							pkginfo.timestamp = timestamp;
							pkginfo.p_package = pack;
							pkginfo.sign = sign;
							payLogic.callWXPay(pkginfo);
			
				        } else {
				        	Toast.makeText(mContext, "参数不全", Toast.LENGTH_SHORT).show();
				        }
 				    } catch (Exception e1) {
						e1.printStackTrace();
					}
				} else if(url.contains(NEED_PLAY_WEILIVE)){
					try {	        
				        // Everything after the first "?" is the id; for example,
				        // "…/my_vod_play.html?abc" gives "abc". Without a "?", indexOf returns -1
				        // and the whole URL is used.
				        String videoid = url.substring(url.indexOf("?") + 1);
				        Log.i(TAG,"my_vod_play.html, url = " + url + ", _id = " + videoid);	        
				        mWeiLiveId = videoid;
				        // When this returns false, playback waits for a RESULT_OK under
				        // REQUESTCODE_PLAY_WEILIVE, which onActivityResult handles using the
				        // stored mWeiLiveId.
				        if(UserManager.validUserAuth(((Activity)mMainView.getContext()), REQUESTCODE_PLAY_WEILIVE)){
				        	staartPlayWeiLive();
				        }
					} catch(Exception e) {
						e.printStackTrace();
					}		
					
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
	        }
			return ret;
	    }
		
		@Override
	    public void onPageFinished(WebView view, String url) {
			// JavaScript and zoom are turned on again for every page. The WebView is made visible
			// before the script is injected and the listener is notified.
			mWebView.getSettings().setJavaScriptEnabled(true);
    		mWebView.getSettings().setBuiltInZoomControls(true);
			super.onPageFinished(view, url);
			mWebView.setVisibility(View.VISIBLE);
			if (url != null) {
				if(url.contains(NEED_HIDE_LANGCHAO) || url.contains(NEED_HIDE_LANGCHAO2)) {
					// The injected script calls $, so it only works on pages that define it.
					mWebView.loadUrl("javascript:(function(){$(\".bottom\").hide(); $(\"#ui-header\").hide()})()");
				}
			}
			if (mFinishedListener != null) {
				mFinishedListener.finished();
			}
	    }
		
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		mWebView.getSettings().setJavaScriptEnabled(true);
    		mWebView.getSettings().setBuiltInZoomControls(true);
	    	super.onPageStarted(view, url, favicon);
	    	
	    }

	    @Override
	    public void onReceivedError(WebView view, int errorCode,
	            String description, String failingUrl) {
	    	super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	}
	
	 /**
	  * The save runs on a worker thread. The toast has to be posted back with runOnUiThread
	  * because doInBackground does not run on the UI thread, and it is shown after the save call
	  * returns.
	  */
	 private class SaveImageToImageGalleryTask extends AsyncTask<String, Void, Void> {
	   @Override
	   protected Void doInBackground(String... params) {
	       String imagePath = params[0];
	       BitmapUtils.saveImageToGallery(mMainView.getContext(), imagePath);
	       ((Activity)mContext).runOnUiThread(new Runnable() {
	          public void run() {
				Toast.makeText(mMainView.getContext(), mMainView.getContext().getString(R.string.st_text1018), Toast.LENGTH_SHORT).show();
			  }
	        });
	        return null;
	   }
	 }
	

	
	/**
	 * Should be the last call: it destroys the WebView and unregisters from EventBus, which the
	 * constructor registered.
	 */
	public void onDestroy() {
		mRunning = false;
		if (mWebView != null) {
			mWebView.destroy();
		}
		EventBus.getDefault().unregister(this);
	}
	
	public boolean canBack() {
		return mWebView != null ? mWebView.canGoBack() : false;
	}
	
	/**
	 * Returns false when there is no history, so the host can handle the back press itself.
	 */
	public boolean back() {
		boolean ret = false;
		if(canBack()) {
			mWebView.goBack();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Consumes BACK only while a fullscreen custom view is shown, and leaves fullscreen instead.
	 */
	public boolean onKeyDown(int keyCode) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mFullScreenCustomView != null) {
    		mXwebchromeclient.onHideCustomView();
    		ret = true;
		}
        return ret;
	}

	public void onResume() {
		if (mWebView != null) {
			mWebView.onResume();
		}
		// Re-checks the user, so a login or logout made on another screen updates the cookie when
		// the host returns.
		checkAndSetCookie();
	}
	
	public void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
	}
	
	public void onStop() {
		if(mWebView != null){
			// The page is reloaded whenever the host stops, so it is fresh when the host comes
			// back.
			mWebView.reload();
		}
	}
	
	public void reload() {
		mWebView.reload();
	}
	
	public View getMainView() {
		return mMainView;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
    		switch(requestCode) {
	    		// The cookie is applied for mUrl, then the page is told through JavaScript. Market
	    		// mode calls redirectTo with the saved query; otherwise getCookies is called with
	    		// the nickname. Nothing is done if the user or the cookie is missing.
	    		case REQUESTCODE_LOGIN: {
	    			UserInfo userInfo = UserManager.getManager().getUserInfo();
	    			if (userInfo != null && userInfo.cookie!= null) {
	    				String cookie = userInfo.cookie;
	    				synCookies(mMainView.getContext(), mUrl, cookie);
	    	    		mWebView.getSettings().setJavaScriptEnabled(true);
	    	    		mWebView.getSettings().setBuiltInZoomControls(true);
	    	    		if (mMarket) {
		    				mWebView.loadUrl("javascript:redirectTo('" + escapeJsString(mLoginReturnUrl) + "')");
	    	    		} else {
		    				mWebView.loadUrl("javascript:getCookies('" + escapeJsString(userInfo.nickname) + "')");
	    	    		}
	    			}
	    			break;
	    		}
	    		case REQUESTCODE_PLAY_WEILIVE: {
	    			staartPlayWeiLive();
	    			break;
	    		}
	    		case REQUESTCODE_FILE_CHOOSE: {
	    			// Delivers the first selected path as a file Uri, or null when nothing came
	    			// back. The callback is then cleared so the page can start another request.
	    			if (mUploadOnly1) {
	    				Uri result = null;
						if (mUploadMessage != null) {
		    				if(data != null) {
		    					ArrayList<String> files = data.getStringArrayListExtra("files");
		    					if(files != null && files.size() > 0) {
		    						result = Uri.fromFile(new File(files.get(0)));
		    					}
		    				}
		    				mUploadMessage.onReceiveValue(result);
		    		        mUploadMessage = null;
		    			}
	    			} else {
	    				// Delivers every selected path as a Uri array, or null when the list is
	    				// missing or empty.
	    				Uri[] result = null;
						if (mUploadMessageMore != null) {
		    				if(data != null) {
		    					ArrayList<String> files = data.getStringArrayListExtra("files");
		    					if(files != null && files.size() > 0) {
		    						result = new Uri[files.size()];
		    						for(int i = 0; i < files.size(); i++) {
		    							result[i] = Uri.fromFile(new File(files.get(i)));
		    						}
		    					}
		    				}
		    				mUploadMessageMore.onReceiveValue(result);
		    				mUploadMessageMore = null;
		    			}
	    			}
	    			break;
	    		}
    		}
    	} else {
			// On cancel or failure the pending callback still gets null and is cleared; without
			// that, later file requests would be ignored.
			switch(requestCode) {
				case REQUESTCODE_FILE_CHOOSE: {
					if (mUploadOnly1) {
						if (mUploadMessage != null) {
	    					mUploadMessage.onReceiveValue(null);
	    				    mUploadMessage = null;
	    				}
					} else {
						if (mUploadMessageMore != null) {
	    					mUploadMessageMore.onReceiveValue(null);
	    				    mUploadMessageMore = null;
	    				}
					}
					break;
				}
			}
    	}
	}
	
	// escapes a value placed inside a single-quoted javascript string literal
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first, so the backslashes added for quotes and line breaks are
		// not doubled again. For example, a'b becomes a\'b. A null value returns null, which
		// concatenation turns into the text null.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	private void staartPlayWeiLive() {
		// Does nothing when no id was stored.
		if (!TextUtils.isEmpty(mWeiLiveId)) {
			((Activity)mMainView.getContext()).startActivity(new Intent(mMainView.getContext(), ActivityWeiLivePlayer.class)
								.putExtra("weilive__id", mWeiLiveId));
			((Activity)mMainView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	/**
	 * Delivered on the main thread by EventBus. Each payment tag, compared ignoring case, is
	 * mapped to a page callback with a fixed code, and any other tag is ignored.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("pay_alipay_success".equalsIgnoreCase(actiontag.getMessageTag())) {// 支付宝回调
			Toast.makeText(mContext, "支付宝支付成功", 0).show();
			mWebView.loadUrl("javascript:alipay_done(9000)");
		} else if ("pay_alipay_error".equalsIgnoreCase(actiontag.getMessageTag())) {
			mWebView.loadUrl("javascript:alipay_done(4000)");
			Toast.makeText(mContext, "支付宝支付失败", 0).show();
		} else if ("pay_wx_success".equalsIgnoreCase(actiontag.getMessageTag())) {
			mWebView.loadUrl("javascript:wxpay_done(0)");
			Toast.makeText(mContext, "微信支付成功", 0).show();
		} else if ("pay_wx_error".equalsIgnoreCase(actiontag.getMessageTag())) {
			mWebView.loadUrl("javascript:wxpay_done(-1)");
			Toast.makeText(mContext, "微信支付失败", 0).show();
		}
	}
}

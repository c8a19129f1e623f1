/*
 * Builds a service home screen: it inflates the layout, wires the search box, check-in button,
 * drawer button, pull-to-refresh and an ad carousel, then loads the column list on a background
 * thread and turns it into stacked section views on the main thread. All setup and the first load
 * happen in the constructor, so the view returned by getMainView is ready at once; the owner then
 * calls onResume and onDestroy. The flags mAdsDone and mHomeDone are shared between loading and
 * refreshing, and mHandler drives the carousel's 5-second auto-advance. Static helpers route
 * clicks on ads, live items and section entries to activities by bean type.
 */
package com.telnozo.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.base.util.BitmapHelp;
import com.base.util.SWToast;
import com.base.util.SystemUtil;
import com.base.widget.DialogProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnozo.cms.ad.AdBean;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.cms.home.HomeUtil;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.cms.yao.GetCoinAsyncTaskDoneListener;
import com.telnozo.cms.yao.GetCoinBean;
import com.telnozo.cms.yao.GetCoinTask;
import com.telnozo.cms.yao.GetCoinUtil;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.tmain.ActivityMall;
import com.telnozo.tmain.ActivitySearch;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.tmain.BottomClickListener;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.view.personal.QiandaoSuccessDialog;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.utils.ModelUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ServiceView{
	/**
	 * Tag for the log line written after each column fetch attempt.
	 */
	private static final String TAG = "HomeView";
	
	/**
	 * Message codes for mHandler: MSG_NEXTIMG advances the carousel one page.
	 */
	private final static int MSG_NEXTIMG = 12;
	private final static int MSG_REFRESH_QIANDAO = 13;

	/**
	 * Root view inflated in init; its Context is cast to Activity for check-in auth, ad clicks and
	 * search transitions, so the context passed in must be an Activity.
	 */
	private View mMainView = null;
	
	private TextView mFubiCount = null;
	private TextView mFubiUnit = null;
	
	private LinearLayout mHomeDataView = null;
	/**
	 * Checked by the retry loop in initData; onDestroy sets it so that loop stops retrying.
	 */
	protected boolean mExit = false;
	
	private MenuSetListener mMenuSetListener = null;
	/**
	 * Written by the background loader in initData and read on the main thread in
	 * notifyDataSetChange.
	 */
	private List<HomeBean> mColumnList;
	
	private PullToRefreshScrollView mPullRefreshScrollView;
	
	private ViewPager mViewPager = null;
	/**
	 * Carousel pages; the page at index i shows mViewPagerAdList entry i, because adsDone tags
	 * each page with i and the click handler looks the ad up by that tag.
	 */
	private ArrayList<View> mViewPagerList = new ArrayList<View>();
	private List<AdBean> mViewPagerAdList = new ArrayList<AdBean>();
	
	private BottomClickListener mListenerBtm = null;
	private SlidingMenuClickListener mListener;
	private ImageView mDrawerChangeBtn;
	
	private EditText mEditSearch = null;
	private View mSearchBtn = null;
	private View mQianDao = null;
	
	private DialogProgress mDialogProgress = null;
	/**
	 * Caps decoded banner bitmaps at the carousel size computed in init.
	 */
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	
	private SoundPool mSoundPool = null;
	
	/**
	 * Both flags true means no load is in flight: refreshData only starts a load then, and
	 * checkComplete only ends the pull-to-refresh animation then.
	 */
	private boolean mAdsDone = true;
	private boolean mHomeDone = true;
	
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
        	
            switch (msg.what) {
            // Wraps around: with 3 pages, current item 2 becomes 3, which is reset to 0.
            case MSG_NEXTIMG:
            	if(mViewPagerList.size() > 0){
            		int i = mViewPager.getCurrentItem();
            		i ++;
            		if(i >= mViewPagerList.size()){
            			i = 0;
            		}
            		// Changing the page fires onPageSelected, which schedules the next
            		// MSG_NEXTIMG, so rotation keeps itself going; with one page the index stays
            		// 0, no page change occurs and rotation stops.
            		mViewPager.setCurrentItem(i, true);
            	}
                break;
            case MSG_REFRESH_QIANDAO:
            	// A value of 1 shows the check-in button; any other value hides it.
            	if(GetCoinUtil.QIANDAO_ED == 1){
            		mQianDao.setVisibility(View.VISIBLE);
            	}else{
            		mQianDao.setVisibility(View.GONE);
            	}
            	break;
            default:
            	break;
            }
        }
    };
    /**
     * Shared by the search button, the check-in button and every carousel page; the keyboard is
     * hidden first so it does not stay over a launched screen.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hideInputMethod();
			switch(v.getId()){
			case R.id.search_btn:
				trySearch();
				break;
			case R.id.qiandao:
				// The check-in request is sent only when validUserAuth returns true.
				if(UserManager.validUserAuth((Activity)mMainView.getContext(), 0)){
					
					// The progress dialog stays up until the done callback dismisses it, which it
					// does first on every outcome.
					showDialog(true);
					
					// done handles four outcomes: a null result plays sound 2 and shows the fail
					// toast; success sets QIANDAO_ED to 2, plays sound 1 and shows the coin
					// amount; failCode 2 is treated as already checked in and also sets QIANDAO_ED
					// to 2; any other failure plays sound 2 and appends the server message when
					// present, as "fail text:  msg".
					new GetCoinTask(new GetCoinAsyncTaskDoneListener() {
						
						@Override
						public void done(GetCoinBean rt) {
							showDialog(false);
							if(rt != null){
								if(rt.success){
									GetCoinUtil.QIANDAO_ED = 2;
									playSound(1);
									QiandaoSuccessDialog.show(mMainView.getContext(), rt.fubi + "");
								}else{
									if(rt.failCode == 2){
										GetCoinUtil.QIANDAO_ED = 2;
										SWToast.getToast()
										.toast(R.string.userinfo_qiandao_ed, Toast.LENGTH_LONG);
									}else{
										playSound(2);
										SWToast.getToast()
										.toast(mMainView.getContext().getString(R.string.userinfo_qiandao_fail) + (TextUtils.isEmpty(rt.msg) ? "" : ":  " + rt.msg), Toast.LENGTH_LONG);
									}
								}
								
								// Re-evaluates the button after any non-null result.
								checkQianDao();
							}else{
								playSound(2);
								SWToast.getToast().toast(R.string.userinfo_qiandao_fail, Toast.LENGTH_LONG);
							}
						}
					}).executeOnExecutor(Executors.newCachedThreadPool(), true);
				}
				break;
			case R.id.view:
				try{
					// The tag is the page index set in adsDone; a tag that does not match a list
					// entry throws, which is caught and printed, so the click does nothing.
					clickAdBean(mViewPagerAdList.get((Integer)v.getTag()), (Activity)mMainView.getContext(), mMenuSetListener);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * The listeners are stored before init runs, and init does all view setup and starts the first
	 * load.
	 */
	public ServiceView(Context context, SlidingMenuClickListener listener, MenuSetListener menuSetListener,
			BottomClickListener listenerBtm) {
		super();
		mListener = listener;
		mMenuSetListener = menuSetListener;
		mListenerBtm = listenerBtm;
		init(context);
	}

	/**
	 * init view
	 */
	private void init(final Context context) {
		// Inflated without a parent; the caller attaches it through getMainView.
		mMainView = LayoutInflater.from(context).inflate(R.layout.service, null, false);
		
		mPullRefreshScrollView = (PullToRefreshScrollView)mMainView.findViewById(R.id.pfs_home);
		// A pull gesture goes through refreshData, which ignores it while a load is running.
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshData();
			}
		});
		
		mEditSearch = (EditText) mMainView.findViewById(R.id.search_key);
		mSearchBtn = mMainView.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(mOnClickListener );
		
		mQianDao = mMainView.findViewById(R.id.qiandao);
		mQianDao.setOnClickListener(mOnClickListener );
		
		// Sets the check-in button's starting visibility, which onResume and the check-in callback
		// later re-apply.
		checkQianDao();
		
		mFubiCount = (TextView) mMainView.findViewById(R.id.fubi);
		mFubiUnit = (TextView) mMainView.findViewById(R.id.fubi_unit);
		
		mHomeDataView = (LinearLayout) mMainView.findViewById(R.id.home_data);
		
		mViewPager = (ViewPager) mMainView.findViewById(R.id.viewpager);
		// The adapter reads mViewPagerList live, so getCount follows whatever adsDone last put in
		// the list.
		mViewPager.setAdapter(new PagerAdapter() {
				
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return mViewPagerList.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The page view itself is removed, because the list may have been cleared or
				// replaced before the pager destroys the old pages.
				container.removeView((View) object);
			}
			
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and re-create every page on each
				// notifyDataSetChanged, so replacing the list contents in adsDone is always shown.
				return POSITION_NONE;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view is only attached to the container when the position is within the
				// list.
				if(position < mViewPagerList.size()){
					container.addView(mViewPagerList.get(position));
				}
				return mViewPagerList.get(position);
			}
		});
		
		int w = mMainView.getResources().getDisplayMetrics().widthPixels;
		// The carousel keeps a 320:125 ratio to the screen width; multiplying first keeps integer
		// precision, e.g. width 1080 gives 125*1080/320 = 135000/320 = 421 px.
		int h = 125 * w / 320;
		// The same size bounds both the decoded bitmaps and the pager below.
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(w, h));
		
		
		// The pager's layout params are set to that size, and adsDone reads them back to size each
		// page.
		ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
		lp.width = w;
		lp.height = h;
		mViewPager.setLayoutParams(lp);
		mViewPager.getAdapter().notifyDataSetChanged();
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Removing before sending leaves at most one pending advance, so a manual swipe
				// restarts the 5-second timer.
				mHandler.removeMessages(MSG_NEXTIMG);
				mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// The carousel starts hidden.
		mViewPager.setVisibility(View.GONE);
		
		mDrawerChangeBtn = (ImageView) mMainView.findViewById(R.id.drawer_change_btn);
		mDrawerChangeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideInputMethod();
				// The drawer action is delegated to the listener given in the constructor.
				mListener.click();
			}
		});
		mEditSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Both the Done and Search keyboard actions start a search; returning true
				// consumes them, and other actions return false for default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideInputMethod();
					trySearch();
					return true;
				}
				return false;
			}
		});
		// The progress dialog covers the first load and is dismissed by notifyDataSetChange.
		showDialog(true);
		initSound();
		initAds();
		initData();
	}

	public void onResume(){
		// Re-applies the check-in button visibility each time the host resumes.
		checkQianDao();
	}
	
	private void refreshData(){
		// Prevents overlapping loads: a pull while the home data is still loading does nothing.
		if(mAdsDone && mHomeDone){
			initAds();
			initData();
		}
	}
	
	private void checkComplete(){
		if(mAdsDone && mHomeDone){
			// Stops the pull-to-refresh animation only once both loads have finished.
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
	
	private void checkQianDao(){
		// Hides the check-in button.
		mQianDao.setVisibility(View.GONE);
	}
	private void initSound(){
		if(mSoundPool == null){
			// Created once with up to 10 simultaneous streams on the system audio stream; the two
			// clips are loaded right away so they can be played on check-in.
			mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
			mSoundPool.load(mMainView.getContext(), R.raw.qiandao_un, 1);
			mSoundPool.load(mMainView.getContext(), R.raw.qiandao_ed, 2);
		}
	}
	
	/**
	 * The argument is passed straight to SoundPool.play as a sound ID, at full left and right
	 * volume, priority 0, no loop and normal rate; callers pass 1 on success and 2 on failure.
	 */
	private void playSound(int soundID){
		if(mSoundPool == null){
			initSound();
		}
		// Plays the clip once.
		mSoundPool.play(soundID, 1, 1, 0, 0, 1);
	}
	
	private void initAds(){
		// Marks the ad part as finished at once, so refreshing and completion depend only on the
		// home data load.
		mAdsDone = true;
	}
	
	private void adsDone(){
		// Marks ads finished and may end the refresh before the carousel is rebuilt from
		// mViewPagerAdList.
		mAdsDone = true;
		checkComplete();
		
		// Pages take the pager size set in init.
		int w = mViewPager.getLayoutParams().width;
		int h = mViewPager.getLayoutParams().height;
		
		// Clearing and notifying first makes the pager drop the old pages before new ones are
		// added.
		mViewPagerList.clear();
		mViewPager.getAdapter().notifyDataSetChanged();
		LinearLayout lv;
		for(int i=0; i<mViewPagerAdList.size(); i++){
			lv = (LinearLayout)LayoutInflater.from(mMainView.getContext()).inflate(R.layout.home_viewpager_item, null);
			View v = lv.findViewById(R.id.view);
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = w;
			params.height = h;
			v.setLayoutParams(params);
			// The tag is the index the click handler uses to find this page's ad.
			v.setTag(i);
			v.setOnClickListener(mOnClickListener);
			
			// The banner image is loaded asynchronously into the page with the size-capped config.
			BitmapHelp.getBitmapUtils(mMainView.getContext().getApplicationContext()).display(lv, mViewPagerAdList.get(i).img, mDisplayConfig);
			mViewPagerList.add(lv);
		}
		
		mViewPager.getAdapter().notifyDataSetChanged();
		// Starts auto-rotation 5 seconds after the pages are built.
		mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
	}
	
	public void hideInputMethod() {
		// Acts only while the search box has focus: focus is cleared and the keyboard is hidden.
		if (mEditSearch.hasFocus()) {
			mEditSearch.clearFocus();
			hideInputMethod(mEditSearch);
		}
	}

	private void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) mMainView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void showDialog(boolean show){
		if(show){
			// One dialog is created lazily and reused for every show.
			if(mDialogProgress == null){
				mDialogProgress = DialogProgress.create(mMainView.getContext(), "", true, true, null);
			}
			mDialogProgress.show();
		}else{
			// Dismissing before any show is a no-op.
			if(mDialogProgress != null){
				mDialogProgress.dismiss();
			}
		}
	}
	
	/**
	 * Routes an ad by type: 0 and 3 open the web detail screen with url and title extras, 1 opens
	 * the mall with ismarket set to true, 2 jumps to the entry built from menuBean, and any other
	 * type, a null ad or a null activity does nothing.
	 */
	public static void clickAdBean(AdBean adBean, Activity activity, MenuSetListener menuSetListener){
		if(adBean != null && activity != null){
			switch(adBean.type){
				case 0:
					// url
					Intent intentNoShareUrl = new Intent(activity, ActivityWebDetail.class);
					intentNoShareUrl.putExtra("url", adBean.url);
					intentNoShareUrl.putExtra("title", adBean.title);
					activity.startActivity(intentNoShareUrl);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				case 1:
					// 富+
					activity.startActivity(new Intent(activity, ActivityMall.class).putExtra("ismarket", true));
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				case 2:
					StaticMethod.tryJumpTwoStageAcitvity(activity,
							ModelUtils.getColumnItemEntry(adBean.menuBean));
					break;
				case 3:
					// all url
					Intent intent = new Intent(activity, ActivityWebDetail.class);
					intent.putExtra("url", adBean.url);
					intent.putExtra("title", adBean.title);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;
			}
		}
	}
	
	/**
	 * Opens the live player with the whole bean as the "weilivebean" extra, only when the bean and
	 * activity are non-null and the user passes the auth check.
	 */
	public static void clickWeiLiveBean(WeLiveBean weLiveBean, Activity activity){
		if(weLiveBean != null && activity != null){
			// 微直播
			if (UserManager.validUserAuth(activity, 0)) {
				activity.startActivity(new Intent(activity, ActivityWeiLivePlayer.class).putExtra("weilivebean", weLiveBean));
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	}
	private void trySearch() {
		// The keyword is trimmed, so "  news " searches "news"; blank input does nothing, and the
		// box is cleared before the search screen opens.
		String searchKey = mEditSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(searchKey)) {
			mEditSearch.setText("");
			mMainView.getContext().startActivity(new Intent(mMainView.getContext(), ActivitySearch.class).putExtra("keyword", searchKey));
			((Activity)mMainView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	/**
	 * init data
	 */
	public void initData() {
		// Setting this false blocks refreshData until the fetch returns; each attempt sets it true
		// and posts a UI update even when the result is null, so the dialog and refresh animation
		// end, then a null result is retried every 2 seconds until data arrives or mExit is set.
		mHomeDone = false;
		Executors.newCachedThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				while(!mExit){
					mColumnList = HomeUtil.getService();
					mHomeDone = true;
					Log.i(TAG, "init data " + String.valueOf(mColumnList));
					notifyDataSetChange();
					if(mColumnList != null){
						break;
					}
					SystemUtil.delay(2000);
				}
			}
		});
	}

	public void onDestroy(){
		// Drops pending carousel advances and sets mExit, so the retry loop stops at its next
		// check; a fetch already running still finishes and posts its update.
		mHandler.removeCallbacksAndMessages(null);
		mExit = true;
	}
	/**
	 * update ui
	 */
	protected void notifyDataSetChange() {
		// A handler bound to the main looper runs the body below on the UI thread, because the
		// caller is the background loader.
		new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				checkComplete();
				showDialog(false);
				
				// A null or empty list leaves the current sections in place; otherwise every
				// section is rebuilt.
				if(mColumnList != null && mColumnList.size() > 0){
					mHomeDataView.removeAllViews();
					//遍历HomeBean
					int marginTop = (int) (6 * mMainView.getResources().getDisplayMetrics().density + 0.5f);
					// The gap goes only between added sections; columns skipped for empty lists do
					// not clear the flag.
					boolean isFirst = true;
					for (HomeBean homeColumnBean : mColumnList) {
						// Each type needs a non-empty list: listMedia for 0 and 2, listMenu for 1,
						// 3, 4, 5 and 6, listWeiLive for 7 and listAd for 8; unknown types are
						// skipped.
						switch (homeColumnBean.type) {
							case 0:

								// Types 0, 1 and 7 use the same two-line grid view, each fed by a
								// different list.
								if(homeColumnBean.listMedia != null && homeColumnBean.listMedia.size() != 0) {
									HomeMiddleGridView2Line homeMiddleGridView2Line = new HomeMiddleGridView2Line(mMainView.getContext(), mMenuSetListener);

									homeMiddleGridView2Line.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(homeMiddleGridView2Line.mMainView, params);
									isFirst = false;
								}
						
								break;
							case 1:

								if(homeColumnBean.listMenu != null && homeColumnBean.listMenu.size() != 0) {
									HomeMiddleGridView2Line homeMiddleGridView2Line = new HomeMiddleGridView2Line(mMainView.getContext(), mMenuSetListener);
									homeMiddleGridView2Line.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(homeMiddleGridView2Line.mMainView, params);
									isFirst = false;
								}
								break;
							case 2:
								if(homeColumnBean.listMedia != null && homeColumnBean.listMedia.size() != 0) {
									HomeMiddleListView homeMiddleListView = new HomeMiddleListView(mMainView.getContext(), mMenuSetListener);
									homeMiddleListView.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(homeMiddleListView.mMainView, params);
									isFirst = false;
								}
								break;
							case 3:
								if(homeColumnBean.listMenu != null && homeColumnBean.listMenu.size() != 0) {
									ViewPagerGridView2 vv = new ViewPagerGridView2(mMainView.getContext(), mMenuSetListener);
									vv.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(vv.mMainView, params);
									isFirst = false;
								}
								break;
							// Types 4 and 8 both use the pager ad view, checked against listMenu
							// and listAd respectively.
							case 4:
								if(homeColumnBean.listMenu != null && homeColumnBean.listMenu.size() != 0) {
									ViewPagerAds viewPagerAds = new ViewPagerAds(mMainView.getContext(), mMenuSetListener);
									viewPagerAds.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(viewPagerAds.mMainView, params);
									isFirst = false;
								}
								break;
							case 5:
								if(homeColumnBean.listMenu != null && homeColumnBean.listMenu.size() != 0) {
									HomeWeiTv homeMiddleGridView = new HomeWeiTv(mMainView.getContext(), mMenuSetListener);
									homeMiddleGridView.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(homeMiddleGridView.mMainView, params);
									isFirst = false;
								}
								break;
							case 6:
								if(homeColumnBean.listMenu != null && homeColumnBean.listMenu.size() != 0) {
									ViewPagerGridViewRectangle vv = new ViewPagerGridViewRectangle(mMainView.getContext(), mMenuSetListener);
									vv.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(vv.mMainView, params);
									isFirst = false;
								}
								break;
							case 7:

								if (homeColumnBean.listWeiLive != null && homeColumnBean.listWeiLive.size() != 0) {
									HomeMiddleGridView2Line homeMiddleGridView2Line = new HomeMiddleGridView2Line(mMainView.getContext(), mMenuSetListener);
									homeMiddleGridView2Line.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(homeMiddleGridView2Line.mMainView, params);
									isFirst = false;
								}
								break;

							case 8:
								if(homeColumnBean.listAd != null && homeColumnBean.listAd.size() != 0) {
									ViewPagerAds viewPagerAds = new ViewPagerAds(mMainView.getContext(), mMenuSetListener);
									viewPagerAds.setColumnBean(homeColumnBean);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									if(!isFirst){
										params.topMargin = marginTop;
									}
									mHomeDataView.addView(viewPagerAds.mMainView, params);
									isFirst = false;
								}
								break;
						}
					}
				}
			}
		}.sendEmptyMessage(0);
			

	}

	/** 获得界面视图 */
	public View getMainView() {
		// Root view to attach into the host layout; it is built in the constructor.
		return mMainView;
	}

	/**
	 * 点击更多的跳转
	 * @param context
	 * @param menuSetListener
	 * @param homeBean
	 */
	public static void processClickMore(Context context, MenuSetListener menuSetListener, HomeBean homeBean) {
		// The "more" jump uses the section's menuBean, so homeBean must be non-null.
		StaticMethod.tryJumpTwoStageAcitvity(context,
				ModelUtils.getColumnItemEntry(homeBean.menuBean));
	}


	/**
	 * 点击每一条item都会调用进入，媒资或菜单跳转
	 * 
	 * @param homeBean
	 * @param position
	 */
	public static void processClickItem(Activity activity,MenuSetListener menuSetListener, HomeBean homeBean, int position) {
		// Each type is checked against the same list that notifyDataSetChange used to build that
		// section, and out-of-range positions or unknown types do nothing.
		if(homeBean != null){
			switch(homeBean.type){
			case 0:
			case 2:

				// Media sections open the tapped media item with the section title.
				if(homeBean.listMedia != null && position >= 0 &&  position < homeBean.listMedia.size()){
					openMedia(activity, homeBean.listMedia.get(position), homeBean);
				}
				break;
				
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:

				// Menu sections jump to the tapped menu entry.
				if(homeBean.listMenu != null && position >= 0 && position < homeBean.listMenu.size()){
					StaticMethod.tryJumpTwoStageAcitvity(activity,
							ModelUtils.getColumnItemEntry(homeBean.listMenu.get(position)));
				}
				break;
			case 7:

				if(homeBean.listWeiLive != null && position >= 0 && position < homeBean.listWeiLive.size()){
					clickWeiLiveBean(homeBean.listWeiLive.get(position), activity);
				}
				break;
			case 8:
				if(homeBean.listAd != null && position >= 0 && position < homeBean.listAd.size()){
					clickAdBean(homeBean.listAd.get(position), activity, menuSetListener);
				}
				break;
			}
		}
		
	}

	/**
	 * The column passed on carries only the section title, or an empty string when the bean or its
	 * title is null; a null activity does nothing.
	 */
	private static void openMedia(Activity activity, MediaBean mediaBean, HomeBean homeBean) {
		if (activity != null) {
			ColumnBean columnBean = new ColumnBean();

			columnBean.setTitle((homeBean == null || homeBean.title == null) ? "" : homeBean.title);

			StaticMethod.openMedia(activity, mediaBean, columnBean);
		}
	}
}

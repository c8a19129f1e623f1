/*
 * Builds and runs a home screen. It has a search box, a check-in button, a drawer button, a
 * pull-to-refresh scroll area, a full-width rotating banner, and a stack of column widgets. The
 * constructor shows a progress dialog and loads two sounds, then starts two background loads.
 * AdTask fills mViewPagerAdList, and adsDone rebuilds the banner pages and dots from it. initData
 * polls HomeUtil.get every two seconds until it returns a list, then notifyDataSetChange builds
 * one widget per column type on the main thread. The flags mAdsDone and mHomeDone gate refreshes
 * and decide when the pull-to-refresh indicator ends. Static helpers turn taps on banners, column
 * items and live items into activity launches chosen by the bean's type field.
 */
package com.telnozo.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.util.BitmapHelp;
import com.base.util.SWToast;
import com.base.util.SystemUtil;
import com.base.widget.DialogProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnozo.cms.ad.AdAsyncTaskDoneListener;
import com.telnozo.cms.ad.AdBean;
import com.telnozo.cms.ad.AdTask;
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
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.view.personal.QiandaoSuccessDialog;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.utils.ModelUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Not a View subclass: callers take getMainView(), attach it, and forward onResume and onDestroy
 * so check-in state is re-read and the handler and retry loop stop.
 */
public class HomeView {
    private static final String TAG = "HomeView";

    /**
     * Message codes for mHandler: MSG_NEXTIMG advances the banner one page, and
     * MSG_REFRESH_QIANDAO re-applies check-in button visibility after a background lookup.
     */
    private static final int MSG_NEXTIMG = 12;
    private static final int MSG_REFRESH_QIANDAO = 13;

    private PullToRefreshScrollView mPullRefreshScrollView;

    private View mMainView = null;
    private Context mContext;
    private SlidingMenuClickListener mListener;
    private ImageView mDrawerChangeBtn;
    private TextView mFubiCount = null;
    private TextView mFubiUnit = null;
    private LinearLayout mHomeDataView = null;
    private List<HomeBean> mColumnList;
    /**
     * Loop condition of the initData worker thread; only onDestroy sets it, and the loop sees it
     * before its next fetch.
     */
    protected boolean mExit = false;

    private MenuSetListener mMenuSetListener = null;
    private ViewPager mViewPager = null;
    /**
     * mViewPagerList holds one inflated page per entry of mViewPagerAdList at the same index. A
     * page's tag therefore indexes the ad list on click, and onPageSelected looks up the title by
     * position.
     */
    private ArrayList<View> mViewPagerList = new ArrayList<View>();
    private List<AdBean> mViewPagerAdList = new ArrayList<AdBean>();

    private BottomClickListener mListenerBtm = null;

    private TextView tv_ad_title;
    private LinearLayout ll_point_container;

    private EditText mEditSearch = null;
    private View mSearchBtn = null;
    private View mQianDao = null;

    private DialogProgress mDialogProgress = null;

    /**
     * Its max size is set in the constructor to the banner's width and height, so banner images
     * are decoded no larger than the pager that shows them.
     */
    private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();

    /**
     * Created lazily by initSound. playSound passes its argument straight to SoundPool.play as a
     * sound ID, so the values used (1 and 2) must match IDs returned by the two load calls in
     * initSound.
     */
    private SoundPool mSoundPool = null;

    // 加载完成标志
    private boolean mAdsDone = true;
    /**
     * Both flags start true. initAds and initData set their own flag false before starting and
     * true when their data arrives. refreshData starts new loads, and checkComplete ends the
     * refresh indicator, only when both are true.
     */
    private boolean mHomeDone = true;

    /**
     * Bound to the main looper, so page changes and button visibility run on the UI thread even
     * when the message comes from the checkQianDao worker thread.
     */
    private Handler mHandler = new Handler(
            Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Advances one page with wrap-around: with 3 pages at index 2, next becomes 3,
                // which is not below 3, so it resets to 0. The page change fires onPageSelected,
                // which queues the next MSG_NEXTIMG 5 seconds later and keeps the rotation going.
                case MSG_NEXTIMG:
                    if (mViewPagerList.size() > 0) {
                        int cur = mViewPager.getCurrentItem();
                        int next = cur + 1;
                        if (next >= mViewPagerList.size()) {
                            next = 0;
                        }
                        mViewPager.setCurrentItem(next, true);
                    }
                    break;
                // Only QIANDAO_ED == 1 shows the button; any other value hides it. Elsewhere in
                // this class, 2 is set after a successful or repeated check-in, and 0 starts a
                // lookup in checkQianDao.
                case MSG_REFRESH_QIANDAO:
                    if (GetCoinUtil.QIANDAO_ED == 1) {
                        mQianDao.setVisibility(View.VISIBLE);
                    } else {
                        mQianDao.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener serves the search button, the check-in button and every banner page, telling
     * them apart by view ID. The keyboard is hidden first so it never stays open over a launched
     * screen or dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideInputMethod();
            switch (v.getId()) {
                case R.id.search_btn:
                    trySearch();
                    break;
                case R.id.qiandao:
                    // The cast requires mMainView's context to be an Activity. When validUserAuth
                    // returns false, nothing else happens for this tap.
                    if (UserManager.validUserAuth((Activity) mMainView
                            .getContext(), 0)) {
                        // The progress dialog stays up until the task's done callback calls
                        // showDialog(false), which it does first on every path, null result
                        // included.
                        showDialog(true);
                        GetCoinTask getCoinTask = new GetCoinTask(
                                new GetCoinAsyncTaskDoneListener() {
                                    @Override
                                    public void done(GetCoinBean getCoinBean) {
                                        showDialog(false);
                                        if (getCoinBean != null) {
                                            // On success the state is set to 2 so the button
                                            // hides. Sound 1 plays and the success dialog shows
                                            // the returned fubi count as text.
                                            if (getCoinBean.success) {
                                                // 更新签到
                                                GetCoinUtil.QIANDAO_ED = 2;
                                                playSound(1);
                                                QiandaoSuccessDialog.show(
                                                        mMainView.getContext(),
                                                        "" + getCoinBean.fubi);
                                            } else {
                                                // 已签到
                                                if (getCoinBean.failCode == 2) {
                                                    // failCode 2 is handled like a completed check-in:
                                                    // the state becomes 2 and only an informational
                                                    // toast is shown, with no failure sound.
                                                    GetCoinUtil.QIANDAO_ED = 2;
                                                    SWToast.getToast().toast(
                                                            R.string.userinfo_qiandao_ed,
                                                            1);
                                                } else {
                                                    // 签到失败
                                                    playSound(2);
                                                    // Any other failure plays sound 2 and appends the
                                                    // server message after a colon when it is non-empty.
                                                    // For example, msg "x" yields the fail text followed
                                                    // by ":  x", and an empty msg yields the fail text
                                                    // alone.
                                                    SWToast.getToast().toast(
                                                            mMainView
                                                                    .getContext()
                                                                    .getString(
                                                                            R.string.userinfo_qiandao_fail)
                                                                    + (TextUtils
                                                                            .isEmpty(getCoinBean.msg) ? ""
                                                                            : ":  "
                                                                                    + getCoinBean.msg),
                                                            1);
                                                }
                                            }
                                            // Runs after every non-null result so the button's
                                            // visibility follows the QIANDAO_ED value just
                                            // written. A null result skips this and leaves the
                                            // state as it was.
                                            checkQianDao();
                                        } else {
                                            // A null bean is treated as a failed request: failure
                                            // sound and a generic fail toast, with no state
                                            // change.
                                            playSound(2);
                                            SWToast.getToast().toast(
                                                    R.string.userinfo_qiandao_fail,
                                                    1);
                                        }
                                    }
                                });
                        // Each tap creates a new cached thread pool to run the task on.
                        ExecutorService executorService = Executors
                                .newCachedThreadPool();
                        getCoinTask.executeOnExecutor(executorService, true);
                    }
                    break;
                case R.id.view:
                    // The tag is the page's index, set in adsDone. Any exception from the lookup,
                    // cast or launch is caught and printed, so a tap that does not match the
                    // current ad list does nothing visible.
                    try {
                        AdBean adBean = mViewPagerAdList.get((Integer) v
                                .getTag());
                        clickAdBean(adBean, (Activity) mMainView.getContext(),
                                mMenuSetListener);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters here: every view the async callbacks touch, including tv_ad_title and
     * ll_point_container, is looked up before initAds and initData start at the end.
     */
    public HomeView(Context context, SlidingMenuClickListener listener,
            MenuSetListener menuSetListener, BottomClickListener listenerBtm) {
        mContext = context;
        mListener = listener;
        mMenuSetListener = menuSetListener;
        mListenerBtm = listenerBtm;
        // Inflated with no parent; the caller attaches the view returned by getMainView.
        mMainView = LayoutInflater.from(context).inflate(R.layout.home, null);

        mPullRefreshScrollView = (PullToRefreshScrollView) mMainView
                .findViewById(R.id.pfs_home);
        // A pull triggers refreshData, which reloads only when no earlier load is still running.
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        refreshData();
                    }
                });

        mEditSearch = (EditText) mMainView.findViewById(R.id.search_key);
        mSearchBtn = mMainView.findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(mOnClickListener);
        mQianDao = mMainView.findViewById(R.id.qiandao);
        mQianDao.setOnClickListener(mOnClickListener);
        // Needs mQianDao assigned just above, because it sets the button's visibility immediately.
        checkQianDao();
        mFubiCount = (TextView) mMainView.findViewById(R.id.fubi);
        mFubiUnit = (TextView) mMainView.findViewById(R.id.fubi_unit);
        mHomeDataView = (LinearLayout) mMainView.findViewById(R.id.home_data);
        mViewPager = (android.support.v4.view.ViewPager) mMainView
                .findViewById(R.id.viewpager);
        // The adapter reads mViewPagerList live, so its count is always the list's current size,
        // and changes show only after notifyDataSetChanged.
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
            public void destroyItem(ViewGroup container, int position,
                    Object object) {
                // The page view itself is removed, because the list may have been cleared or
                // replaced before the pager destroys the old pages.
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages.
                // adsDone needs this because it replaces every page view on each ad load.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is added to the container only when the position is inside the current
                // list.
                if (position < mViewPagerList.size()) {
                    container.addView(mViewPagerList.get(position));
                }
                return mViewPagerList.get(position);
            }
        });

        Resources resources = mMainView.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;
        int w = width;
        // The banner keeps a 320:125 width-to-height ratio with integer division. For example,
        // width 1080 gives 1080*125/320 = 135000/320 = 421 pixels high.
        int h = w * 125 / 320;
        mDisplayConfig.setBitmapMaxSize(new BitmapSize(w, h));

        android.view.ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mViewPager.setLayoutParams(lp);
        // Resizes the pager to the computed banner size and refreshes the adapter before any ad
        // data exists.
        mViewPager.getAdapter().notifyDataSetChanged();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Removing the pending message first keeps at most one rotation message queued, so
                // a manual swipe restarts the 5-second wait instead of adding a second timer.
                mHandler.removeMessages(MSG_NEXTIMG);
                mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);

                // Indexes the ad list by page position, which relies on the page list and ad list
                // having the same length and order as built in adsDone.
                AdBean adBean = mViewPagerAdList.get(arg0);
                tv_ad_title.setText(adBean.title);

                // 更新点
                for (int i = 0; i < ll_point_container.getChildCount(); i++) {
                    // The dot at the selected index gets point_select and all others get
                    // point_normal. The number of dots comes from renderPoints.
                    if (arg0 == i) {
                        ll_point_container.getChildAt(i).setBackgroundResource(
                                R.drawable.point_select);
                    } else {
                        ll_point_container.getChildAt(i).setBackgroundResource(
                                R.drawable.point_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mDrawerChangeBtn = (ImageView) mMainView
                .findViewById(R.id.drawer_change_btn);
        mDrawerChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMethod();
                // The keyboard is hidden before the listener acts so it does not stay open over
                // the sliding menu.
                mListener.click();
            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // The keyboard's search or done action runs the same search as the button.
                // Returning true consumes the action; any other action falls through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputMethod();
                    trySearch();
                    return true;
                }
                return false;
            }
        });
        // Looked up here, before initAds runs below, because adsDone writes the first title and
        // rebuilds the dots inside these views.
        tv_ad_title = (TextView) mMainView.findViewById(R.id.tv_ad_title);
        ll_point_container = (LinearLayout) mMainView
                .findViewById(R.id.ll_point_container);

        // Startup order: the progress dialog shows first and is dismissed when home data is
        // handled in notifyDataSetChange, not when the ads finish.
        showDialog(true);
        initSound();
        initAds();
        initData();
    }

    /**
     * Re-checks check-in state each time the screen returns, for example after the user logs in or
     * checks in on another screen.
     */
    public void onResume() {
        checkQianDao();
    }

    /**
     * If either load is still running, nothing new starts. The refresh indicator then ends when
     * the pending load finishes and checkComplete sees both flags true.
     */
    private void refreshData() {
        if (mAdsDone && mHomeDone) {
            initAds();
            initData();
        }
    }

    /**
     * Called by both completion paths; only the second one to finish ends the pull-to-refresh
     * indicator.
     */
    private void checkComplete() {
        if (mAdsDone && mHomeDone) {
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * With no logged-in user the button stays visible, and a tap goes through validUserAuth. With
     * a user, the button shows only when QIANDAO_ED is 1. When it is 0, a background lookup runs
     * and then refreshes the button.
     */
    public void checkQianDao() {
        UserInfo ui = UserManager.getManager().getUserInfo();
        if (ui == null) {
            mQianDao.setVisibility(View.VISIBLE);
        } else {
            if (GetCoinUtil.QIANDAO_ED == 1) {
                mQianDao.setVisibility(View.VISIBLE);
            } else {
                mQianDao.setVisibility(View.GONE);
                // Hidden while the state is unknown (0), so the button appears only after the
                // lookup sets a value of 1.
                if (GetCoinUtil.QIANDAO_ED == 0) {
                    // 签到未定义，请求一下接口
                    final UserInfo userinfo = UserManager.getManager()
                            .getUserInfo();
                    // The lookup runs only when the user has a non-empty mpno, which is passed to
                    // the GetCoinUtil call.
                    if (userinfo != null
                            && !TextUtils.isEmpty(userinfo.mpno)) {
                        // 只能在后台线程执行
                        ExecutorService executorService = Executors
                                .newCachedThreadPool();
                        // After GetCoinUtil.getQianaoLable returns on the worker thread,
                        // MSG_REFRESH_QIANDAO moves the visibility update to the main thread,
                        // where the handler re-reads QIANDAO_ED.
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                GetCoinUtil.getQianaoLable(userinfo.mpno);
                                mHandler.sendEmptyMessage(MSG_REFRESH_QIANDAO);
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Runs once per instance: later calls see a non-null pool and return.
     */
    private void initSound() {
        if (mSoundPool == null) {
            // Up to 10 simultaneous streams on the system audio stream. The two raw clips are
            // loaded with priorities 1 and 2.
            mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            mSoundPool.load(mMainView.getContext(), R.raw.qiandao_un, 1);
            mSoundPool.load(mMainView.getContext(), R.raw.qiandao_ed, 2);
        }
    }

    /**
     * Lazily creates the pool if needed, then plays at full left and right volume, priority 0, no
     * loop, normal rate.
     */
    private void playSound(int soundID) {
        if (mSoundPool == null) {
            initSound();
        }
        // The sound may still be loading when this is called from a check-in result.
        mSoundPool.play(soundID, 1f, 1f, 0, 0, 1);
    }

    /**
     * Marks ads as loading, then runs AdTask on a new cached pool. Its callback replaces the ad
     * list and hands off to adsDone.
     */
    private void initAds() {
        mAdsDone = false;
        AdTask adtask = new AdTask(new AdAsyncTaskDoneListener() {
            @Override
            public void done(List<AdBean> adBean) {
                if (adBean != null) {
                    // The returned list replaces the field's reference rather than being copied
                    // into the old list. A null result empties the current list instead, so the
                    // banner ends up with no pages.
                    mViewPagerAdList = adBean;
                } else {
                    mViewPagerAdList.clear();
                }
                adsDone();
            }
        });
        ExecutorService executorService = Executors.newCachedThreadPool();
        adtask.executeOnExecutor(executorService, "");
    }

    /**
     * Marks ads done and lets checkComplete end the refresh. It then rebuilds one page per ad at
     * the pager's current size, redraws the dots, sets the first title and starts the 5-second
     * rotation.
     */
    private void adsDone() {
        mAdsDone = true;
        checkComplete();
        int w = mViewPager.getLayoutParams().width;
        int h = mViewPager.getLayoutParams().height;
        // The old pages are cleared and the adapter notified before new views are built, so the
        // pager releases stale pages first.
        mViewPagerList.clear();
        mViewPager.getAdapter().notifyDataSetChanged();

        int size = (mViewPagerAdList != null ? mViewPagerAdList.size() : 0);
        // With a size of 0, renderPoints returns without touching the container, so the dots from
        // the previous load stay.
        renderPoints(size);

        LinearLayout lv;
        View v;
        for (int i = 0; i < mViewPagerAdList.size(); i++) {
            lv = (LinearLayout) LayoutInflater.from(mMainView.getContext())
                    .inflate(R.layout.home_viewpager_item, null);
            v = lv.findViewById(R.id.view);
            android.view.ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = w;
            params.height = h;
            v.setLayoutParams(params);
            // The index tag is what the shared click listener uses to find the matching AdBean in
            // mViewPagerAdList.
            v.setTag(i);
            v.setOnClickListener(mOnClickListener);

            // The image for ad i loads through BitmapHelp with the application context and the
            // banner-sized display config set in the constructor.
            BitmapHelp.getBitmapUtils(mMainView.getContext().getApplicationContext())
                    .display(lv, mViewPagerAdList.get(i).img, mDisplayConfig);

            mViewPagerList.add(lv);
        }

        // Page 0 is shown first, so its ad title is written here; later titles come from
        // onPageSelected.
        if (mViewPagerAdList != null && mViewPagerAdList.size() > 0) {
            AdBean adBean = mViewPagerAdList.get(0);
            tv_ad_title.setText(adBean.title);
        }

        mViewPager.getAdapter().notifyDataSetChanged();
        // Starts the rotation; each page change then queues the next message.
        mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
    }

    /**
     * Rebuilds one dot per ad in the container; it does nothing at all for sizes of zero or less.
     */
    protected void renderPoints(int size) {
        ImageView iv;
        if (size > 0) {
            ll_point_container.removeAllViews();
            for (int i = 0; i < size; i++) {
                // 指示点
                iv = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins here are raw pixels: 10 px to the left of each dot, not scaled by screen
                // density.
                params.setMargins(10, 0, 0, 0);
                iv.setLayoutParams(params);
                // 默认选中第0个page
                if (i == 0) {
                    // Dot 0 starts selected, matching the first ad title that adsDone shows.
                    iv.setBackgroundResource(R.drawable.point_select);
                } else {
                    iv.setBackgroundResource(R.drawable.point_normal);
                }
                ll_point_container.addView(iv);
            }
        }
    }

    /**
     * Acts only while the search box has focus: it clears the focus and then hides the soft
     * keyboard for the box's window.
     */
    public void hideInputMethod() {
        if (mEditSearch.hasFocus()) {
            mEditSearch.clearFocus();
            hideInputMethod(mEditSearch);
        }
    }

    private void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) mMainView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * true shows the progress dialog, creating it on first use; false dismisses it if it was ever
     * created. Repeated calls reuse the same dialog.
     */
    private void showDialog(boolean cancel) {
        if (cancel) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(mMainView.getContext(),
                        "", true, true, null);
            }
            mDialogProgress.show();
        } else {
            if (mDialogProgress != null) {
                mDialogProgress.dismiss();
            }
        }
    }



    /**
     * Routes a banner or ad tap by bean.type: 0 and 3 open the web detail screen with the bean's
     * url and title; 1 opens the mall with ismarket set; 2 jumps through menuBean; 4 opens web
     * detail from mediaitem. Other types, or a null bean or activity, do nothing.
     */
    public static void clickAdBean(AdBean bean, Activity activity,
            MenuSetListener menuSetListener) {
        if (bean == null || activity == null) {
            return;
        }
        switch (bean.type) {
            // Each activity launch here is followed by the same slide-in-right, slide-out-left
            // transition.
            case 0:
                Intent intent = new Intent(
                        activity, ActivityWebDetail.class);
                intent.putExtra("url", bean.url);
                intent.putExtra("title", bean.title);
                activity.startActivity(intent);
                activity.overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            // The mall opens with ismarket set to true and carries no data from the bean.
            case 1:
               
                Intent intent1 = new Intent(
                        activity, ActivityMall.class);
                intent1.putExtra("ismarket", true);
                activity.startActivity(intent1);
                activity.overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            // Goes through the menu bean's column entry, the same routing processClickItem uses
            // for menu-based columns.
            case 2:
                StaticMethod.tryJumpTwoStageAcitvity(activity,
                        ModelUtils.getColumnItemEntry(bean.menuBean));
                break;
            case 3:
                Intent intent2 = new Intent(
                        activity, ActivityWebDetail.class);
                intent2.putExtra("url", bean.url);
                intent2.putExtra("title", bean.title);
                activity.startActivity(intent2);
                activity.overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            // A null mediaitem sends empty strings for both url and title instead of skipping the
            // launch.
            case 4:
                Intent intent3 = new Intent(
                        activity, ActivityWebDetail.class);
                intent3.putExtra(
                        "url",
                        bean.mediaitem != null ? bean.mediaitem.url : "");
                intent3.putExtra(
                        "title",
                        bean.mediaitem != null ? bean.mediaitem.title : "");
                activity.startActivity(intent3);
                activity.overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the live player for one item. A null bean or activity, or a failed validUserAuth
     * check, returns without launching.
     */
    public static void clickWeiLiveBean(WeLiveBean bean, Activity activity) {
        if (bean == null || activity == null)
            return;
        if (!UserManager.validUserAuth(activity, 0))
            return;

        // 跳转播放界面
        activity.startActivity(new Intent(activity,
                ActivityWeiLivePlayer.class).putExtra("weilivebean", bean));
        // The bean travels as the weilivebean extra, so WeLiveBean must be one of the types
        // Intent.putExtra accepts.
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Searches for the trimmed text in the search box; blank or whitespace-only input does
     * nothing.
     */
    private void trySearch() {
        String key = mEditSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            // The box is cleared before the search screen opens, so the keyword is not still there
            // on return.
            mEditSearch.setText("");
            // 跳转到搜索页
            mMainView.getContext().startActivity(
                    new Intent(mMainView.getContext(), ActivitySearch.class)
                            .putExtra("keyword", key));
            ((Activity) mMainView.getContext()).overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Runs a retry loop on a background thread. It fetches columns, marks home data done, hands
     * off to notifyDataSetChange, and stops once a non-null list arrives. Otherwise it waits 2
     * seconds and tries again until mExit is set.
     */
    public void initData() {
        mHomeDone = false;
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!mExit) {
                    mColumnList = HomeUtil.get();
                    // The flag is set even when the fetch returned null. This lets
                    // notifyDataSetChange finish the refresh and hide the dialog while retries go
                    // on.
                    mHomeDone = true;
                    Log.i(TAG, "init data " + mColumnList);
                    // Called from the worker thread; the UI work inside it is posted to the main
                    // looper.
                    notifyDataSetChange();
                    if (mColumnList != null) {
                        return;
                    }
                    // A null result means another attempt 2 seconds later, repeated until a list
                    // arrives or onDestroy sets mExit.
                    SystemUtil.delay(2000);
                }
            }
        });
    }

    /**
     * Stops banner rotation and any pending check-in refresh, and sets mExit to end the initData
     * retry loop.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mExit = true;
    }

    /**
     * Posts one message to a new main-looper Handler so that views are built on the UI thread. It
     * first ends the refresh if both loads are done and hides the progress dialog.
     */
    protected void notifyDataSetChange() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                checkComplete();
                showDialog(false);
                // A null or empty list leaves the previously built column widgets in place.
                if (mColumnList != null && mColumnList.size() > 0) {

                    // Every widget is rebuilt on each call, so repeated loads do not stack
                    // duplicates.
                    mHomeDataView.removeAllViews();

                    boolean first = true;
                    Resources resources = mMainView.getResources();
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    float density = metrics.density;
                    // Converts 6 dp to pixels with rounding. For example, density 3.0 gives
                    // 6*3+0.5 = 18.5, which truncates to 18 px, and density 1.5 gives 9.5, which
                    // truncates to 9 px.
                    int dp = (int) (6 * density + 0.5f);
                    // Each column type maps to one widget, which receives the whole bean. The
                    // first flag puts the 6 dp top margin only between widgets that were actually
                    // added, never above the first. Types outside 0 to 8 add nothing.
                    for (HomeBean homeColumnBean : mColumnList) {
                        switch (homeColumnBean.type) {
                            case 0:
                                if (homeColumnBean.listMedia == null
                                        || homeColumnBean.listMedia.size() == 0) {
                                    // This continue skips to the next bean and leaves first
                                    // unchanged, so an empty column leaves no gap.
                                    continue;
                                }
                                HomeMiddleGridView2Line homeMiddleGridView2Line = new HomeMiddleGridView2Line(
                                        mMainView.getContext(), mMenuSetListener);
                                homeMiddleGridView2Line.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (!first) {
                                    params.topMargin = dp;
                                }
                                mHomeDataView.addView(homeMiddleGridView2Line.mMainView,
                                        params);
                                first = false;
                                break;
                            case 1:
                                if (homeColumnBean.listMenu == null
                                        || homeColumnBean.listMenu.size() == 0) {
                                    continue;
                                }
                                HomeMiddleGridView2Line homeMenuGridView = new HomeMiddleGridView2Line(
                                        mMainView.getContext(), mMenuSetListener);
                                homeMenuGridView.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                               
                                if (!first) {
                                    params2.topMargin = dp;
                                }
                                mHomeDataView
                                        .addView(homeMenuGridView.mMainView, params2);
                                first = false;
                                break;
                            case 2:
                                if (homeColumnBean.listMedia == null
                                        || homeColumnBean.listMedia.size() == 0) {
                                    continue;
                                }
                                HomeMiddleListView homeMiddleView = new HomeMiddleListView(
                                        mMainView.getContext(), mMenuSetListener);
                                homeMiddleView.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                
                                if (!first) {
                                    params3.topMargin = dp;
                                }
                                mHomeDataView.addView(homeMiddleView.mMainView,
                                        params3);
                                first = false;
                                break;
                            case 3:
                                if (homeColumnBean.listMenu == null
                                        || homeColumnBean.listMenu.size() == 0) {
                                    continue;
                                }
                                ViewPagerGridView2 vv = new ViewPagerGridView2(
                                        mMainView.getContext(), mMenuSetListener);
                                vv.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (!first) {
                                    params6.topMargin = dp;
                                }
                                mHomeDataView.addView(vv.mMainView, params6);
                                first = false;
                                break;
                            // Types 4 and 8 both use ViewPagerAds, but type 4 is checked against
                            // listMenu and type 8 against listAd.
                            case 4:
                                if (homeColumnBean.listMenu == null
                                        || homeColumnBean.listMenu.size() == 0) {
                                    continue;
                                }
                                ViewPagerAds viewPagerAds = new ViewPagerAds(
                                        mMainView.getContext(), mMenuSetListener);
                                viewPagerAds.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (!first) {
                                    params4.topMargin = dp;
                                }
                                mHomeDataView.addView(viewPagerAds.mMainView,
                                        params4);
                                first = false;
                                break;
                            case 5:
                                if (homeColumnBean.listMenu == null
                                        || homeColumnBean.listMenu.size() == 0) {
                                    continue;
                                }
                                HomeWeiTv homeWeiTv = new HomeWeiTv(
                                        mMainView.getContext(), mMenuSetListener);
                                homeWeiTv.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (!first) {
                                    params5.topMargin = dp;
                                }
                                mHomeDataView.addView(homeWeiTv.mMainView,
                                        params5);
                                first = false;
                                break;
                            case 6:
                                if (homeColumnBean.listMenu == null
                                        || homeColumnBean.listMenu.size() == 0) {
                                    continue;
                                }
                                ViewPagerGridViewRectangle vvv = new ViewPagerGridViewRectangle(
                                        mMainView.getContext(), mMenuSetListener);
                                vvv.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (!first) {
                                    params7.topMargin = dp;
                                }
                                mHomeDataView.addView(vvv.mMainView, params7);
                                first = false;
                                break;
                            // Same widget class as types 0 and 1, but the emptiness check is on
                            // listWeiLive.
                            case 7:
                                if (homeColumnBean.listWeiLive == null
                                        || homeColumnBean.listWeiLive.size() == 0) {
                                    continue;
                                }
                                HomeMiddleGridView2Line homeVideoView = new HomeMiddleGridView2Line(
                                        mMainView.getContext(), mMenuSetListener);
                                homeVideoView.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (!first) {
                                    params9.topMargin = dp;
                                }
                                mHomeDataView.addView(homeVideoView.mMainView,
                                        params9);
                                first = false;
                                break;
                            case 8:
                                if (homeColumnBean.listAd == null
                                        || homeColumnBean.listAd.size() == 0) {
                                    continue;
                                }
                                ViewPagerAds homePgAdsListView = new ViewPagerAds(
                                        mMainView.getContext(), mMenuSetListener);
                                homePgAdsListView.setColumnBean(homeColumnBean);
                                LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (!first) {
                                    params8.topMargin = dp;
                                }
                                mHomeDataView.addView(homePgAdsListView.mMainView,
                                        params8);
                                first = false;
                                break;
                        }
                    }
                }
            }
        };
        // The message content is ignored; sending it only moves the handler's work onto the main
        // thread.
        handler.sendEmptyMessage(0);
    }

    /**
     * The root view inflated in the constructor, which the caller attaches.
     */
    public View getMainView() {
        return mMainView;
    }

    /**
     * Jumps to the column's own entry built from columnBean.menuBean, through the same routing as
     * menu items.
     */
    public static void processClickMore(Context context,
            MenuSetListener menuSetListener, HomeBean columnBean) {
       
        StaticMethod.tryJumpTwoStageAcitvity(context,ModelUtils.getColumnItemEntry(columnBean.menuBean));

    }

    /**
     * Finds the tapped item in the list that matches the column's type and routes it. A null
     * column, or a position outside that list, does nothing.
     */
    public static void processClickItem(Activity activity,
            MenuSetListener menuSetListener, HomeBean columnBean, int position) {
        if (columnBean == null)
            return;
        // The type-to-list mapping matches notifyDataSetChange: 0 and 2 use listMedia; 1 and 3 to
        // 6 use listMenu; 7 uses listWeiLive; 8 uses listAd.
        switch (columnBean.type) {
            case 0:
            case 2:
                if (columnBean.listMedia != null && position >= 0
                        && position < columnBean.listMedia.size()) {
                    openMedia(activity, columnBean.listMedia.get(position), columnBean);
                }
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                if (columnBean.listMenu != null && position >= 0
                        && position < columnBean.listMenu.size()) {
                    StaticMethod.tryJumpTwoStageAcitvity(activity,ModelUtils.getColumnItemEntry(columnBean.listMenu.get(position)));
                    
                }
                break;
            case 7:
                if (columnBean.listWeiLive != null && position >= 0
                        && position < columnBean.listWeiLive.size()) {
                    clickWeiLiveBean(columnBean.listWeiLive.get(position), activity);
                }
                break;
            case 8:
                if (columnBean.listAd != null && position >= 0
                        && position < columnBean.listAd.size()) {
                    clickAdBean(columnBean.listAd.get(position), activity, menuSetListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the column's title in a new ColumnBean, using an empty title when the column or its
     * title is null, and passes it to StaticMethod.openMedia with the media item. A null activity
     * returns early.
     */
    private static void openMedia(Activity activity, MediaBean md, HomeBean columnBean){
        if (activity == null)
            return;
        ColumnBean cb = new ColumnBean();
        cb.setTitle(columnBean != null && columnBean.title != null ? columnBean.title : "");
        StaticMethod.openMedia(activity, md, cb);
    }
}

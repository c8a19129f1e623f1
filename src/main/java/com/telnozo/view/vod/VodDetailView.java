/*
 * Drives a video-on-demand detail screen inside a caller-supplied layout: onResume takes a
 * MediaBean, resets the fields and starts paged detail requests. Their results arrive on mHandler,
 * which merges the URL entries into the shared DetailProvider and refreshes the text and episode
 * lists. Depending on the bean's meta value, episodes appear in a number grid (2), a titled list
 * (3 or 4) or not at all (1 or 6), and scrolling to the bottom requests further pages for 3 and 4.
 * Clicks pick a serial, and tryPlay checks the local play record to either offer a resume prompt
 * or launch PlayerVideo directly. Reads and writes of the provider's lists are guarded by the
 * static mSyncObject, and onDestroy stops touch and click handling.
 */
package com.telnozo.view.vod;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.player.DetailManager;
import com.base.player.DetailProvider;
import com.base.player.PlayerVideo;
import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.base.util.SWToast;
import com.base.widget.GridViewInScrollView;
import com.base.widget.ListViewInScrollView;
import com.base.widget.MarqueeTextSimpleView;
import com.base.xutildb.bean.DbXutilsManager;
import com.base.xutildb.bean.XutilsBeanM;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.UrlBean;
import com.telnozo.sdk.mediautil.FetchDetailParam;
import com.telnozo.sdk.mediautil.FetchDetailRunnable;
import com.telnozo.sdk.mediautil.FetchDetailRunnableManager;
import com.telnozo.sdk.util.Tools;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;

/**
 * 描述：点播视频详情界面
 */
public class VodDetailView {
	public static final int MSG_SHOW_DETAIL = 1517293;

	private static final String TAG = VodDetailView.class.getSimpleName(); // tag

	private static final int MSG_DETAIL_DONE = 0; // 获取详情成功
	private static final int MSG_AUTHEN_SUCCESS = 1; // 认证成功
	private static final int MSG_SHOW_DETAIL_LOADING = 8; // 显示加载中
	private static final int MSG_HIDE_DETAIL_LOADING = 9; // 隐藏加载中
	/**
	 * Fixed at -1, so ERROR_INDEX + 1 in the play button handler reads index 0.
	 */
	private final int ERROR_INDEX = -1;
	/**
	 * Number of URL entries asked for per request; each accepted FETCH_DONE advances pageindex by
	 * one.
	 */
	private static final int PAGESIZE = 50; // 获取详情分页大小


	/**
	 * Static, so one lock is shared by every instance; it guards the DetailProvider lists read by
	 * both adapters and click handlers and filled by the FETCH_DONE handler.
	 */
	public static Object mSyncObject = new Object(); // 锁
	private Context mContext = null; // context
	private View mMainView = null; // 主页面
	private MediaBean mBean = null; // 详情对象
	/**
	 * Accumulates serialList (each serial number once, as a string, in arrival order) and
	 * urlBeanList (every URL entry, possibly several per serial), plus the paging counters;
	 * cleared for each new bean and handed to the player through DetailManager.
	 */
	private DetailProvider mDetailProvider = new DetailProvider(); // list数据维护

	private ScrollView mDetailScrollView = null; // 详情界面滚动容器
	private MarqueeTextSimpleView mTitleView = null;// 标题
	private ImageView mPosterView = null; // 海报
	private TextView mDirectorView = null; // 导演
	private TextView mActorView = null; // 主演
	private TextView mReleaseTimeView = null; // 出品时间
	private TextView mScoreView = null; // 评分
	private TextView mCategoryView = null; // 类型
	private TextView mAreaView = null; // 地区

	private Button mPlayBtn = null; // 播放按钮
	private Button mSelectBtn = null; // 选择按钮
	private Button mCollectBtn = null; // 收藏按钮

	private TextView mDescriptionViewShort = null; // 短简介
	private TextView mDescriptionView = null; // 详细简介

	private GridViewInScrollView mSerialGridView = null; // serial分集列表
	/**
	 * Grid and list positions drawn in yellow; -1 means no selection, and both are reset when a
	 * new bean loads.
	 */
	private int mSerialIndex = -1;
	private ListViewInScrollView mGroupListView = null; // 组分集列表
	private int mGroupIndex = -1;

	/**
	 * Serial passed to the player; the click handlers set it before calling tryPlay.
	 */
	private int mSerial = 1; // 分集的序号
	private int mLastPos = 0; // 上次播放的位置

	/**
	 * Serial and position in seconds read from the play record by tryPlay; copied into mSerial and
	 * mLastPos only if the resume prompt is accepted.
	 */
	private int mSerialDB = 0; // 本地存储数据库记录，分段序号
	private int mLastPosDB = 0; // 本地存储数据库记录，上次播放序号

	private int mImgHeight = 0; // 缩略图的高度
	private int mImgWidth = 0; // 缩略图的宽度

	/**
	 * Player-mode poster size, computed in initView as a 16:9 box across the narrower screen side.
	 */
	private int mImgHeightPlayer = 0; // 缩略图的高度
	private int mImgWidthPlayer = 0; // 缩略图的宽度

	private FetchDetailParam mFetchDetailParam = null; // 获取详情参数
	private DialogProgress mDialogProgress = null; // 加载中提示

	/**
	 * Cleared by onDestroy; while false, touches on the scroll view are consumed and button and
	 * list clicks are ignored.
	 */
	private boolean mIsRunning = true; // 是否运行状态
	/**
	 * Toggled by the select button; while false the matching adapter reports zero items, which
	 * hides its rows.
	 */
	private boolean mSerialListShown = true; // 选集列表是否显示
	private boolean mSerialGridShown = true; // 选集网格是否显示

	/**
	 * While true, MSG_DETAIL_DONE leaves the loading dialog open.
	 */
	private volatile boolean mAuthening = false; // 正在认证
	private TextView mProviderTime;
	/**
	 * Two alternative info layouts; onResume with a new bean shows mViewNormal and hides
	 * mViewWithPlayer.
	 */
	private View mViewNormal, mViewWithPlayer;
	private View mViewPlayer;
	private View mViewUp;

	/**
	 * Only replaces the stored reference; initView read mViewUp once during construction.
	 */
	public void setGoneView(View viewup) {
		this.mViewUp = viewup;
	}

	/**
	 * 构造函数：用来创建画面
	 */
	public VodDetailView(Context context, View view, View viewup) {
		Log.i(TAG, "init");
		mContext = context;
		mMainView = view;
		mViewUp = viewup;

		// Poster bound used for the bitmap when onResume runs outside player mode.
		mImgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.detail_item_img_height);
		mImgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.detail_item_img_width);

		// initView must run after mContext and mMainView are set, since every child view is looked
		// up through them.
		initView();
	}

	// 初始化界面
	private void initView() {
		// Dismissed when MSG_DETAIL_DONE arrives, unless mAuthening is set.
		mDialogProgress = DialogProgress.create(mContext, "", true, true, null);

		// 初始化详情
		mDetailScrollView = (ScrollView) mMainView.findViewById(R.id.vod_detail_scrollview);
		// Detects the bottom by comparing the content height with the visible height plus the
		// scroll offset; e.g. content 2000 px, view 800 px and scrollY 1200 give 2000 <= 2000, so
		// for meta 3 or 4 with pages left the next page is requested.
		mDetailScrollView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event once onDestroy has run, so the view no longer
				// scrolls.
				if (!mIsRunning) {
					return true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					if (v.getScrollY() <= 0) { // top
						Log.d("scroll view", "top");
					} else if (mDetailScrollView.getChildAt(0)
							.getMeasuredHeight() <= v
							.getHeight() + v.getScrollY()) {
						Log.d("scroll view", "bottom");
						if (mDetailProvider.pageindex < mDetailProvider.pagecount
								&& (3 == mBean.getMeta() || 4 == mBean
										.getMeta())) {
							toFetchDetail();
						}
					}
					break;
				}
				return false;
			}
		});
		// These bind the normal-mode poster and title; both fields are repointed to the
		// player-mode views near the end of initView.
		mPosterView = (ImageView) mMainView.findViewById(R.id.detail_item_img);
		mTitleView = (MarqueeTextSimpleView) mMainView.findViewById(R.id.detail_item_title);
		mDirectorView = (TextView) mMainView.findViewById(R.id.detail_item_director);
		mActorView = (TextView) mMainView.findViewById(R.id.detail_item_actor);
		mReleaseTimeView = (TextView) mMainView.findViewById(R.id.detail_item_product_time);
		mScoreView = (TextView) mMainView.findViewById(R.id.detail_item_score);
		mAreaView = (TextView) mMainView.findViewById(R.id.detail_item_area);
		mCategoryView = (TextView) mMainView.findViewById(R.id.detail_item_category);
		mDescriptionView = (TextView) mMainView.findViewById(R.id.detail_description);

		// 初始化分集ListView
		mSerialGridView = (GridViewInScrollView) mMainView
				.findViewById(R.id.detail_serial_gridview);
		mSerialGridView.setAdapter(mSerialGridAdapter);
		mSerialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The position is bounded by urlBeanList while the adapter indexes serialList; the
			// serial itself is parsed from the tapped cell's text, which the adapter keeps as the
			// row tag.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (mIsRunning) {
					synchronized (mSyncObject) {
						if (mDetailProvider.urlBeanList.size() > arg2) {
							mSerialIndex = arg2;
							mSerialGridAdapter.notifyDataSetChanged();
							// Fallback when the text is not a positive number; since the adapter
							// shows a stored serial 0 as 1, tapping that cell plays serial 1.
							mSerial = 1;
							TextView textView = (TextView) arg1.getTag();
							try {
								int serial = Integer.valueOf(textView.getText().toString());
								if (serial > 0) {
									mSerial = serial;
								}
							} catch (Exception e) {
								Log.w(TAG, "get serial from serialgridAdapter exception");
							}

							// tryPlay reads mSerial, so it must be set before this call.
							tryPlay();
						} else {
							SWToast.getToast().toast(R.string.no_url_2play, Toast.LENGTH_LONG);
							Log.w(TAG, "serial click on wrong position, position = " + arg2);
						}
					}
				}
			}
		});

		// 初始化组分集非网格ListView
		mGroupListView = (ListViewInScrollView) mMainView.findViewById(R.id.detail_group_listview);
		mGroupListView.setAdapter(mGroupListAdapter);
		mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (mIsRunning) {
					synchronized (mSyncObject) {
						if (mDetailProvider.urlBeanList.size() > arg2) {
							mGroupIndex = arg2;
							mGroupListAdapter.notifyDataSetChanged();
							// The list row shows the best URL of the serial at this position, so
							// the serial is read from serialList at the same index.
							mSerial = Integer.parseInt(mDetailProvider.serialList.get(arg2));
							tryPlay();
						} else {
							SWToast.getToast().toast(R.string.no_url_2play, Toast.LENGTH_LONG);
							Log.w(TAG, "group click on wrong position, position = " + arg2);
						}
					}
				}
			}
		});

		// 按钮
		mPlayBtn = (Button) mMainView.findViewById(R.id.detail_play);
		mSelectBtn = (Button) mMainView.findViewById(R.id.detail_select);
		mCollectBtn = (Button) mMainView.findViewById(R.id.detail_collect);

		// 监听
		mPlayBtn.setOnClickListener(mOnClickListener);
		mSelectBtn.setOnClickListener(mOnClickListener);
		mCollectBtn.setOnClickListener(mOnClickListener);

		mProviderTime = (TextView) mMainView.findViewById(R.id.detail_provider_time);

		mViewWithPlayer = mMainView.findViewById(R.id.info_player);
		mViewPlayer = mMainView.findViewById(R.id.player);

		mViewNormal = mMainView.findViewById(R.id.info);

		// Repointing these fields makes isWithSmallScreen true until onResume handles a new bean
		// and points them back at the normal-mode views.
		mPosterView = (ImageView) mMainView.findViewById(R.id.detail_item_img_player);
		mTitleView = (MarqueeTextSimpleView) mMainView.findViewById(R.id.detail_item_title_player);

		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(mGroupListView);
		viewList.add(mSerialGridView);
		viewList.add(mDescriptionView);

		mDescriptionViewShort = (TextView) mMainView.findViewById(R.id.detail_fullscreen_gone3);
		viewList.add(mMainView.findViewById(R.id.detail_fullscreen_gone1));
		viewList.add(mMainView.findViewById(R.id.detail_fullscreen_gone2));
		viewList.add(mDescriptionViewShort);
		viewList.add(mTitleView);
		viewList.add(mProviderTime);
		if (mViewUp != null) {
			viewList.add(mViewUp);
		}

		ArrayList<View> viewMarginList = new ArrayList<View>();
		viewMarginList.add(mDetailScrollView);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mDetailScrollView.getLayoutParams();
		// E.g. on a 1080 x 1920 screen with 20 px side margins and 10 px side padding the width is
		// 1080 - 40 - 20 = 1020, and the height below is 1020 * 9 / 16 = 573 after integer
		// division.
		mImgWidthPlayer = Math.min(mContext.getResources().getDisplayMetrics().widthPixels,
				mContext.getResources().getDisplayMetrics().heightPixels) - lp1.leftMargin
				- lp1.rightMargin - mDetailScrollView.getPaddingLeft()
				- mDetailScrollView.getPaddingRight();

		mImgHeightPlayer = mImgWidthPlayer * 9 / 16;

		// 设置播放器的宽高
		mViewPlayer.getLayoutParams().height = mImgHeightPlayer;
		mViewPlayer.getLayoutParams().width = mImgWidthPlayer;
	}

	/**
	 * True while mPosterView is the player-mode image, which holds from initView until onResume
	 * handles a new bean.
	 */
	private boolean isWithSmallScreen() {
		return mPosterView.getId() == R.id.detail_item_img_player;
	}

	// 用户点击事件
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mIsRunning) { // after destoryed
				switch (v.getId()) {
				// 用户点击播放按钮事件
				case R.id.detail_play:
					synchronized (mSyncObject) {
						if (mDetailProvider.urlBeanList.size() > 0) {
							// Index 0, so the play button starts the serial of the first URL entry
							// received, which need not be the lowest serial.
							mSerial = mDetailProvider.urlBeanList.get(ERROR_INDEX + 1).getSerial();
						} else {
							Log.w(TAG, "click playBtn, get no serial");
							SWToast.getToast().toast(R.string.no_url_2play, Toast.LENGTH_LONG);
							// Leaves the switch, so tryPlay is skipped while nothing has been
							// fetched.
							break;
						}
					}

					tryPlay();
					break;
				case R.id.detail_select:
					// Only flips the flag and refreshes; the adapter's getCount then returns 0 or
					// the serial count.
					if (mBean != null) {
						if (mBean.getMeta() == 3
								|| mBean.getMeta() == 4) {
							if (mSerialListShown) {
								mSerialListShown = false;
								mGroupListAdapter.notifyDataSetChanged();
							} else {
								mSerialListShown = true;
								mGroupListAdapter.notifyDataSetChanged();
							}
						} else if (mBean.getMeta() == 2) {
							if (mSerialGridShown) {
								mSerialGridShown = false;
								mSerialGridAdapter.notifyDataSetChanged();
							} else {
								mSerialGridShown = true;
								mSerialGridAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case R.id.detail_collect:
					if (mBean != null) {
						// Each press flips the stored collect state and sets the button to the
						// same label onResume shows for the new state.
						if (DbXutilsManager.getInstance().isCollectVod(mBean.getId())) { // 已收藏
							mCollectBtn.setText(R.string.collect_yes);
							DbXutilsManager.getInstance().deleteCollectVod(mBean.getId());
						} else { // 未收藏
							mCollectBtn.setText(R.string.collect_no);
							DbXutilsManager.getInstance().insertCollectVod(mBean);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			Log.i(TAG, "hanlder, msg.what = " + msg.what);
			switch (msg.what) {
			case MSG_AUTHEN_SUCCESS:
				mPlayBtn.setText(R.string.play);
				break;
			case MSG_DETAIL_DONE: // 获取详情页信息
				if (!mAuthening) {
					try {
						// Any exception from dismiss is swallowed so the refresh below still runs.
						mDialogProgress.dismiss();
					} catch (Exception e) {

					}
				}

				if (mBean == null) {
					Log.w(TAG, "mBean == null");
					break;
				}

				// Meta 1 and 6 have no episode list to refresh.
				if (6 == mBean.getMeta() || 1 == mBean.getMeta()) {
				} else if (3 == mBean.getMeta()
						|| 4 == mBean.getMeta()) {
					mGroupListAdapter.notifyDataSetChanged();
				} else if (2 == mBean.getMeta()) {
					mSerialGridAdapter.notifyDataSetChanged();
				}

				// parse data
				if (isWithSmallScreen()) {

					String releaseTime = Tools.parseTime(mBean.getReleasetime(), "yyyy-MM-dd");
					// A date that formats into 1970 is treated as no date and shown blank.
					if (releaseTime == null || releaseTime.startsWith("1970")) {
						releaseTime = "";
					}
					mProviderTime.setText(Tools.parseNull(mBean.getProvider()) + releaseTime);
				}
				String title = mBean.getTitle();
				if (title != null && title.equals("null")) {
					title = "";
				}

				String director = mBean.getDirector();
				if (director != null && director.equals("null")) {
					director = "";
				}

				String actor = mBean.getActor();
				if (actor != null && actor.equals("null")) {
					actor = "";
				}

				String releaseTime = (String) DateFormat.format("yyyy-MM-dd",
						mBean.getReleasetime());
				if (releaseTime == null || releaseTime.startsWith("1970")) {
					releaseTime = "";
				}

				// A missing or literal "null" description falls back to the no-description string.
				String description = mBean.getDescription();
				if (description == null || description.equals("null")) {
					description = mContext.getString(R.string.no_description);
				}

				mTitleView.setText(Tools.parseNull(mBean.getTitle()));
				mDirectorView.setText(Tools.parseNull(mBean.getDirector()));
				mActorView.setText(Tools.parseNull(mBean.getActor()));
				mAreaView.setText(Tools.parseNull(mBean.getArea()));
				mCategoryView.setText(Tools.parseNull(mBean.getCategory()));
				mReleaseTimeView.setText(releaseTime);
				// A score of 0 or less is displayed as 80.
				mScoreView.setText(String.valueOf(mBean.getScore() > 0 ? mBean.getScore() : 80));
				mDescriptionView.setText(Tools.textAjust(description));

				break;

			// Loading start and cancel are forwarded as internal show and hide messages.
			case FetchDetailRunnable.FETCH_START: { // 开始获取详情
				mHandler.sendEmptyMessage(MSG_SHOW_DETAIL_LOADING);
				break;
			}

			case FetchDetailRunnable.FETCH_CANCEL: {
				mHandler.sendEmptyMessage(MSG_HIDE_DETAIL_LOADING);
				break;
			}

			case FetchDetailRunnable.FETCH_DONE: { // 详情
				Bundle data = msg.getData();
				if (data == null) {
					Log.w(TAG, "FetchDetailRunnable.FETCH_DONE, null == data");
				} else {
					FetchDetailParam param = (FetchDetailParam) data
							.getSerializable("Param");

					// Only a result whose param equals the current mFetchDetailParam is applied,
					// so a reply to a request that toFetchDetail has since replaced is dropped.
					if (param != null && param.equals(mFetchDetailParam)) {
						MediaBean bean = (MediaBean) data.getSerializable("RESULT");
						if (bean != null) {
							synchronized (VodDetailView.mSyncObject) {
								// pageindex counts pages received; pagecount is overwritten with
								// the server's total on each reply.
								mDetailProvider.pageindex += 1;
								mDetailProvider.pagecount = bean.getPagecount();

								// A page with no URLs still advances the counter but is neither
								// parsed nor followed by another request.
								if (bean.getUrls() != null && bean.getUrls().size() > 0) {
									// Meta 2, 3, 1 and 6 keep requesting until pageindex reaches
									// pagecount, then refresh once; e.g. pagecount 3 gives three
									// requests and one MSG_DETAIL_DONE. Any other meta refreshes
									// after each page and leaves further pages to the scroll
									// listener.
									if (2 == mBean.getMeta()) {
										parseDetail(bean);
										if (mDetailProvider.pageindex < mDetailProvider.pagecount) {
											toFetchDetail();
										} else {
											mHandler.sendEmptyMessage(MSG_DETAIL_DONE);
										}
									} else if (3 == mBean.getMeta()
											|| 1 == mBean.getMeta()
											|| 6 == mBean.getMeta()) {
										parseDetail(bean);
										if (mDetailProvider.pageindex < mDetailProvider.pagecount) {
											toFetchDetail();
										} else {
											mHandler.sendEmptyMessage(MSG_DETAIL_DONE);
										}
									} else {
										parseDetail(bean);
										mHandler.sendEmptyMessage(MSG_DETAIL_DONE);
									}
								}
							}
						} else {
							// A null result hides loading without touching the counters.
							mHandler.sendEmptyMessage(MSG_HIDE_DETAIL_LOADING);
						}
					}
				}
				// Called for every FETCH_DONE, whether or not its result was used.
				FetchDetailRunnableManager.runnableDone();
				break;
			}

			case MSG_HIDE_DETAIL_LOADING: {
				if (!mAuthening) {
				}
				break;
			}
			}
		}
	};

	/**
	 * Builds a request from the bean's column id and id with the current pageindex as the page
	 * number, and keeps it in mFetchDetailParam to filter replies in FETCH_DONE; does nothing once
	 * all pages are in or without a bean.
	 */
	private void toFetchDetail() {
		if (mDetailProvider.pageindex < mDetailProvider.pagecount && mBean != null) {
			mHandler.sendEmptyMessage(MSG_SHOW_DETAIL_LOADING);
			mFetchDetailParam = new FetchDetailParam(mBean.getColumnId(), mBean.getId(),
					mDetailProvider.pageindex, PAGESIZE, null);
			FetchDetailRunnable runnable = new FetchDetailRunnable(mFetchDetailParam, mHandler);
			FetchDetailRunnableManager.add(runnable);
		}
	}

	/**
	 * Replaces mBean with the fetched bean so later display uses its details, then appends its
	 * URLs: e.g. entries with serials 1, 1, 2 add "1" and "2" to serialList and all three entries
	 * to urlBeanList.
	 */
	private void parseDetail(MediaBean bean) {
		if (bean != null && bean.getUrls() != null && bean.getUrls().size() > 0) {
			mBean = bean;
			// parse serial
			for (UrlBean each : bean.getUrls()) {
				if (!mDetailProvider.serialList.contains(String.valueOf(each.getSerial()))) {
					mDetailProvider.serialList.add(String.valueOf(each.getSerial()));
				}
				mDetailProvider.urlBeanList.add(each);
			}
		} else {
			Log.w(TAG, "parseSerial, get no detail, mediaId = "
					+ (bean == null ? "null" : bean.getId()));
		}
	}

	// 根据序号返回最佳地址
	private UrlBean getBestUrlBean(int serial) {
		ArrayList<UrlBean> beanList = getUrls(serial);
		return getBestUrlBean(beanList);
	}

	// 从urlbean list中获取最佳播放列表
	private UrlBean getBestUrlBean(ArrayList<UrlBean> list) {
		UrlBean usingBean = null;
		if (list.size() > 0) {
			int priority = -99;
			for (UrlBean bean : list) {
				int providerPriority = parseProvider(bean.getUrl());
				if (providerPriority > priority) {
					priority = providerPriority;
					usingBean = bean;
				}
			}
		}

		return usingBean;
	}

	// 返回匹配的list
	private ArrayList<UrlBean> getUrls(int serial) {
		ArrayList<UrlBean> result = new ArrayList<UrlBean>();
		for (UrlBean each : mDetailProvider.urlBeanList) {
			if (each.getSerial() == serial) {
				result.add(each);
			}
		}
		return result;
	}

	// 返回播放优先级
	private int parseProvider(String url) {
		if (url != null) {
			if (url.contains("youku.")) {
				return 99;
			} else if (url.contains("tudou.")) {
				return 98;
			} else if (url.contains("iqiyi.")) {
				return 97;
			} else if (url.contains("sohu.")) {
				return 96;
			} else if (url.contains("letv.")) {
				return 95;
			} else if (url.contains("qq.")) {
				return 94;
			} else if (url.contains("1905.")) {
				return 93;
			} else if (url.contains("fun.")) {
				return 92;
			}
		}
		return 0;
	}

	private BaseAdapter mSerialGridAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			synchronized (mSyncObject) {
				// With mSerialGridShown false the grid reports no items, which is how the select button
				// hides it.
				return mSerialGridShown ? mDetailProvider.serialList.size() : 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			synchronized (mSyncObject) {
				if (position >= mDetailProvider.serialList.size()) {
					Log.e(TAG, "mSerialGridAdapter, position = " + position + ", size = "
							+ mDetailProvider.serialList.size());
					return null;
				} else {
					int serial = Integer.parseInt(mDetailProvider.serialList.get(position));
					if (serial == 0) {
						serial = 1;
					}

					TextView textView = null;
					if (convertView == null) {
						convertView = LayoutInflater.from(mContext).inflate(
								R.layout.detail_serial_item_text, null);
						textView = (TextView) convertView.findViewById(R.id.text);
						convertView.setTag(textView);
					} else {
						textView = (TextView) convertView.getTag();
					}

					textView.setText(String.valueOf(serial));
					if (position == mSerialIndex) {
						textView.setTextColor(Color.YELLOW);
					} else {
						textView.setTextColor(Color.BLACK);
					}
					return convertView;
				}
			}
		}
	};

	private BaseAdapter mGroupListAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			synchronized (mSyncObject) {
				return mSerialListShown ? mDetailProvider.serialList.size() : 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			synchronized (mSyncObject) {
				if (position > mDetailProvider.serialList.size()) {
					Log.e(TAG, "mGroupListAdapter, position = " + position + ", size = "
							+ mDetailProvider.serialList.size());
					return null;
				} else {
					int serial = Integer.parseInt(mDetailProvider.serialList.get(position));
					UrlBean bean = getBestUrlBean(serial);
					// Null when no URL entry carries this serial.
					if (bean == null) {
						Log.w(TAG, "group getView() wrong, position = " + position);
						return null;
					} else {
						TextView textView = null;
						if (convertView == null) {
							convertView = LayoutInflater.from(mContext).inflate(
									R.layout.group_list_item, null);
							textView = (TextView) convertView.findViewById(R.id.text);
							convertView.setTag(textView);
						} else {
							textView = (TextView) convertView.getTag();
						}

						textView.setText(bean.getSerial() + "  "
								+ Tools.parseNull(bean.getTitle()));
						if (position == mGroupIndex) {
							textView.setTextColor(Color.YELLOW);
						} else {
							textView.setTextColor(Color.BLACK);
						}
						return convertView;
					}
				}
			}
		}
	};

	// 播放提示对话框
	private void promptPlay(String promptContent) {
		new AlertDialog.Builder(mContext).setMessage(promptContent)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(mContext.getString(R.string.yes_play), new DialogInterface.OnClickListener() {
					// 观看
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mSerial = mSerialDB;
						mLastPos = mLastPosDB;
						if (mDetailProvider.serialList.contains("" + mSerial)) {
							play();
						} else {
							Log.w(TAG, "Positive,get no match serial, = " + mSerial);
						}
					}
				}).setNegativeButton(mContext.getString(R.string.no_play), new DialogInterface.OnClickListener() {
					// 重新观看
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (mDetailProvider.serialList.contains("" + mSerial)) {
							play();
						} else {
							Log.w(TAG, "Negative,get no match serial, = " + mSerial);
						}
					}
				}).show();
	}

	// 提示播放
	private void prompt() {
		// Formats mLastPosDB as seconds with localized unit words: e.g. 125 gives "2 minute 5
		// second", 120 gives "2 minute", and 45 gives "45second" with no space.
		String promptContent = "";
		String time = "";

		if ((mLastPosDB / 60) > 0) {
			time += (mLastPosDB / 60) + " " + mContext.getString(R.string.minute);
			if (mLastPosDB % 60 != 0) {
				time += " " + (mLastPosDB % 60) + " " + mContext.getString(R.string.second);
			}
		} else {
			time += mLastPosDB + mContext.getString(R.string.second);
		}

		promptContent = time;
		// Meta 1 and 6 show only the time; 3 or 4 and 2 prefix the recorded serial with different
		// unit strings.
		if (6 == mBean.getMeta() || 1 == mBean.getMeta()) {
		} else if (3 == mBean.getMeta() || 4 == mBean.getMeta()) {
			promptContent = mContext.getString(R.string.th) + mSerialDB
					+ mContext.getString(R.string.stage) + " " + time;
		} else if (2 == mBean.getMeta()) {
			promptContent = mContext.getString(R.string.th) + mSerialDB
					+ mContext.getString(R.string.episode) + " " + time;
		}
		promptContent = mContext.getString(R.string.already_play) + promptContent;
		promptContent += "," + mContext.getString(R.string.ifcontinue);
		promptPlay(promptContent);
	}

	// 进入播放界面
	private void play() {
		// The bean, serial and start position travel as intent extras, while the DetailProvider is
		// handed over through the DetailManager singleton.
		Log.i(TAG, "play(), title = " + mBean.getTitle());
		Intent intent = new Intent(mContext, PlayerVideo.class);
		intent.putExtra("BEAN", mBean);
		DetailManager.getInstance().setDetailProvider(mDetailProvider);
		intent.putExtra("SERIAL", mSerial);
		intent.putExtra("LASTPOS", mLastPos);
		mContext.startActivity(intent);
	}

	// 开始播放
	private void tryPlay() {
		// Clears positions left from an earlier prompt so a fresh start plays from 0.
		mLastPos = 0;
		mLastPosDB = 0;
		mSerialDB = 1;
		boolean over = false;
		// query
		XutilsBeanM recorded = DbXutilsManager.getInstance().getRecorded(mBean.getId());
		if (recorded != null && recorded != null) {
			mLastPosDB = recorded.lastPos;
			mSerialDB = (int) recorded.serial;

			// 短于7分钟，或长于30分钟且已播放超过95%，视为已播完
			if (recorded.duration < 7 * 60
					|| recorded.duration > 30 * 60 && recorded.lastPos * 100 / recorded.duration > 95) {
				over = true;
			}
		}

		Log.i(TAG, "tryPlay, lastPosDb = " + mLastPosDB);

		// Only an unfinished record with a positive position leads to the resume prompt.
		if (!over && mLastPosDB > 0) {
			// query over
			prompt();
		} else {
			// start to play
			play();
		}
	}

	// 返回bean
	public MediaBean getMediaBean() {
		return mBean;
	}

	// 返回画面
	public View getMainView() {
		return mMainView;
	}

	// 认证
	private void authen() {
		// Only posts MSG_AUTHEN_SUCCESS, which replaces the play button label set in onResume.
		Log.i(TAG, "authen()");
		mHandler.sendEmptyMessage(MSG_AUTHEN_SUCCESS);
	}

	// 返回事件
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		return false;
	}

	// 返回事件
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	public void onResume(MediaBean bean) {
		// Keeps the current mode, so the poster is sized for the player while isWithSmallScreen is
		// true.
		onResume(isWithSmallScreen(), bean);
	}

	public void onResume(boolean within, MediaBean bean) {

		// A bean with the shown id only makes the poster visible and returns, skipping the refetch
		// and the collect label. A new bean resets the fields, selections, record values and
		// provider, switches to the normal layout and starts the first page request; a null bean
		// only refreshes the collect label.
		Log.i(TAG, "onResume");
		if (bean != null) {
			if (mBean != null && mBean.getId().equals(bean.getId())) {
				mPosterView.setVisibility(View.VISIBLE);
				return;
			}
			mBean = bean;

			mPlayBtn.setText(R.string.play_try);
			authen();

			// Points the poster and title back at the normal-mode views, so isWithSmallScreen
			// turns false; the bitmap bound below still follows the within flag.
			mPosterView = (ImageView) mMainView.findViewById(R.id.detail_item_img);
			mTitleView = (MarqueeTextSimpleView) mMainView.findViewById(R.id.detail_item_title);
			mViewNormal.setVisibility(View.VISIBLE);
			mViewWithPlayer.setVisibility(View.GONE);
			mDescriptionViewShort.setText(R.string.intro);

			// Sets which list the select button toggles: none for 1 and 6, the grid for 2, the
			// list for 3 and 4; any other meta keeps the previous flags.
			if (6 == mBean.getMeta() || 1 == mBean.getMeta()) {
				mSelectBtn.setVisibility(View.GONE);
				mSerialListShown = false;
				mSerialGridShown = false;
			} else if (2 == mBean.getMeta()) {
				mSelectBtn.setVisibility(View.VISIBLE);
				mSerialListShown = false;
				mSerialGridShown = true;
			} else if (4 == mBean.getMeta() || 3 == mBean.getMeta()) {
				mSelectBtn.setVisibility(View.VISIBLE);
				mSerialListShown = true;
				mSerialGridShown = false;
			}

			mDetailScrollView.scrollTo(0, 0);

			String posterUrl = mBean.getImage();
			// A null or empty image falls back to the thumbnail.
			if (posterUrl == null || posterUrl.equals("")) {
				posterUrl = mBean.getThumbnail();
			}

			BitmapDisplayConfig cg = new BitmapDisplayConfig();
			cg.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.default_vod));
			cg.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.default_vod));
			if (within) {
				cg.setBitmapMaxSize(new BitmapSize(mImgWidthPlayer, mImgHeightPlayer));
			} else {
				cg.setBitmapMaxSize(new BitmapSize(mImgWidth, mImgHeight));
			}
			CustomBitmapLoadCallBack.setTag(mPosterView, posterUrl);
			BitmapHelp.getBitmapUtils(mContext.getApplicationContext()).display(mPosterView,
					posterUrl, cg, new CustomBitmapLoadCallBack());

			mActorView.setText("");
			mTitleView.setText(Tools.parseNull(mBean.getTitle()));
			mDirectorView.setText("");
			mReleaseTimeView.setText("");
			mAreaView.setText("");
			mCategoryView.setText("");
			mScoreView.setText("");
			mDescriptionView.setText("");
			mProviderTime.setText("");

			// Clears the lists and refreshes both adapters before the fetch so no rows from the
			// previous bean remain.
			mDetailProvider.clear();
			mSerialIndex = -1;
			mGroupIndex = -1;
			mSerial = 1;
			mSerialDB = 0;
			mLastPosDB = 0;
			mSerialGridAdapter.notifyDataSetChanged();
			mGroupListAdapter.notifyDataSetChanged();

			// Starts the chain of page requests continued in FETCH_DONE.
			toFetchDetail();
		}

		if (mBean != null) {
			if (DbXutilsManager.getInstance().isCollectVod(mBean.getId())) { // 已收藏
				mCollectBtn.setText(R.string.collect_no);
			} else { // 未收藏
				mCollectBtn.setText(R.string.collect_yes);
			}
		}
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");

		// Stops touch and click handling; queued handler messages still run, and MSG_DETAIL_DONE
		// stops early once mBean is null.
		mIsRunning = false;
		mBean = null;

	}
}

/*
 * Shows a column's media items in a pull-to-refresh list that can carry an ad header, loading
 * pages of 50 in the background. The constructor wires the click, scroll and refresh listeners and
 * starts the first fetch. toFetchMedia starts a MediaTask for mPageIndex and records it in
 * mTaskList, and mListenerMedia merges each accepted result into mMediaList, which the adapter
 * displays. Scrolling to the end, pull-down refresh, setColumnBean and onResume all adjust the
 * shared paging state (mPageIndex, mHasMore, mGetting) before calling toFetchMedia. After
 * onDestroy clears mRunning, late list and ad results are not applied.
 */
package com.telnozo.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.SWToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.cms.ad.AdAsyncTaskDoneListener;
import com.telnozo.cms.ad.AdBean;
import com.telnozo.cms.ad.AdTaskWithParam;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.media.MediaAsyncTaskDoneListener;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaListBean;
import com.telnozo.cms.media.MediaTask;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 界面模块业务类 垂直列表 */
public class WidgetList extends NestView {
	private static final String TAG = "WidgetList";
	/**
	 * Page size sent with each request; a response with exactly this many items is taken to mean
	 * another page may follow.
	 */
	private static final int PAGESIZE = 50;

	/**
	 * Cleared by onDestroy; the list and ad callbacks check it, so results arriving after teardown
	 * are not applied.
	 */
	public boolean mRunning = true;
	public ColumnBean mColumnBean = null;
	private PullToRefreshListView mListView;
	private ADView adView;
	private boolean mHasMore = true; // 是否还有数据
	/**
	 * Set when a fetch starts and cleared by a target-2 response or a reset; while set, scrolling
	 * starts no new fetch and toFetchMedia starts no new task.
	 */
	private boolean mGetting = false; // 是否正在取数据
	/**
	 * Next page to request; it advances by one per accepted response and is reset to 0 to reload
	 * from the top.
	 */
	private int mPageIndex = 0; // 页码
	private TextView mNodata = null;
	private DialogProgress mDialogProgress = null;

	/**
	 * Passed to the adapter; each change here is followed by notifyDataSetChanged.
	 */
	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();
	private Object mSyncObject = new Object();
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	private NewsAdapter mAdapterMedia = null;
	/**
	 * Tasks whose results are still wanted; a response from a task not in here is not merged, so
	 * clearing this list drops in-flight fetches.
	 */
	private ArrayList<MediaTask> mTaskList = new ArrayList<MediaTask>();
	private ExecutorService mExecutorService = Executors.newCachedThreadPool();
	/**
	 * Time of the last handled response, or of construction; onResume reloads once it is more than
	 * three minutes old.
	 */
	private long mRefreshTime = System.currentTimeMillis();

	// 分页列表数据返回后的处理
	private MediaAsyncTaskDoneListener mListenerMedia = new MediaAsyncTaskDoneListener() {
		@Override
		public void doneList(MediaListBean mediaListBean, MediaTask task) {
			// Ends the pull-to-refresh animation on every callback, even after teardown or for a
			// dropped task.
			mListView.onRefreshComplete();
			if (mRunning && task != null) {
				// A null result counts as a failed load; the failure text shows only for target-2
				// tasks when the list has no header views.
				if (mediaListBean == null) {
					if (mNodata != null
							&& task.target == 2
							&& mListView.getRefreshableView()
									.getHeaderViewsCount() <= 0) {
						mNodata.setText(R.string.brarefen_data_fail);
						mNodata.setVisibility(View.VISIBLE);
					}
				} else if (task.target == 2 && mTaskList.contains(task)
						&& mPageIndex == mediaListBean.getPageIndex()) {
					// Example: 50 items keep mHasMore true, while 37 items or an empty or null
					// list set it false and stop further loads.
					if (mediaListBean.getList() != null
							&& mediaListBean.getList().size() == PAGESIZE)
						mHasMore = true;
					else
						mHasMore = false;

					if (mediaListBean.getList() != null
							&& mediaListBean.getList().size() > 0) {
						// Page 0 replaces the old items only when it brings new ones, so a refresh
						// that returns nothing keeps the current list.
						if (mPageIndex == 0)
							mMediaList.clear();
						mMediaList.addAll(mediaListBean.getList());
					}
					// Advances even for an empty page, so the next request asks for the following
					// page.
					mPageIndex++;
					if (mAdapterMedia != null) {
						mAdapterMedia.notifyDataSetChanged();
					}

					if (mNodata != null)
						if (mMediaList.size() > 0)
							mNodata.setVisibility(View.GONE);
						else if (mListView.getRefreshableView()
								.getHeaderViewsCount() <= 0) {
							mNodata.setText(R.string.brarefen_data_nodata);
							mNodata.setVisibility(View.VISIBLE);
						}

				}
				// Only target-2 responses, failed ones included, release the in-flight flag and so
				// hide the progress dialog.
				if (task.target == 2) {
					mGetting = false;
				}
				if (!mGetting) {
					showprogress(false);
				}

				mTaskList.remove(task);
				mRefreshTime = System.currentTimeMillis();
			}
		}

		@Override
		public void doneDetail(MediaBean mediaBean) {
		}
	};

	public WidgetList(Context context, ColumnBean columnBean, boolean addhead) {
		mColumnBean = columnBean;

		mMainView = LayoutInflater.from(context).inflate(R.layout.nestlist,
				null);

		// Bitmap limit is the screen width less 18 dp, halved, with a height of 125/170 of that.
		// For example, 1080 px at density 3 gives 1026 / 2 = 513 wide and 513 * 125 / 170 = 377
		// high after integer division.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels - 18 * context
				.getResources().getDisplayMetrics().density);
		width = width / 2;
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(width, width * 125
				/ 170));
		mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(
				R.drawable.home_default));
		mNodata = (TextView) mMainView.findViewById(R.id.nodata);
		mDialogProgress = DialogProgress.create(mMainView.getContext(), "",
				true, true, null);
		mListView = (PullToRefreshListView) mMainView
				.findViewById(R.id.listview);

		// The ad view becomes a list header, which shifts item positions and turns off the
		// empty-state text, since those checks require zero header views.
		if (addhead) {
			adView = new ADView(context);
			mListView.getRefreshableView()
					.addHeaderView(adView.mMainView);
		}

		mAdapterMedia = new NewsAdapter((Activity) mMainView.getContext(),
				mMediaList);
		mListView.setAdapter(mAdapterMedia);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps on header rows go to the login check. Other positions are shifted
						// by the header count to index mMediaList, and an out-of-range index is
						// only logged.
						if (position < mListView
								.getRefreshableView().getHeaderViewsCount()) {
							startWeiLive(mMainView.getContext());
						} else {
							position = position
									- mListView
											.getRefreshableView()
											.getHeaderViewsCount();
							if (mMediaList != null
									&& position < mMediaList.size()) {
								openMedia(mMediaList.get(position));
							} else {
								Log.e(TAG, "onItemClick, position = "
										+ position + ", columnList = "
										+ mMediaList);
							}
						}
					}
				});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView listview, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires often, so the mHasMore and mGetting guards keep it from starting
				// duplicate fetches while the last row (headers counted) is visible.
				if (mListView.getRefreshableView()
						.getLastVisiblePosition() == totalItemCount - 1
						&& mHasMore && !mGetting) {
					toFetchMedia();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		// 默认显示直接拉数据
		toFetchMedia();

		// Ads load only when the header exists, because the ad callback renders into adView.
		if (addhead) {
			initAds();
		}

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onRefresh()");
				// Refreshes only at or near the top, restarting paging at page 0 and reloading
				// ads. If a fetch is already running, toFetchMedia starts no new task and only
				// shows the progress dialog.
				if (mListView.getRefreshableView()
						.getFirstVisiblePosition() <= 1) { // 下拉到头才刷新
					mPageIndex = 0;
					mHasMore = true;
					if (adView != null) {
						initAds();
					}
					toFetchMedia();
				}
			}
		});
	}

	private void initAds() {
		// Each call runs the ad task on a new cached thread pool, passing the column id as a
		// string; results are rendered only when non-null and the widget is still running.
		new AdTaskWithParam(new AdAsyncTaskDoneListener() {
			@Override
			public void done(List<AdBean> adBeans) {
				if (adBeans != null) {
					if (mRunning) {
						adView.renderAD(adBeans);
					}
				}
			}
		}).executeOnExecutor(Executors.newCachedThreadPool(), mColumnBean
				.getId() + "");
	}

	// 未登录时跳转到登录页
	public static void startWeiLive(Context context) {
		if (null == context) {
			Log.w(TAG, "startWeiLive, null == context");
		} else {
			UserInfo userinfo = UserManager.getManager().getUserInfo();
			if (userinfo != null) {
				String mpno = userinfo.mpno;
				String nickname = userinfo.nickname;

				String img = UserUtil.getHeadImgUrl();
			} else {
				// With no logged-in user, opens LoginActivity with isAuth set to true and shows a
				// sign-in prompt toast.
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("isAuth", true);
				context.startActivity(intent);
				SWToast.getToast().toast("请先登录应用", 1);
			}
		}
	}

	private void openMedia(MediaBean mediaBean) {
		StaticMethod.openMedia((Activity) mMainView.getContext(), mediaBean,
				mColumnBean);
	}

	/**
	 * Switches columns by clearing the items and tracked tasks, so pending responses for the old
	 * column are ignored, then resets paging and fetches page 0.
	 */
	public void setColumnBean(ColumnBean columnBean) {
		mColumnBean = columnBean;
		mMediaList.clear();
		mAdapterMedia.notifyDataSetChanged();
		mHasMore = true;
		mGetting = false;
		mPageIndex = 0;
		mTaskList.clear();

		toFetchMedia();
	}

	private void showprogress(boolean isshow) {
		if (isshow) {
			// Recreates the dialog if it is missing, while hiding a missing dialog does nothing.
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
	 * Starts the next page fetch when more data may exist and a column is set; otherwise it ends
	 * the refresh and reports the end state.
	 */
	private void toFetchMedia() {
		if (mHasMore && mColumnBean != null) {
			if (mNodata != null) {
				mNodata.setVisibility(View.GONE);
			}

			if (mGetting) {
				showprogress(true);
			} else {
				mGetting = true;
				showprogress(true);

				// 只保留最新3个
				if (mTaskList.size() > 3) {
					int clear = mTaskList.size() - 3;
					for (int i = 0; i < clear; i++) {
						mTaskList.remove(0);
					}
				}

				MediaTask mediatask = new MediaTask(mListenerMedia,
						mColumnBean.getId(), -1, -1, null, null, mPageIndex,
						PAGESIZE);
				mTaskList.add(mediatask);
				mediatask.executeOnExecutor(mExecutorService, "");
			}
		} else {
			// With no more pages or no column and no header views, a non-empty list shows the
			// "over" text and toast, and an empty one shows the no-data text.
			mListView.onRefreshComplete();
			showprogress(false);
			if (mListView.getRefreshableView().getHeaderViewsCount() <= 0) {
				if (mMediaList.size() > 0) {
					if (mNodata != null) {
						mNodata.setText(R.string.brarefen_data_over);
						mNodata.setVisibility(View.VISIBLE);
					}
					SWToast.getToast().toast(R.string.brarefen_data_over,
							1); // 您真贴心的没数据了
				} else {
					if (mNodata != null) {
						mNodata.setText(R.string.brarefen_data_nodata);
						mNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Reloads from page 0 once more than 180000 ms have passed since the last handled
		// response; the old items stay visible until page 0 returns with items.
		if (System.currentTimeMillis() - mRefreshTime > 3 * 60 * 1000) {
			mPageIndex = 0;
			mGetting = false;
			mHasMore = true;
			mTaskList.clear();
			toFetchMedia();

		}
	}

	@Override
	public void onDestroy() {
		// Marks the widget stopped and empties the shared list; later callbacks skip their work
		// apart from ending the refresh animation.
		mRunning = false;
		mMediaList.clear();
		mAdapterMedia.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	public View getMainView() {
		return mMainView;
	}
}

/*
 * Shows a column's media items in a pull-to-refresh list without an ad header, loading pages of 50
 * in the background. The constructor wires item clicks and end-of-list scrolling and starts the
 * first fetch. toFetchMedia records each MediaTask in mTaskList, and mListenerMedia merges a
 * tracked result into mMediaList, which the adapter displays. setColumnBean and onResume reset the
 * paging state (mPageIndex, mHasMore, mGetting) before fetching again, and onDestroy clears
 * mRunning so that later results are ignored.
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
import android.widget.TextView;

import com.base.util.SWToast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.media.MediaAsyncTaskDoneListener;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaListBean;
import com.telnozo.cms.media.MediaTask;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 文章 无图 界面模块业务类 垂直列表 */
public class WidgetListNoImg extends NestView {
	private static final String TAG = "WidgetListNoImg";
	/**
	 * Requested page size; a response with exactly this many items means another page may follow.
	 */
	private static final int PAGESIZE = 50;

	public boolean mRunning = true;
	public ColumnBean mColumnBean = null;
	private PullToRefreshListView mListView;
	private boolean mHasMore = true; // 是否还有数据
	/**
	 * Set when a fetch starts and cleared only by a tracked target-2 response or a reset; while
	 * set, scrolling starts no new fetch.
	 */
	private boolean mGetting = false; // 是否正在取数据
	private int mPageIndex = 0; // 页码
	private TextView mNodata = null;
	private DialogProgress mDialogProgress = null;
	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();
	private Object mSyncObject = new Object();
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	private NewsAdapterNoImg mAdapterMedia = null;
	/**
	 * Tasks whose results are still wanted; responses from any other task are ignored entirely,
	 * including the flag and timestamp updates.
	 */
	private ArrayList<MediaTask> mTaskList = new ArrayList<MediaTask>();
	private ExecutorService mExecutorService = Executors.newCachedThreadPool();
	/**
	 * Time of the last handled response, or of construction; onResume reloads after three minutes.
	 */
	private long mRefreshTime = System.currentTimeMillis();

	// 分页列表数据返回后的处理
	private MediaAsyncTaskDoneListener mListenerMedia = new MediaAsyncTaskDoneListener() {
		@Override
		public void doneList(MediaListBean mediaListBean, MediaTask task) {
			// A response from a task no longer tracked, after a reset or trimming, changes
			// nothing, not even mGetting.
			if (mRunning && task != null && mTaskList.contains(task)) {
				// A null result counts as a failure; the failure text shows only for target-2
				// tasks when the list has no header views.
				if (mediaListBean == null) {
					if (mNodata != null
							&& task.target == 2
							&& mListView.getRefreshableView()
									.getHeaderViewsCount() <= 0) {
						mNodata.setText(R.string.brarefen_data_fail);
						mNodata.setVisibility(View.VISIBLE);
					}
				} else if (task.target == 2
						&& mPageIndex == mediaListBean.getPageIndex()) {
					// Example: 50 items keep mHasMore true, while 12 items or an empty or null
					// list set it false.
					if (mediaListBean.getList() != null
							&& mediaListBean.getList().size() == PAGESIZE)
						mHasMore = true;
					else
						mHasMore = false;

					if (mediaListBean.getList() != null
							&& mediaListBean.getList().size() > 0) {
						// Page 0 replaces the existing items only if it brings any.
						if (mPageIndex == 0)
							mMediaList.clear();
						mMediaList.addAll(mediaListBean.getList());
					}
					// Moves on to the next page even when this page was empty.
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
				// Only target-2 responses release the in-flight flag, while every tracked response
				// refreshes the timestamp.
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

	public WidgetListNoImg(Context context, ColumnBean columnBean,
			boolean addhead) {
		mColumnBean = columnBean;

		mMainView = LayoutInflater.from(context).inflate(R.layout.nestlist,
				null);

		// Bitmap limit is half of the screen width less 18 dp, with a height of 125/170 of that.
		// For example, 720 px at density 2 gives 684 / 2 = 342 wide and 342 * 125 / 170 = 251
		// high.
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
		mListView = (PullToRefreshListView) mMainView
				.findViewById(R.id.listview);

		// Passed mMediaList; each change to that list here is followed by notifyDataSetChanged.
		mAdapterMedia = new NewsAdapterNoImg((Activity) mMainView.getContext(),
				mMediaList, mColumnBean);
		mListView.setAdapter(mAdapterMedia);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Header taps go to the login check. Other positions are offset by the
						// header count, and out-of-range ones are only logged.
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
				// Fetches the next page when the last row is visible, more data may exist and no
				// fetch is running; the guards stop repeated scroll events from starting
				// duplicates.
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
				String img = userinfo.img;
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
	 * Switches columns by clearing the items and tracked tasks, so old responses are ignored, then
	 * fetches page 0.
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
	}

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
			// With no more data or no column and no header views, a non-empty list shows the
			// "over" text and toast, and an empty one shows the no-data text.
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
		// Reloads from page 0 when more than 180000 ms have passed since the last handled
		// response; the old items stay until page 0 returns items.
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
		// Stops result handling and empties the shared list, then refreshes the adapter.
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

/*
 * Shows one column's media as a pull-to-refresh list, optionally with an ad banner as its header,
 * and loads it in pages of 50 through MediaTask on a cached thread pool. toFetchMedia lets only
 * one page request run at a time, guarded by mGetting, and records each task in mTaskList. The
 * shared listener applies a reply only while its task is still listed and its page matches
 * mPageIndex, then advances the page and clears mGetting. Scrolling to the last row fetches the
 * next page, while a pull-down, setColumnBean and a resume after three idle minutes go back to
 * page 0. onDestroy clears mRunning so late replies change nothing.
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
import android.widget.Toast;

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
import com.telnozo.zero.third.utils.ModelUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleWidgetList extends NestView {
	private static final String TAG = SingleWidgetList.class.getSimpleName();
	private static final int PAGESIZE = 50;

	public boolean mRunning = true;

	public ColumnBean mColumnBean = null;
	private boolean mHasMore = true;
	private boolean mGetting = false;// 是否正在拉取
	/**
	 * Next page to request. It advances only when a reply for the current page is applied.
	 */
	private int mPageIndex = 0;
	private PullToRefreshListView mListView;
	private TextView mNodata = null;
	private DialogProgress mDialogProgress = null;

	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();

	private Object mSyncObject = new Object();

	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();

	private SingleNewsAdapter mAdapterMedia = null;
	
	private ADView adView;

	/**
	 * Tasks whose replies are still wanted; clearing or trimming this list makes doneList discard
	 * the replies of the removed tasks.
	 */
	private ArrayList<MediaTask> mTaskList = new ArrayList<MediaTask>();

	private ExecutorService mExecutorService = Executors.newCachedThreadPool();
	/**
	 * Time of the last processed reply, or of construction before any reply; onResume measures
	 * idle time from it.
	 */
	private long mRefreshTime = System.currentTimeMillis();

	public SingleWidgetList(Context context, ColumnBean columnBean, boolean addhead) {
		mColumnBean = columnBean;
		mMainView = LayoutInflater.from(context).inflate(R.layout.layout_single_nestlist, null);

		// Half the screen width after 9dp margins on each side, with height in a 170:125 ratio. At
		// 1080px and density 3: (1080 - 54) / 2 = 513, and h = 513 * 125 / 170 = 377 after integer
		// division.
		int w = (int) (context.getResources().getDisplayMetrics().widthPixels - 9 * 2 * context.getResources().getDisplayMetrics().density) / 2;
		int h = w * 125 / 170;
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(w, h));
		mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_default));
		mNodata = (TextView) mMainView.findViewById(R.id.nodata);
		mListView= (PullToRefreshListView) mMainView.findViewById(R.id.listview);
		if(addhead){
			adView=new ADView(context);
			// 广告作为列表头部
			mListView.getRefreshableView().addHeaderView(adView.mMainView);
		}
		// The adapter gets this same mMediaList, so doneList only mutates it and notifies. The
		// cast requires the constructor's context to be an Activity, since mMainView was inflated
		// from it.
		mAdapterMedia = new SingleNewsAdapter((Activity) mMainView.getContext(), mMediaList);

		mListView.setAdapter(mAdapterMedia);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count header rows: with one ad header, position 0 opens the
				// header action and position 3 maps to media index 2.
				if (position < mListView.getRefreshableView().getHeaderViewsCount()){
						startWeiLive(mMainView.getContext());
				}
				else {
					position -= mListView.getRefreshableView().getHeaderViewsCount();
					if (mMediaList == null || mMediaList.size() <= position) {
						Log.e(TAG, "onItemClick, position = " + position + ", columnList = " + mMediaList);
						return;
					}
					openMedia(mMediaList.get(position));
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes header rows, so this holds when the last row of the
				// whole list is visible. The mHasMore and mGetting checks keep repeated scroll
				// events from starting duplicate requests.
				if (mListView.getRefreshableView().getLastVisiblePosition() == totalItemCount - 1) {
					if (mHasMore && !mGetting) {
						toFetchMedia();
					}
				}
			}
		});

		toFetchMedia();
		if(addhead)
			initAds();
		
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "onRefresh()");
				// Paging resets only when the first or second row is at the top. mGetting is left
				// as is, so a pull during an in-flight fetch returns early from toFetchMedia. The
				// in-flight reply is then dropped unless it was for page 0.
				if (mListView.getRefreshableView().getFirstVisiblePosition() <= 1) {
					mPageIndex = 0;
					mHasMore = true;
					if(null!=adView)
						initAds();
					toFetchMedia();
				}
			}
		});
	}

	

	private void initAds(){
		AdTaskWithParam mAdTask = new AdTaskWithParam(new AdAsyncTaskDoneListener() {
			@Override
			public void done(List<AdBean> modelList) {
				if (modelList != null && mRunning) {
					adView.renderAD(modelList);
				}
			}
		});
		// The column id is the task's only parameter, and the task runs on its own new cached
		// pool.
		mAdTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] { String.valueOf(mColumnBean.getId()) });
	}

	public static void startWeiLive(Context context) {
		if (null == context) {
			Log.w(TAG, "startWeiLive, null == context");
			return;
		}
		UserInfo userinfo = UserManager.getManager().getUserInfo();
		if (null != userinfo) {
			String mpno = userinfo.mpno;
			String bindname = userinfo.nickname;
			UserUtil.getHeadImgUrl();
		} else {
			// With no logged-in user, this opens LoginActivity with isAuth set and shows a toast
			// asking the user to log in.
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isAuth", true);
			context.startActivity(intent);
			SWToast.getToast().toast("请先登录应用", Toast.LENGTH_LONG);
		}
	}

	private void openMedia(MediaBean bean) {
		StaticMethod.tryJumpCMSWebDetailWithoutLogin((Activity) mMainView.getContext(), ModelUtils.getMediaItemEntry(bean), mColumnBean.getTitle());
	}

	public void setColumnBean(ColumnBean columnBean) {
		mColumnBean = columnBean;
		// Clearing mTaskList makes replies for the previous column's tasks be ignored. Resetting
		// mGetting lets the page-0 fetch for the new column start at once.
		mMediaList.clear();
		mAdapterMedia.notifyDataSetChanged();

		mHasMore = true;
		mGetting = false;
		mPageIndex = 0;
		mTaskList.clear();
		toFetchMedia();
	}

	private void showprogress(boolean show) {
	}

	private void toFetchMedia() {
		// With nothing more to load or no column set, only the refresh spinner is stopped and a
		// message may be shown. Messages appear only when the list has no header: the end-of-data
		// text and a toast if rows exist, otherwise the no-data text.
		if (!mHasMore || null == mColumnBean) {
			mListView.onRefreshComplete();
			showprogress(false);
			if(mListView.getRefreshableView().getHeaderViewsCount()<=0){
				if (mMediaList.size() > 0) {
					if (null != mNodata) {
						mNodata.setText(R.string.brarefen_data_over);
						mNodata.setVisibility(View.VISIBLE);
					}
					SWToast.getToast().toast(R.string.brarefen_data_over, Toast.LENGTH_LONG);
				} else if (null != mNodata) {
					mNodata.setText(R.string.brarefen_data_nodata);
					mNodata.setVisibility(View.VISIBLE);
				}
			}
			return;
		}
		if (null != mNodata) {
			mNodata.setVisibility(View.GONE);
		}
		if (mGetting) {// 正在拉取
			showprogress(true);
			return;
		}
		mGetting = true;
		showprogress(true);
		// Keeps the three newest tasks before adding the new one. With 5 listed, the 2 oldest are
		// removed and 4 remain after the add, and replies from the removed tasks are then ignored.
		if (mTaskList.size() > 3) {
			int clear = mTaskList.size() - 3;
			for (int i = 0; i < clear; i++)
				mTaskList.remove(0);
		}
		MediaTask task = new MediaTask(mListenerMedia, mColumnBean.getId(), -1, -1, null, null, mPageIndex, PAGESIZE);
		mTaskList.add(task);
		task.executeOnExecutor(mExecutorService, new String[] { "" });
	}

	private MediaAsyncTaskDoneListener mListenerMedia = new MediaAsyncTaskDoneListener() {

		@Override
		public void doneList(MediaListBean mediaListBean, MediaTask task) {
			// The spinner is stopped for every reply, including the ones discarded below.
			mListView.onRefreshComplete();
			if (!mRunning) {
				return;
			}
			if (null == task) {
				return;
			}
			// Replies from tasks dropped by a column switch or reset are ignored.
			if (!mTaskList.contains(task)) {
				return;
			}
			if (null == mediaListBean) {
				// A failed fetch shows the failure text only for target-2 tasks and only when
				// there is no header.
				if (null != mNodata && task.target == 2) {
					if(mListView.getRefreshableView().getHeaderViewsCount()<=0){
						mNodata.setText(R.string.brarefen_data_fail);
						mNodata.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Only target-2 replies for the current page are applied, so a stale page arriving
				// after a reset is dropped.
				if (task.target == 2 && mPageIndex == mediaListBean.getPageIndex()) {
					// Exactly 50 items means more may follow. Any other size, such as 37 or 0, or
					// a null list, ends paging.
					if (null != mediaListBean.getList() && mediaListBean.getList().size() == PAGESIZE) {
						mHasMore = true;
					} else {
						mHasMore = false;
					}
					if (null != mediaListBean.getList() && mediaListBean.getList().size() > 0) {
						// Page 0 replaces the rows only when it has items, so a refresh that
						// returns nothing keeps the rows already shown.
						if (mPageIndex == 0)
							mMediaList.clear();
						mMediaList.addAll(mediaListBean.getList());
					}
					// Advances even when the page was empty.
					mPageIndex++;
					if (null != mAdapterMedia) {
						mAdapterMedia.notifyDataSetChanged();
					}
					if (null != mNodata) {
						if (mMediaList.size() > 0) {
							mNodata.setVisibility(View.GONE);
						} else {
							if(mListView.getRefreshableView().getHeaderViewsCount()<=0){
								mNodata.setText(R.string.brarefen_data_nodata);
								mNodata.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			// Replies from tasks with other targets leave mGetting set.
			if (task.target == 2) {
				mGetting = false;
			}
			if (!mGetting)
				showprogress(false);
			mTaskList.remove(task);
			mRefreshTime = System.currentTimeMillis();
		}

		@Override
		public void doneDetail(MediaBean mediaBean) {

		}
	};

	@Override
	public void onResume() {
		// 超过三分钟未刷新则重新拉取
		if (System.currentTimeMillis() - mRefreshTime > 3*60 * 1000) {
			// Clearing mTaskList drops any in-flight reply. The old rows stay until page 0 arrives
			// with items.
			mPageIndex = 0;
			mGetting = false;
			mHasMore = true;
			mTaskList.clear();
			toFetchMedia();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Set first, so media and ad replies that arrive later are ignored.
		mRunning = false;

		mMediaList.clear();
		mAdapterMedia.notifyDataSetChanged();

		if(null!=adView)
			adView.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	public View getMainView() {
		return mMainView;
	}
}

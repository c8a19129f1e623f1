/*
 * Builds the screen for one column: it inflates the layout, loads that column's subcolumns into a
 * horizontal tab strip, and pages media items for the selected subcolumn into a news list.
 * getColumns selects the first subcolumn and calls toFetchMedia, tab clicks reset paging and call
 * it again, and each MediaTask result comes back through mListenerMedia, which appends the page
 * and updates the empty-state text and progress dialog. mPageIndex, mHasMore, mGetting and
 * mTaskList are shared by these paths; together they stop overlapping fetches and drop results
 * from superseded tasks.
 */
package com.telnozo.view.qingyunhui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.SWToast;
import com.base.widget.HorizontalListView;
import com.base.widget.HorizontalListViewAdapter;
import com.brarefen.news.adapter.NewsAdapter;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.cms.column.ColumnAsyncTaskDoneListener;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.column.ColumnManager;
import com.telnozo.cms.column.ColumnTask;
import com.telnozo.cms.media.MediaAsyncTaskDoneListener;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaListBean;
import com.telnozo.cms.media.MediaTask;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QingYunHuiView {
	private static final String TAG = "QingYunHuiView";

	/** 分页条目数量 */
	private static final int PAGESIZE = 50;
	/**
	 * Thumbnail aspect ratio of 170:125 used to size list images.
	 */
	private static final int m_nColWidth = 170;
	private static final int m_nColHeight = 125;
	private View mMainView = null;
	/**
	 * mHasMore turns false once a page comes back shorter than PAGESIZE; mGetting is true while a
	 * list request is pending.
	 */
	private boolean mHasMore = true;
	private boolean mGetting = false;
	/**
	 * Zero-based page requested next; advanced only when a matching page result arrives.
	 */
	private int mPageIndex = 0;
	private SlidingMenuClickListener mListener = null;
	private ListView mListView;
	private HorizontalListView mColumnListView = null;

	private HorizontalListViewAdapter mColumnAdapter = null;
	private int mColumnIndex = 0;
	private ColumnBean mCurColumnBean = null;
	/**
	 * 标题
	 */
	private TextView mTitleView = null;
	/**
	 * 空数据的时候
	 */
	private TextView mNodata = null;
	private DialogProgress mDialogProgress = null;
	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();
	private ArrayList<ColumnBean> mColumnBeanList = new ArrayList<ColumnBean>();
	private Object mSyncObject = new Object();

	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	private boolean mRunning = true;
	private NewsAdapter mAdapterMedia = null;
	private ColumnBean mColumnBean = null;
	/**
	 * Tasks whose results are still wanted; doneList drops results from any task not in this list.
	 */
	private ArrayList<MediaTask> mTaskList = new ArrayList<MediaTask>();
	private ExecutorService mExecutorService = Executors.newCachedThreadPool();

	public QingYunHuiView(Context context, SlidingMenuClickListener listener, ColumnBean columnBean) {
		mMainView = LayoutInflater.from(context).inflate(R.layout.qingyunhui, null);
		mColumnBean = columnBean;
		mListener = listener;

		// Two thumbnails per row with 18dp of total margin: on a 1080px screen at density 3 this
		// is (1080 - 54) / 2 = 513px wide, and the height below is 513 * 125 / 170 = 377px after
		// integer division.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels - 18 * context.getResources().getDisplayMetrics().density) / 2;
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(width, width * m_nColHeight / m_nColWidth));
		mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_default));

		mTitleView = (TextView) mMainView.findViewById(R.id.up_title);
		if (mTitleView != null && mColumnBean != null) {
			mTitleView.setText(mColumnBean.getTitle());
		}

		mNodata = (TextView) mMainView.findViewById(R.id.nodata);
		mDialogProgress = DialogProgress.create(mMainView.getContext(), "", true, true, null);
		mColumnListView = (HorizontalListView) mMainView.findViewById(R.id.column_listview);
		mColumnAdapter = new HorizontalListViewAdapter(context, R.layout.horizontal_column_item,
				R.id.horizontal_column_item_text, R.drawable.filter_column_focus,
				R.drawable.filter_column_unfocus, context.getResources()
						.getColor(R.color.fushi_text_black_title), context.getResources().getColor(
						R.color.fushi_text_black_title));
		mColumnListView.setAdapter(mColumnAdapter);
		// The strip stays hidden until getColumns finds at least one subcolumn.
		mColumnListView.setVisibility(View.GONE);

		mColumnListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "mColumnListView, onItemClick, position = " + position + ", mColumnIndex = " + mColumnIndex);
				// Tapping the tab already selected does nothing; a new tab clears the items,
				// forgets pending tasks so their late results are dropped, and restarts from page
				// 0 with the fetch gate open.
				if (mColumnIndex != position) {
					mColumnIndex = position;
					mCurColumnBean = mColumnBeanList.get(mColumnIndex);
					mColumnAdapter.setSelected(view, mColumnIndex);
					mColumnAdapter.notifyDataSetChanged();

					mMediaList.clear();
					mTaskList.clear();
					mAdapterMedia.notifyDataSetChanged();
					mHasMore = true;
					mPageIndex = 0;
					mGetting = false;
					toFetchMedia();
				}
			}
		});
		mListView = (ListView) mMainView.findViewById(R.id.listview);
		mAdapterMedia = new NewsAdapter((Activity) mMainView.getContext(), mMediaList);
		mListView.setAdapter(mAdapterMedia);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the end of mMediaList are only logged.
				if (mMediaList != null && position < mMediaList.size()) {
					openMedia(mMediaList.get(position));
				} else {
					Log.e(TAG, "onItemClick, position = " + position + ", columnList = " + mMediaList);
				}
			}
		});
		getColumns();
		View vv = mMainView.findViewById(R.id.drawer_change_btn);
		vv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.click();
				}
			}
		});
	}

	/** 打开文章，影集**/
	private void openMedia(MediaBean bean) {
		StaticMethod.openMedia((Activity) mMainView.getContext(), bean, null);
	}

	/**
	 * 获取子栏目列表
	 */
	private void getColumns() {
		new ColumnTask(new ColumnAsyncTaskDoneListener() {
			@Override
			public void done(ArrayList<ColumnBean> list) {
				if (mColumnBean != null) {
					// The strip is filled from ColumnManager.parseList's result for this view's
					// column id; nothing happens when no column was supplied.
					mColumnBeanList = ColumnManager.parseList(list, mColumnBean.getId());
					if (mColumnBeanList != null && mColumnBeanList.size() > 0) {
						mColumnAdapter.notifyDataSetChanged();
						mColumnIndex = 0;
						// The first subcolumn becomes current and its media is fetched at once;
						// with no subcolumns the strip is hidden and no media request is made.
						mColumnAdapter.setSelected(null, 0);
						mCurColumnBean = mColumnBeanList.get(mColumnIndex);
						mColumnListView.setVisibility(View.VISIBLE);
						ArrayList<String> cl = new ArrayList<String>();
						for (ColumnBean bean : mColumnBeanList) {
							cl.add(bean.getTitle());
						}
						mColumnAdapter.setList(cl);
						toFetchMedia();
					} else {
						mColumnAdapter.setList(null);
						mColumnListView.setVisibility(View.GONE);
					}
				}
			}
		}).executeOnExecutor(Executors.newCachedThreadPool(), true);
	}

	/**
	 * 弹进度
	 * 
	 * @param show
	 */
	private void showprogress(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(mMainView.getContext(), "", true, true, null);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}

	}

	/**
	 * 加载列表数据
	 */
	private void toFetchMedia() {
		// With no further pages or no subcolumn chosen, nothing is requested: the text reads
		// data-over when items exist (plus a toast), or no-data when the list is empty.
		if (!mHasMore || mCurColumnBean == null) {
			showprogress(false);
			if (mMediaList.size() > 0) {
				if (mNodata != null) {
					mNodata.setText(R.string.brarefen_data_over);
					mNodata.setVisibility(View.VISIBLE);
				}
				SWToast.getToast().toast(R.string.brarefen_data_over, 1);
			} else {
				if (mNodata != null) {
					mNodata.setText(R.string.brarefen_data_nodata);
					mNodata.setVisibility(View.VISIBLE);
				}
			}
			return;
		}
		if (mNodata != null) {
			mNodata.setVisibility(View.GONE);
		}
		// A fetch already in flight only re-shows the progress dialog, so repeated calls never
		// start overlapping pages.
		if (mGetting) {
			showprogress(true);
			return;
		}
		mGetting = true;
		showprogress(true);
		// Keeps only the three newest tracked tasks before adding this one, e.g. five tracked
		// becomes three, then four; results of the dropped tasks are ignored later.
		if (mTaskList.size() > 3) {
			int clear = mTaskList.size() - 3;
			for (int i = 0; i < clear; i++) {
				mTaskList.remove(0);
			}
		}
		MediaTask task = new MediaTask(mListenerMedia, mCurColumnBean.getId(), -1, -1, null, null, mPageIndex, PAGESIZE);
		mTaskList.add(task);
		task.executeOnExecutor(mExecutorService, "");
	}

	private MediaAsyncTaskDoneListener mListenerMedia = new MediaAsyncTaskDoneListener() {
		@Override
		public void doneList(MediaListBean mediaListBean, MediaTask task) {
			// Results arriving after onDestroy, or from tasks no longer tracked, are discarded
			// without touching the UI or mGetting.
			if (!mRunning || task == null || !mTaskList.contains(task)) {
				return;
			}
			if (mediaListBean == null) {
				// A failed load shows the failure text only for tasks whose target is 2.
				if (mNodata != null && task.target == 2) {
					mNodata.setText(R.string.brarefen_data_fail);
					mNodata.setVisibility(View.VISIBLE);
				}
			} else {
				// The page number must match mPageIndex, so a late or repeated page is not
				// appended twice.
				if (task.target == 2 && mPageIndex == mediaListBean.getPageIndex()) {
					// A full page of 50 means more may follow; 37 items, an empty page or a null
					// list ends paging.
					if (mediaListBean.getList() != null && mediaListBean.getList().size() == PAGESIZE) {
						mHasMore = true;
					} else {
						mHasMore = false;
					}
					if (mediaListBean.getList() != null && mediaListBean.getList().size() > 0) {
						// Page 0 replaces whatever is shown instead of appending to it.
						if (mPageIndex == 0) {
							mMediaList.clear();
						}
						mMediaList.addAll(mediaListBean.getList());
					}
					// Advances even for an empty page, in which case mHasMore is already false.
					mPageIndex++;
					if (mAdapterMedia != null) {
						mAdapterMedia.notifyDataSetChanged();
					}
					if (mNodata != null) {
						if (mMediaList.size() > 0) {
							mNodata.setVisibility(View.GONE);
						} else {
							mNodata.setText(R.string.brarefen_data_nodata);
							mNodata.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// Only target-2 results reopen the fetch gate, and the dialog is dismissed only once
			// no fetch is pending.
			if (task.target == 2) {
				mGetting = false;
			}
			if (!mGetting) {
				showprogress(false);
			}
			mTaskList.remove(task);
		}

		@Override
		public void doneDetail(MediaBean bean) {
		}
	};

	public View getMainView() {
		return mMainView;
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	public void onDestroy() {
		// Clearing mRunning makes mListenerMedia ignore tasks that finish after destruction.
		mRunning = false;
		mMediaList.clear();
		mAdapterMedia.notifyDataSetChanged();
	}

	public boolean onKeyDown(int keyCode) {
		return false;
	}
}

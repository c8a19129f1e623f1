/*
 * Shows a column's media items in a grid and loads them in pages of 50 through MediaTask on a
 * cached thread pool. The constructor sizes the cells from the screen width, wires the click and
 * scroll listeners, and requests the first page. Scrolling to the last cell requests the next page
 * while mHasMore is set. The listener merges a returned page only when its page index equals
 * mPageIndex, then advances the index, refreshes the adapter and updates the no-data label.
 * mGetting blocks overlapping requests, and after onDestroy clears mRunning, late results are
 * ignored.
 */
package com.telnozo.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.SWToast;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.media.MediaAsyncTaskDoneListener;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaListBean;
import com.telnozo.cms.media.MediaTask;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WidgetBlock extends NestView {
	private static final String TAG = "WidgetBlock";
	public boolean mRunning = true;//是否在前台显示
	public ColumnBean mColumnBean = null;
	/**
	 * A page of exactly this size sets mHasMore, so a final page of exactly 50 items leads to one
	 * more request, whose shorter or empty result clears the flag.
	 */
	private final static int PAGESIZE = 50;
	
	private boolean mHasMore = false;
	private boolean mGetting = false;
	/**
	 * Index of the next page to request; advanced after every accepted response, including an
	 * empty one.
	 */
	private int mPageIndex = 0;
	private TextView mNodata = null;
	private DialogProgress mDialogProgress = null;

	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();
	private Object mSyncObject = new Object();

	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	
	private GridView mGridView = null;
	
	/**
	 * Holds requests that have not yet reported back; each task removes itself in doneList.
	 */
	private ArrayList<MediaTask> mTaskList = new ArrayList<MediaTask>();
	private ExecutorService mExecutorService = Executors.newCachedThreadPool();
	
	private MediaAsyncTaskDoneListener mListenerMedia = new MediaAsyncTaskDoneListener() {
		@Override
		public void doneList(MediaListBean mediaListBean, MediaTask task) {
			// Results that arrive after onDestroy, or that carry no task, change nothing.
			if (mRunning == false || task == null) {
				return;
			}
			if (mediaListBean == null) {
				// Only results whose task target is 2 touch the label, the list or the page
				// counter.
				if (mNodata != null && task.target == 2) {
						mNodata.setText(R.string.brarefen_data_fail);
						mNodata.setVisibility(View.VISIBLE);
				}
			} else {
				// A response for a page other than mPageIndex is dropped, for example a late page
				// 0 arriving when mPageIndex is already 1; mGetting is still reset below.
				if (task.target == 2
						&& mPageIndex == mediaListBean.getPageIndex()) {
					if (mediaListBean.getList() != null && mediaListBean.getList().size() == PAGESIZE) {
						mHasMore = true;
					} else {
						mHasMore = false;
					}
					if (mediaListBean.getList() != null && mediaListBean.getList().size() > 0) {
						// Page 0 replaces whatever the list held instead of appending to it.
						if (mPageIndex == 0) {
							mMediaList.clear();
						}
						mMediaList.addAll(mediaListBean.getList());
					}
					mPageIndex++;
					if (mAdapterGrid != null) {
						mAdapterGrid.notifyDataSetChanged();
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
			// Only a target-2 task ends the current fetch, which lets the scroll listener or
			// onResume start the next one.
			if (task.target == 2) {
				mGetting = false;
			}
			if (mGetting == false) {
				showprogress(false);
			}

			mTaskList.remove(task);
		}

		@Override
		public void doneDetail(MediaBean bean) {}
	};
	
	private BaseAdapter mAdapterGrid = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// For an out-of-range position the recycled view is returned unchanged, and it may be
			// null.
			if (mMediaList == null || position < 0 || position >= mMediaList.size()) {
				return convertView;
			}
			ItemHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ItemHolder();
				convertView = LayoutInflater.from(mMainView.getContext()).inflate(R.layout.column_item, null);
				viewHolder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
				viewHolder.date = (TextView) convertView.findViewById(R.id.date);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				//设置宽高
				ViewGroup.LayoutParams params = viewHolder.rela.getLayoutParams();
				// The cell size comes from the bitmap size computed in the constructor, so every
				// cell has the same dimensions.
				params.width = mDisplayConfig.getBitmapMaxSize().getWidth();
				params.height = mDisplayConfig.getBitmapMaxSize().getHeight();
				viewHolder.rela.setLayoutParams(params);
				
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemHolder) convertView.getTag();
			}
			// The first time position 0 is bound, a timestamp is stored on the parent. After that,
			// any rebind of position 0 within 2000 ms of it returns the view without rebinding when
			// the view already shows that item, to stop repeated refreshes of the first cell.
			if (position == 0) {
				//防止第0个位置重复刷新
				if (parent.getTag(R.id.image) != null) {
					long lasttime = (Long) parent.getTag(R.id.image);
					if (viewHolder.bean == mMediaList.get(position) && System.currentTimeMillis() - lasttime < 2000) {
						return convertView;
					}
				} else {
					parent.setTag(R.id.image, System.currentTimeMillis());
				}
			}

			MediaBean bean = mMediaList.get(position);
			viewHolder.bean = bean;
			viewHolder.text.setText(bean.getTitle());
			// The creation time is multiplied by 1000 as a long to turn it into milliseconds
			// before formatting it as month-day.
			viewHolder.date.setText(DateFormat.format("MM-dd", bean.getCreateTime() * 1000l));
			ImageLoader.getInstance().displayImage(bean.getImgMiddleUrl(), viewHolder.image, Options.getHeadOptions());
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mMediaList == null ? 0 : mMediaList.size();
		}
	};
	private class ItemHolder {
		RelativeLayout rela;
		TextView date;
		ImageView image;
		TextView text;
		MediaBean bean;
	}
	//成员函数
	@SuppressWarnings("deprecation")
	public WidgetBlock(Context context, ColumnBean columnBean) {
		mMainView = LayoutInflater.from(context).inflate(R.layout.nestblock, null);
		mColumnBean = columnBean;
		
		// Half the screen width minus 18 dp, so two cells fit across; e.g. 1080 px at density 3
		// gives (1080 - 54) / 2 = 513, and the height below is 513 * 20 / 29 = 353.
		int max = (int) (context.getResources().getDisplayMetrics().widthPixels - 18 * context.getResources().getDisplayMetrics().density) / 2;
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(max, max * 20 / 29));
		mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_default));
		
		mNodata = (TextView)mMainView.findViewById(R.id.nodata);
		mDialogProgress = DialogProgress.create(mMainView.getContext(), "", true, true, null);
		
		mGridView = (GridView) mMainView.findViewById(com.base.emoji.R.id.gridview);
		mGridView.setAdapter(mAdapterGrid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a click that arrives after the list shrank, such as after
				// onDestroy clears it.
				if (mMediaList == null || position >= mMediaList.size()) {
					Log.e(TAG, "onItemClick, position = " + position + ", columnList = " + mMediaList);
					return;
				}
				openMedia(mMediaList.get(position));
			}
			
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly, so the mHasMore and mGetting checks keep it to one
				// request per page.
				if (mGridView.getLastVisiblePosition() == (totalItemCount - 1) && mHasMore == true && mGetting == false) {
					toFetchMedia();
				}
			}
		});

		// The first page is requested as soon as the view is built.
		toFetchMedia();
	}
	
	private void openMedia(MediaBean bean) {
		// The cast requires the inflating context to be an Activity; any other context throws a
		// ClassCastException here.
		StaticMethod.openMedia((Activity)mMainView.getContext(), bean, mColumnBean);
	}

	private void showprogress(boolean isShow) {
	}
	
	private void toFetchMedia() {
		if (mColumnBean != null) {
			if(mNodata != null)
				mNodata.setVisibility(View.GONE);
			// While a fetch is running, no second task is started.
			if (mGetting) {
				showprogress(true);
				return;
			}
			mGetting = true;
			showprogress(true);
			// Keeps the three newest tasks before adding a new one, so the list holds at most
			// four. Removing a task only drops the reference; the task still runs and still calls
			// doneList.
			if (mTaskList.size() > 3) {
				int count = mTaskList.size() - 3;
				for (int i = 0; i < count; ++i) {
					mTaskList.remove(0);
				}
			}
			// Requests page mPageIndex with PAGESIZE items, and each result is checked against
			// mPageIndex when it returns.
			MediaTask task = new MediaTask(mListenerMedia, mColumnBean.getId(), -1, -1, null, null, mPageIndex, PAGESIZE);
			mTaskList.add(task);
			task.executeOnExecutor(mExecutorService, new String[] { "" });
		} else {
			// Without a column nothing can be fetched: a non-empty list shows the end-of-data text
			// and a toast, and an empty one shows the no-data text.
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
		}
	}

	@Override
	public void onDestroy() {
		// Cleared first so that any callback that is still pending returns early.
		mRunning = false;
		mMediaList.clear();
		mAdapterGrid.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Returning false leaves every key event to the caller.
		return false;
	}

	@Override
	public void onResume() {
		// A refetch happens only when nothing is shown, and it requests the current value of
		// mPageIndex.
		if (mMediaList == null || mMediaList.size() == 0) {
			toFetchMedia();
		}
	}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}
	
	public View getMainView() {
		return mMainView;
	}
}

/*
 * Shows a bar of columns and a paged list of media for one column id, inside a host view passed in
 * by the caller. The constructor starts a thread that polls until columns for that id can be
 * found, then posts MSG_COLUMN_DONE to mHandler, which fills the bar, selects the first column and
 * asks for page 0. Each request replaces mFetchMediaParam and queues a FetchMediaRunnable; its
 * FETCH_DONE result is kept only if its param equals the latest one, then appended to mMediaList
 * for the list adapter. Column clicks, column sync callbacks, scrolling to the end and onResume
 * all request pages through toFetchMedia, and mSyncObject guards the media list and paging
 * counters.
 */
package com.telnozo.view.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.player.DetailManager;
import com.base.player.DetailProvider;
import com.base.player.PlayerVideo;
import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.base.widget.HorizontalListView;
import com.base.widget.HorizontalListViewAdapter;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.sdk.column.ColumnManager;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaListBean;
import com.telnozo.sdk.mediautil.FetchMediaParam;
import com.telnozo.sdk.mediautil.FetchMediaRunnable;
import com.telnozo.sdk.mediautil.FetchMediaRunnableManager;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.sdk.sync.OnColumnSyncListener;
import com.telnozo.sdk.sync.SyncManager;
import com.telnozo.sdk.util.Tools;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class LiveMediaView {

	private static final String TAG = LiveMediaView.class.getSimpleName();
	/** app启动后，获取到栏目成功的消息 */
	private static final int MSG_COLUMN_DONE = 1;
	/** 适应栏目，不能小于主布局，居中 */
	private static final int MSG_ADJUST_COLUMN = 2;
	/** 显示列表请求等待框 */
	private static final int MSG_SHOW_MEDIA_LOADING = 3;
	/** 隐藏列表请求等待框 */
	private static final int MSG_HIDE_MEDIA_LOADING = 4;

	/** 每页大小 */
	private static final int PAGESIZE = 50;

	/** 一个锁 */
	public static Object mSyncObject = new Object();
	/** 上下文 */
	private Context mContext = null;
	/** 主控件 */
	private View mMainView = null;
	/** 媒体列表 */
	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();
	/** 栏目列表 */
	private ArrayList<ColumnBean> mColumnBeanList = new ArrayList<ColumnBean>();
	/** 媒体总页数 */
	private int mPageCount = 1;
	/** 页标（默认从0开始） */
	private int mPageIndex = 0;
	/** 总数量 */
	private int mTotalCount = 0;
	/** 第一个可见项 */
	private int mMediaGridFirstVisibleItem = -1;
	private boolean mIsRunning = true;
	/** 栏目列表 */
	private HorizontalListView mColumnListView = null;
	/** 栏目列表适配器 */
	private HorizontalListViewAdapter mColumnAdapter = null;
	/** 错误编号 */
	private final int ERROR_INDEX = -1;
	/** 栏目编号 */
	private int mColumnIndex = 0;
	/** 媒体编号 */
	private int mMediaIndex = -1;
	/** 媒体列表 */
	private ListView mMediaListView = null;
	/** 高度 */
	private int mImgHeight = 0;
	/** 宽度 */
	private int mImgWidth = 0;
	/** 获取媒体参数 */
	private FetchMediaParam mFetchMediaParam = null;
	/** 等待 */
	private DialogProgress mDialogProgress = null;
	/** 提示框 */
	private TextView mTextNodata = null;
	/** 线程运行标识 */
	private volatile boolean mRunning = true;
	/** 栏目头标识 */
	private int mColumnId = 0;

	/** Handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		/** 处理 */
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			Log.i(TAG, "hanlder, msg.what = " + msg.what);
			// Handler() binds to the looper of the thread that builds this object, so these cases
			// run there, one at a time.
			switch (msg.what) {
			case MSG_COLUMN_DONE:
				// The list is still empty when the polling thread stopped through onDestroy before
				// it found columns, because it posts this message either way.
				if (mColumnBeanList.size() == 0) {
					Log.w(TAG, "mColumnBeanList.size() == 0");
					break;
				}

				ArrayList<String> tempNameList = new ArrayList<String>();
				for (ColumnBean tempBean : mColumnBeanList) {
					tempNameList.add(tempBean.getTitle());
				}
				mColumnAdapter.setList(tempNameList);

				// The first column is selected before the fetch, so toFetchMedia requests page
				// mPageIndex of column 0.
				mColumnIndex = 0;
				mColumnAdapter
						.setSelected(mColumnListView.getChildAt(0), mColumnIndex);
				mColumnAdapter.notifyDataSetChanged();

				toFetchMedia();

				// With one column there is nothing to switch between, so the bar stays hidden.
				if (mColumnBeanList.size() == 1) {
					mColumnListView.setVisibility(View.GONE);
				} else {
					mColumnListView.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_ADJUST_COLUMN:
				// Centers a bar narrower than the main view by padding half the spare width on
				// each side; a 1000 px main view and a 600 px bar give 200 px left and right.
				if (mColumnListView.getWidth() < mMainView.getWidth()) {
					mColumnListView.setVisibility(View.VISIBLE);
					mColumnListView.setPadding(
							(mMainView.getWidth() - mColumnListView.getWidth())
									/ 2,
							0,
							(mMainView.getWidth() - mColumnListView.getWidth())
									/ 2, 0);
				}
				break;
			case FetchMediaRunnable.FETCH_START:
				// 显示等待框
				mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
				break;
			case FetchMediaRunnable.FETCH_CANCEL:
				// 根据列表是否为空切换显示，并取消等待框
				if (mMediaList.size() > 0) {
					mTextNodata.setVisibility(View.GONE);
					mMediaListView.setVisibility(View.VISIBLE);
				} else {
					mMediaListView.setVisibility(View.GONE);
					mTextNodata.setVisibility(View.VISIBLE);
				}
				mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
				break;
			// A result is applied only when its param equals mFetchMediaParam, so a reply to a
			// request replaced by a later column switch or page request is dropped.
			case FetchMediaRunnable.FETCH_DONE:
				Bundle data = msg.getData();
				if (null != data) {
					FetchMediaParam tempParam = (FetchMediaParam) data
							.getSerializable("Param");
					if (null != tempParam
							&& tempParam.equals(mFetchMediaParam)) {
						MediaListBean result = (MediaListBean) data
								.getSerializable("RESULT");
						if (null != result) {
							synchronized (mSyncObject) {
								// Page 0 replaces the list and later pages append; mPageIndex then
								// moves on, so after page 0 of a result with pagecount 3,
								// mPageIndex is 1 and mPageCount is 3.
								if (mPageIndex == 0) {
									mMediaList.clear();
								}
								mPageIndex++;
								mPageCount = result.getPagecount();
								if (result.getList() != null
										&& result.getList().size() > 0) {
									mMediaList.addAll(result.getList());
									notifyAdapter();
								}
								mTotalCount = result.getTotalcount();
							}
						}
						// -1 marks a column whose first page has not arrived yet; the first
						// accepted reply sets it to 0.
						if (mMediaGridFirstVisibleItem == -1) {
							mMediaGridFirstVisibleItem = 0;
						}

						// 取消等待框
						mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
					}
				} else {
					Log.w(TAG,
							"FetchMediaRunnable.FETCH_DONE, null == data");
				}
				// Visibility is updated even for dropped or empty replies, so an empty column
				// shows the no-data text.
				if (mMediaList.size() > 0) {
					mTextNodata.setVisibility(View.GONE);
					mMediaListView.setVisibility(View.VISIBLE);
				} else {
					mMediaListView.setVisibility(View.GONE);
					mTextNodata.setVisibility(View.VISIBLE);
				}
				// Reported to FetchMediaRunnableManager for every FETCH_DONE, dropped or not.
				FetchMediaRunnableManager.runnableDone();
				break;
			case MSG_SHOW_MEDIA_LOADING:
				break;
			case MSG_HIDE_MEDIA_LOADING:
				break;
			default:
				break;
			}
		}

	};

	/** 线程 */
	private Thread mThread = new Thread(new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
			int count = 0;
			long startTime = System.currentTimeMillis();
			boolean hideTipsFlag = false;
			// The loop ends when columns are found or when onDestroy clears mRunning.
			while (mColumnBeanList.size() == 0 && mRunning) {
				// The loading message is hidden once, after 20 seconds without columns.
				if (!hideTipsFlag
						&& System.currentTimeMillis() - startTime > 20000) {
					// 执行一次
					hideTipsFlag = true;
					mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
				}
				// ColumnManager is only queried when SoapClient.getEpgs() returns text that is
				// neither empty nor the literal "null"; otherwise the thread retries every 3
				// seconds.
				if (!TextUtils.isEmpty(SoapClient.getEpgs())
						&& !SoapClient.getEpgs().equals("null")) {
					count++;
					// 载入栏目，此处栏目必须获取到
					ArrayList<ColumnBean> tempList = null;
					ArrayList<ColumnBean> columnList = ColumnManager.getAll();
					if (null != columnList && columnList.size() > 0) {
						// Children of mColumnId are tried first; if there are none, the column
						// with that id itself is taken from the full list, which gives a
						// one-column bar.
						tempList = ColumnManager.get(mColumnId);
						if (null == tempList || tempList.size() == 0) {
							// 在全部栏目中查找
							ArrayList<ColumnBean> kidsList = new ArrayList<ColumnBean>();
							for (ColumnBean bean : columnList) {
								if (bean.getId() == mColumnId) {
									kidsList.add(bean);
									break;
								}
							}

							if (kidsList.size() == 1) {
								tempList = kidsList;
							}
						}
					}
					if (null != tempList && tempList.size() > 0) {
						synchronized (mSyncObject) {
							mColumnBeanList.addAll(tempList);
						}

						// Leaves the loop right after the columns are stored, without sleeping
						// again.
						break;
					}

					// Back-off: attempts 1 to 30 sleep 3 seconds each, about 90 seconds in all,
					// then the 31st sleeps 30 seconds and the count starts again.
					if (count > 30) {
						// 执行一次
						count = 0;
						hideTipsFlag = true;
						mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
						try {
							// An interrupt from onDestroy ends the sleep early; the exception is
							// swallowed and the loop exits because mRunning is already false.
							Thread.sleep(30000);
						} catch (Exception e) {
						}
					} else {
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
					}
				} else {
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
					}
				}
			}
			// Also sent when the loop ended through mRunning, and then handled as an empty column
			// list.
			mHandler.sendEmptyMessage(MSG_COLUMN_DONE);
		}
	});

	/** 回调监听器 */
	private OnColumnSyncListener mOnColumnSyncListener = new OnColumnSyncListener() {

		// columnId, isSync and syncNum are not used; any sync change reloads the current column
		// from page 0.
		public void onColumnSyncChange(int columnId, int isSync, int syncNum) {
			if (mColumnBeanList != null && mColumnBeanList.size() > 0) {
				if (mColumnIndex >= 0 && mColumnIndex < mColumnBeanList.size()) {
					int temp = mColumnIndex;
					// Setting ERROR_INDEX first makes the click listener's changed-index check
					// pass, so the replayed click on the same position clears paging and fetches
					// again.
					mColumnIndex = ERROR_INDEX;
					if (null != mColumnListView.getOnItemClickListener()) {
						mColumnListView
								.getOnItemClickListener()
								.onItemClick(mColumnListView,
										mColumnListView.getChildAt(temp), temp,
										0);
					}
				}
			}
		}

	};

	/** 适配器 */
	private BaseAdapter mMediaListAdapter = new BaseAdapter() {

		public int getCount() {
			synchronized (mSyncObject) {
				return mMediaList.size();
			}

		}

		// Returns the position itself, not the MediaBean.
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			synchronized (mSyncObject) {
				if (position < mMediaList.size()) {
					MediaBean mediaBean = mMediaList.get(position);
					// A recycled row is kept only when its holder was built for an equal bean;
					// otherwise a new row is inflated, so the tag cast assumes convertView came
					// from this adapter.
					if (null != convertView
							&& mediaBean
									.equals(((ItemHolder) convertView.getTag()).mediaBean)) {
						// 复用无需处理
					} else {
						convertView = LayoutInflater.from(parent.getContext())
								.inflate(R.layout.live_list_item, null);
						ItemHolder holder = new ItemHolder();
						ViewUtils.inject(holder, convertView);
						holder.mediaBean = mediaBean;
						convertView.setTag(holder);
					}

					ItemHolder holder = (ItemHolder) convertView.getTag();
					/* 展示标题 */
					holder.title.setText(Tools.parseNull(mediaBean.getTitle()));
					/* 展示缩略图 */
					String strImgUrl = mediaBean.getThumbnail();
					// Falls back to the full image when the thumbnail URL is null or empty.
					if (null == strImgUrl || strImgUrl.equals("")) {
						strImgUrl = mediaBean.getImage();
					}
					// The home_tv drawable is shown while loading and on failure, and the bitmap
					// is capped at mImgWidth by mImgHeight.
					BitmapDisplayConfig mBigPictureDisplayConfig = new BitmapDisplayConfig();
					mBigPictureDisplayConfig.setLoadingDrawable(mContext
							.getResources().getDrawable(R.drawable.home_tv));
					mBigPictureDisplayConfig
							.setLoadFailedDrawable(mContext.getResources()
									.getDrawable(R.drawable.home_tv));
					mBigPictureDisplayConfig.setBitmapMaxSize(new BitmapSize(
							mImgWidth, mImgHeight));
					CustomBitmapLoadCallBack.setTag(holder.image,
							strImgUrl);
					BitmapHelp
							.getBitmapUtils(mContext
									.getApplicationContext())
							.display(holder.image,
									strImgUrl,
									mBigPictureDisplayConfig,
									new CustomBitmapLoadCallBack());
					return convertView;
				} else {
					return null;
				}
			}
		}

	};

	/** 构造函数 */
	@SuppressWarnings("deprecation")
	public LiveMediaView(Context context, View mainView, Handler handler,
			int id) {
		mRunning = true;
		mContext = context;
		mMainView = mainView;
		mColumnId = id;
		/**
		 * 图片尺寸按density换算，加0.5四舍五入。
		 */
		mImgHeight = (int) ((mContext.getResources().getDimensionPixelSize(R.dimen.live_list_item_height)
				/ mContext.getResources().getDisplayMetrics().density) + 0.5f);
		// For example, a dimension of 225 px at density 1.5 gives 150 + 0.5, truncated to 150.
		mImgWidth = (int) ((mContext.getResources().getDimensionPixelSize(R.dimen.live_list_item_width)
				/ mContext.getResources().getDisplayMetrics().density) + 0.5f);
		// Views and adapters must exist before the thread starts, because its final message fills
		// mColumnAdapter and mColumnListView.
		initView();
		mThread.setName(TAG + "mThread");
		mThread.start();
	}

	/** 控件适配器 */
	private class ItemHolderSimple {
		@ViewInject(R.id.title)
		TextView title = null;
		MediaBean mediaBean = null;
	}

	// 大图
	private class ItemHolder {
		@ViewInject(R.id.image)
		private ImageView image;
		@ViewInject(R.id.title)
		TextView title = null;
		MediaBean mediaBean = null;
	}

	/** 通知适配器刷新 */
	private void notifyAdapter() {
		// Several callers run this while holding mSyncObject, together with their change to
		// mMediaList.
		mMediaListAdapter.notifyDataSetChanged();
	}

	/** 初始化控件 */
	private void initView() {

		mTextNodata = (TextView) mMainView.findViewById(R.id.nodata);
		mTextNodata.setText(R.string.nodata_media);

		// 等待
		mDialogProgress = DialogProgress.create(mContext, "", true, true, null);

		// 栏目
		mColumnListView = (HorizontalListView) mMainView.findViewById(R.id.column_listview);
		// The same color is passed twice, so focused and unfocused column text look alike.
		mColumnAdapter = new HorizontalListViewAdapter(mContext,
				R.layout.horizontal_column_item, R.id.horizontal_column_item_text,
				R.drawable.filter_column_focus,
				R.drawable.filter_column_unfocus,
				mContext.getResources().getColor(R.color.fushi_text_black_title),
				mContext.getResources().getColor(R.color.fushi_text_black_title));
		mColumnListView.setAdapter(mColumnAdapter);
		// Hidden until MSG_COLUMN_DONE knows how many columns there are.
		mColumnListView.setVisibility(View.GONE);
		mColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.i(TAG, "mColumnListView, onItemClick, position = "
						+ arg2 + ", mColumnIndex = " + mColumnIndex);
				// Clicking the column already selected does nothing; switching resets the list and
				// all paging counters under the lock, then asks for page 0 of the new column.
				if (mColumnIndex != arg2) {
					mColumnIndex = arg2;
					mColumnAdapter.setSelected(arg1, mColumnIndex);
					mColumnAdapter.notifyDataSetChanged();

					synchronized (mSyncObject) {
						mMediaIndex = ERROR_INDEX;
						mMediaList.clear();
						mPageIndex = 0;
						mPageCount = 1;
						mTotalCount = 0;
						notifyAdapter();
						mMediaGridFirstVisibleItem = -1;
					}
					// 立即处理
					toFetchMedia();
				}
			}
		});

		// 媒体列表
		mMediaListView = (ListView) mMainView.findViewById(R.id.media_listview);
		mMediaListView.setAdapter(mMediaListAdapter);
		mMediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				synchronized (mSyncObject) {
					Log.i(TAG,
							"mMediaListView, onItemClick, position = "
									+ position + ", mMediaList.size() = "
									+ mMediaList.size());
					// The bounds check runs under the lock, because the list can be cleared by a
					// column switch.
					if (position < mMediaList.size()) {
						clickMedia(position);
					}
				}
			}
		});
		// The two true flags make xUtils pause image loading while the list scrolls and while it
		// flings.
		mMediaListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp
				.getBitmapUtils(mContext.getApplicationContext()), true,
				true, new AbsListView.OnScrollListener() {

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						synchronized (mSyncObject) {
							// Requests the next page when the last row is visible and more items
							// remain; with 120 items in all, 50 loaded, mPageIndex 1 and
							// mPageCount 3, page 1 is fetched.
							if (mTotalCount > 0 && mMediaList.size() > 0
									&& mMediaList.size() < mTotalCount
									&& (firstVisibleItem + visibleItemCount >= totalItemCount)
									&& mPageIndex < mPageCount) {
								toFetchMedia();
							}
						}
					}
				}));

		// Registered under the class's simple name, not per instance.
		SyncManager.addOnColumnSyncListener(LiveMediaView.class.getSimpleName(),
				mOnColumnSyncListener);
	}

	/**
	 * 点击事件监听
	 * 
	 * @param position 点击位置
	 */
	private void clickMedia(int position) {
		// Stores the row after the clicked one; this runs under mSyncObject held by the click
		// listener.
		mMediaGridFirstVisibleItem = position + 1;
		MediaBean bean = mMediaList.get(position);
		// Only meta values 5 and 0 open the player; any other meta is just logged.
		if (5 == bean.getMeta() || bean.getMeta() == 0) {
			mMediaIndex = position;
			
			DetailProvider detailProvider = new DetailProvider();
			
			//play detail
			MediaBean detailBean = mMediaList.get(mMediaIndex);
			//play list
			detailProvider.urlBeanList.addAll(detailBean.getUrls());
			
			Intent intent = new Intent(mContext,PlayerVideo.class);
			intent.putExtra("BEAN", detailBean);
			DetailManager.getInstance().setDetailProvider(detailProvider);
			intent.putExtra("COLUMNBEAN", mColumnBeanList);
			intent.putExtra("COLUMNINDEX", mColumnIndex);
			intent.putExtra("MEDIAINDEX", mMediaIndex);
			mContext.startActivity(intent);
			
		} else {
			Log.w(TAG, "clickMedia,dismatch meta = " + bean.getMeta()
					+ ", position = " + position + ", title = " + bean.getTitle());
		}
	}

	/** 获取列表 */
	private void toFetchMedia() {
		// Does nothing without a valid column or once every page is loaded; after 3 of 3 pages,
		// mPageIndex 3 is not below 3.
		if (mColumnIndex >= 0 && mColumnIndex < mColumnBeanList.size()
				&& mPageIndex < mPageCount) {
			mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
			// Replacing the param makes replies to any earlier request stale in FETCH_DONE.
			mFetchMediaParam = new FetchMediaParam(mPageIndex,
					mColumnBeanList.get(mColumnIndex).getId());
			mFetchMediaParam.pageSize = PAGESIZE;
			FetchMediaRunnable taskRunnable = new FetchMediaRunnable(
					mFetchMediaParam, mHandler);
			FetchMediaRunnableManager.add(taskRunnable);
		}

	}

	//接口方法
	/** 比如menu，back等等键值处理 */
	public boolean onKeyDown(int keyCode) {
		// Never consumes a key, so the host keeps handling them.
		return false;
	}
	
	public View getMainView() {
		return mMainView;
	}
	
	public void onResume() {
		Log.i(TAG, "onResume");
		boolean load = false;
		synchronized (mSyncObject) {
			// Fetches again only when the list is empty; the check is made under the lock and the
			// fetch runs outside it.
			if (mMediaList.size() == 0) {
				load = true;
			}
		}
		if (load)
			toFetchMedia();
	}
	
	public void onStop() {
		Log.i(TAG, "onStop");
	}
	
	public void onDestroy() {
		if (null != mMediaList) {
			mMediaList.clear();
		}
		// mRunning is cleared before the interrupt, so the woken thread sees it and leaves its
		// loop.
		mRunning = false;
		try {
			if (mThread.isAlive()) {
				// 如果没有退出，直接中断
				mThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

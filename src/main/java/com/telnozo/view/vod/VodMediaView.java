/*
 * Drives a video-on-demand browsing screen. It loads the columns for one column id on a background
 * thread. Once they arrive, it fetches media in pages of 60 and the category filter for the
 * selected column, and it shows the media in a list that loads more rows as the user scrolls. The
 * area, year, category and sort bars narrow the query, and the chosen media item is passed to the
 * owner's handler. Worker results return as messages to mHandler, and the lists that the workers
 * and the UI both touch are guarded by the static mSyncObject.
 */
package com.telnozo.view.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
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

import com.base.threadpool.ThreadPoolManager;
import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.base.widget.HorizontalListView;
import com.base.widget.HorizontalListViewAdapter;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.sdk.area.AreaBean;
import com.telnozo.sdk.area.AreaManager;
import com.telnozo.sdk.category.CategoryBean;
import com.telnozo.sdk.category.CategoryManager;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.sdk.column.ColumnManager;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaListBean;
import com.telnozo.sdk.mediautil.FetchMediaParam;
import com.telnozo.sdk.mediautil.FetchMediaRunnable;
import com.telnozo.sdk.mediautil.FetchMediaRunnableManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.sdk.util.Tools;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class VodMediaView
{
	private static final String TAG = VodMediaView.class.getSimpleName();
	/**
	 * Static, so every instance shares one lock. It guards the media, column and category lists
	 * and the paging counters between pool threads, mThread and the UI thread.
	 */
	public static Object mSyncObject = new Object();
	private Context mContext = null;

	private View mMainView = null;
	/**
	 * The owner's handler, which receives VodDetailView.MSG_SHOW_DETAIL with the chosen MediaBean
	 * as msg.obj.
	 */
	private Handler mHandlerOut = null;

	/**
	 * Holds every page received so far for the current column and filters. It is cleared whenever
	 * a page-0 result arrives or the filters change.
	 */
	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();
	private ArrayList<String> mCategoryList = new ArrayList<String>();
	private ArrayList<String> mAreaList = new ArrayList<String>();
	private ArrayList<String> mTimeList = new ArrayList<String>();
	private ArrayList<String> mSortList = new ArrayList<String>();
	private ArrayList<ColumnBean> mColumnBeanList = new ArrayList<ColumnBean>();

	/**
	 * mPageIndex is the next page to request and also counts the pages received. mPageCount comes
	 * from the last result. Starting at 1 and 0 lets toFetchMedia send exactly the first request.
	 */
	private int mPageCount = 1;
	private int mPageIndex = 0;
	/**
	 * Total item count reported by the server; the scroll listener uses it to stop loading more.
	 */
	private int mTotalCount = 0;

	private View mFilterCategory = null;
	private View mFilterTime = null;
	private View mFilterArea = null;
	private View mFilterSort = null;

	private HorizontalListView mColumnListView = null;
	private HorizontalListView mAreaListView = null;
	private HorizontalListView mTimeListView = null;
	private HorizontalListView mSortListView = null;
	private HorizontalListView mCategoryListView = null;

	private HorizontalListViewAdapter mColumnAdapter = null;
	private HorizontalListViewAdapter mAreaAdapter = null;
	private HorizontalListViewAdapter mTimeAdapter = null;
	private HorizontalListViewAdapter mSortAdapter = null;
	private HorizontalListViewAdapter mCategoryAdapter = null;

	/**
	 * Time of the last scroll-back of the filter bars. MSG_FILTER_REFRESH is put off while less
	 * than 1500 ms have passed since then.
	 */
	private long mTimeScrollToZero = 0;

	private View mDeviderViewCategory = null;
	private View mDeviderViewTime = null;
	private View mDeviderViewSort = null;

	/**
	 * The selected positions in each bar. Position 0 of area, time and category is "all" and adds
	 * no filter; sort position 0 sends the order "tag".
	 */
	private int mColumnIndex = 0;
	private int mAreaIndex = 0;
	private int mTimeIndex = 0;
	private int mSortIndex = 0;
	private int mCategoryIndex = 0;
	private ListView mMediaListView = null;

	private int mImgHeight = 0;
	private int mImgWidth = 0;

	/**
	 * The parameters of the latest request. A FETCH_DONE whose "Param" is not equal to this one is
	 * ignored, so a page for an older selection is never mixed in.
	 */
	private FetchMediaParam mFetchMediaParam = null;

	private DialogProgress mDialogProgress = null;
	private TextView mTextNodata = null;

	/**
	 * Volatile because mThread reads it while onDestroy writes it from the UI thread.
	 */
	private volatile boolean mRunning = true;

	/**
	 * The loaded columns are those ColumnManager returns for this id, or, failing that, the single
	 * column whose own id equals it.
	 */
	private int mColumnId = 0;

	private static final int PAGESIZE = 60;

	/**
	 * Local message codes, handled in the same switch as the FetchMediaRunnable codes.
	 */
	private static final int MSG_COLUMN_DONE = 1;
	private static final int MSG_FILTER_REFRESH = 2;
	private static final int MSG_SHOW_MEDIA_LOADING = 3;
	private static final int MSG_HIDE_MEDIA_LOADING = 4;
	private static final int MSG_FILTER_REFRESH_CHECK = 5;

	/**
	 * Built with the no-argument constructor during field initialisation, so it binds to the
	 * Looper of the thread creating this object; every case below therefore runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			Log.i(TAG, "hanlder, msg.what = " + msg.what);
			switch (msg.what)
			{
				// A page result arrives here. Page 0 first clears the list, so a new column or
				// filter replaces old rows, and later pages append. mPageIndex rises even when the
				// page is empty. Example: the first page returns 60 items with pagecount 3, giving
				// mPageIndex 1 and 60 rows; reaching the bottom then requests page 1.
				case FetchMediaRunnable.FETCH_DONE:
				{
					Bundle data = msg.getData();
					if (data != null)
					{
						FetchMediaParam param = (FetchMediaParam) data.getSerializable("Param");
						if (param != null && param.equals(mFetchMediaParam))
						{
							MediaListBean result = (MediaListBean) data.getSerializable("RESULT");
							if (result != null)
							{
								synchronized (mSyncObject)
								{
									if (mPageIndex == 0)
									{								
										mMediaList.clear();
									}

									mPageIndex++;

									mPageCount = result.getPagecount();

									if (result.getList() != null && result.getList().size() > 0)
									{
										mMediaList.addAll(result.getList());
										notifyAdapter();
									}
									mTotalCount = result.getTotalcount();
								}
							}
							mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
						}
					}
					else
					{
						Log.w(TAG, "FetchMediaRunnable.FETCH_DONE, null == data");
					}

					// Runs for every FETCH_DONE, matched or not, so the list or the no-data text
					// always reflects what is already held.
					if (mMediaList.size() > 0)
					{
						mTextNodata.setVisibility(View.GONE);
						mMediaListView.setVisibility(View.VISIBLE);
					}
					else
					{
						mMediaListView.setVisibility(View.GONE);
						mTextNodata.setVisibility(View.VISIBLE);
					}

					// Reported to FetchMediaRunnableManager for every FETCH_DONE, including
					// ignored stale ones.
					FetchMediaRunnableManager.runnableDone();
					break;
				}
				case FetchMediaRunnable.FETCH_START:
				{
					mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
					break;
				}
				case FetchMediaRunnable.FETCH_CANCEL:
				{
					if (mMediaList.size() > 0)
					{
						mTextNodata.setVisibility(View.GONE);
						mMediaListView.setVisibility(View.VISIBLE);
					}
					else
					{
						mMediaListView.setVisibility(View.GONE);
						mTextNodata.setVisibility(View.VISIBLE);
					}
					mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
					break;
				}
				// Column load finished. An empty list here means mThread stopped without loading,
				// so nothing is started. Otherwise the first column is selected, its media and
				// categories are requested, and the column bar stays hidden when there is only one
				// column.
				case MSG_COLUMN_DONE:
				{
					if (mColumnBeanList.size() == 0)
					{
						Log.w(TAG, "mColumnBeanList.size() == 0");
						break;
					}
					ArrayList<String> columnList = new ArrayList<String>();
					for (ColumnBean bean : mColumnBeanList)
					{
						columnList.add(bean.getTitle());
					}
					mColumnAdapter.setList(columnList);
					mColumnIndex = 0;
					mColumnAdapter.setSelected(mColumnListView.getChildAt(0), mColumnIndex);
					mColumnAdapter.notifyDataSetChanged();

					toFetchMedia();
					toFetchCategory();

					if (mColumnBeanList.size() == 1)
					{
						mColumnListView.setVisibility(View.GONE);
					}
					else
					{
						mColumnListView.setVisibility(View.VISIBLE);
					}
					break;
				}
				case MSG_FILTER_REFRESH:
				{
					// While a scroll-back is under way, a copy is reposted every 300 ms. A copy is
					// needed because the Message being handled is recycled once handleMessage
					// returns. Example: with bars scrolled, a column click posts this at +1500 ms,
					// and by then the window has expired, so it runs.
					if ((System.currentTimeMillis() - mTimeScrollToZero) < 1500)
					{
						Message msgNew = Message.obtain();
						msgNew.copyFrom(msg);
						mHandler.sendMessageDelayed(msgNew, 300);
					}
					else
					{
						synchronized (mSyncObject)
						{
							Bundle data = msg.getData();
							// The category list is applied only if its columnId is still the
							// selected column's id, which drops a late result for a column the
							// user has already left.
							if ((data != null) && mColumnIndex < mColumnBeanList.size()
									&& mColumnBeanList.get(mColumnIndex).getId() == msg.getData().getInt("columnId"))
							{
								ArrayList<String> list = (ArrayList<String>) msg.getData().getSerializable("list");

								if (list != null)
								{
									mCategoryList = list;
									// The adapter gets a shallow clone, so later clear and add
									// calls on mCategoryList do not change what the bar is
									// showing.
									mCategoryAdapter.setList( (ArrayList<String>) mCategoryList.clone());
								}
							}
						}

						// Unlike categories, the area, time and sort lists are handed over as the
						// same objects the fields hold.
						mAreaAdapter.setList(mAreaList);
						mTimeAdapter.setList(mTimeList);
						mSortAdapter.setList(mSortList);
						checkFilter();

						mAreaAdapter.notifyDataSetChanged();
						mTimeAdapter.notifyDataSetChanged();
						mSortAdapter.notifyDataSetChanged();
						mCategoryAdapter.notifyDataSetChanged();

					}
					break;
				}
				// Polls every 100 ms until all four bars report position 0. A bar tagged "delay"
				// by the column click is redrawn once it reaches 0, and its tag is cleared so the
				// redraw happens only once.
				case MSG_FILTER_REFRESH_CHECK:
				{
					boolean allDone = true;

					if(mAreaListView.getPos() > 0){
						allDone = false;
					}else if("delay".equals(mAreaListView.getTag(R.id.area_group))){
						mAreaAdapter.notifyDataSetChanged();
						mAreaListView.setTag(R.id.area_group, "");
					}

					if(mTimeListView.getPos() > 0){
						allDone = false;
					}else if("delay".equals(mTimeListView.getTag(R.id.area_group))){
							mTimeAdapter.notifyDataSetChanged();
							mTimeListView.setTag(R.id.area_group, "");
					}

					if(mCategoryListView.getPos() > 0){
						allDone = false;
					}else if("delay".equals(mCategoryListView.getTag(R.id.area_group))){
						mCategoryAdapter.notifyDataSetChanged();
						mCategoryListView.setTag(R.id.area_group, "");
					}

					if(mSortListView.getPos() > 0){
						allDone = false;
					}else if("delay".equals(mSortListView.getTag(R.id.area_group))){
						mSortAdapter.notifyDataSetChanged();
						mSortListView.setTag(R.id.area_group, "");
						
					}

					if(!allDone){
						mHandler.sendEmptyMessageDelayed(MSG_FILTER_REFRESH_CHECK, 100);
					}
					break;
				}
			}
		}
	};

	/**
	 * Runs on the pool. It reads mColumnIndex when it starts, so a column switched before it runs
	 * is the one queried. Titles that are null, empty or the text "null" are dropped, and "all" is
	 * always put first, so the list has at least one entry even when the query fails.
	 */
	private Runnable mRunnableGetCategory = new Runnable()
	{
		public void run()
		{
			Log.i(TAG, "mRunnableGetCategory, run begin");

			// 把个栏目拿出来
			int columnId = mColumnBeanList.get(mColumnIndex).getId();

			ArrayList<CategoryBean> categoryList = CategoryManager.get(columnId);
			ArrayList<String> list = new ArrayList<String>();
			if (categoryList != null && categoryList.size() > 0)
			{
				synchronized (mSyncObject)
				{
					for (CategoryBean bean : categoryList)
					{
						if (bean != null && bean.getTitle() != null && !bean.getTitle().equals("null") && !bean.getTitle().equals(""))
						{
							list.add(bean.getTitle());
						}
					}
				}
			}
			list.add(0, mContext.getString(R.string.all));
			// Removing any pending refresh means only the newest category list is applied. This
			// also cancels the delayed refresh posted by a column click; the new message is still
			// put off by the 1500 ms window check.
			mHandler.removeMessages(MSG_FILTER_REFRESH);
			Message msg = new Message();
			msg.what = MSG_FILTER_REFRESH;

			Bundle data = new Bundle();
			data.putSerializable("list", list);
			data.putInt("columnId", columnId);
			msg.setData(data);
			mHandler.sendMessage(msg);
			Log.i(TAG, "mRunnableGetMedia, run end");
		}
	};

	/**
	 * Waits until the SOAP client reports EPGs, sleeping 3 s per check without counting tries. It
	 * then tries to load the columns every 3 s, and after 30 failed tries it sleeps 30 s and
	 * restarts the count. The loop ends on success or when mRunning is cleared, and
	 * MSG_COLUMN_DONE is sent in both cases.
	 */
	private Thread mThread = new Thread(new Runnable()
	{
		@Override
		public void run()
		{
			mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);

			int tryTimes = 0;
			long startUtcMs = System.currentTimeMillis();
			boolean hasHidedPrograss = false;

			while (mColumnBeanList.size() == 0 && mRunning)
			{
				// Sent at most once, after the loop has waited 20 s without columns.
				if (!hasHidedPrograss && (System.currentTimeMillis() - startUtcMs) > 20000)
				{
					hasHidedPrograss = true;
					mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
				}

				// no data available yet, wait and retry
				if (TextUtils.isEmpty(SoapClient.getEpgs()) || SoapClient.getEpgs().equals("null"))
				{
					try
					{
						// Interruptions are swallowed. onDestroy clears mRunning before
						// interrupting, so the cut-short sleep falls through to the loop test and
						// the loop ends.
						Thread.sleep(3000);
					}
					catch (Exception ex)
					{
					}
					continue;
				}

				tryTimes++;

				ArrayList<ColumnBean> list = null;
				ArrayList<ColumnBean> allColBeanList = ColumnManager.getAll();
				if (allColBeanList != null && allColBeanList.size() > 0)
				{
					list = ColumnManager.get(mColumnId);

					// Fallback for when the id lookup gives nothing: search the full list for the
					// column with exactly this id, and use it only if it is found.
					if (list == null || list.size() == 0)
					{
						ArrayList<ColumnBean> listTemp = new ArrayList<ColumnBean>();
						for (ColumnBean bean : allColBeanList)
						{
							if (bean.getId() == mColumnId)
							{
								listTemp.add(bean);
								break;
							}
						}
						if (listTemp.size() == 1)
						{
							list = listTemp;
						}
					}

				}

				if (list == null || list.size() <= 0)
				{
					if (tryTimes > 30)
					{
						tryTimes = 0;
						hasHidedPrograss = true;
						try
						{
							mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
						}
						catch (Exception e)
						{
							Log.w(TAG, "mColumnBeanList.size() == 0 ,thread.sleep 1000 exception");
							continue;
						}

						try
						{
							Thread.sleep(30000);
						}
						catch (Exception exx)
						{
						}
						continue;
					}

					try
					{
						Thread.sleep(3000);
					}
					catch (Exception ex)
					{
					}
					continue;
				}

				// Added under the lock because the UI thread reads this list in the handler and in
				// the click listeners.
				synchronized (mSyncObject)
				{
					mColumnBeanList.addAll(list);
				}
				break;
			}

			mHandler.sendEmptyMessage(MSG_COLUMN_DONE);
		}
	});

	/**
	 * Runs once on the pool, from initArea. When the lookup returns a list, it appends "all" and
	 * each non-null bean's title to mAreaList, the same object the area adapter holds, and then
	 * asks for a refresh. When the lookup returns null, nothing is posted and the area bar keeps
	 * its current state.
	 */
	private Runnable mRunnableGetArea = new Runnable()
	{
		public void run()
		{
			Log.i(TAG, "mRunnableGetArea, run begin");

			ArrayList<AreaBean> list = AreaManager.get(Parameter.get("language"));
			if (list != null)
			{
				mAreaList.add(mContext.getString(R.string.all));
				for (int i = 0; i < list.size(); i++)
				{
					AreaBean bean = list.get(i);
					if (bean != null)
					{
						mAreaList.add(bean.getTitle());
					}
				}
				mHandler.sendEmptyMessage(MSG_FILTER_REFRESH);
			}
			Log.i(TAG, "mRunnableGetArea, run end");
		}
	};

	/**
	 * Row view holder whose fields xUtils fills through the ViewInject ids when a row is first
	 * inflated.
	 */
	private class ItemHolder
	{
		@ViewInject(R.id.image)
		private ImageView image;

		@ViewInject(R.id.title)
		TextView title = null;

		@ViewInject(R.id.score)
		TextView score = null;

		@ViewInject(R.id.category)
		TextView category = null;
	}

	/**
	 * Adapter over mMediaList, read under the lock. getItem returns the position itself, and
	 * getView returns null for a position past the end of the list.
	 */
	private BaseAdapter mMediaListAdapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			synchronized (mSyncObject)
			{
				return mMediaList.size();
			}
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View result = null;
			synchronized (mSyncObject)
			{
				if (position < mMediaList.size())
				{
					ItemHolder holder = null;
					MediaBean bean = mMediaList.get(position);
					// Rows are inflated once and then reused. The holder is stored as the view's
					// tag so a recycled row skips the lookups.
					if (convertView == null)
					{
						convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_item, null);
						holder = new ItemHolder();
						ViewUtils.inject(holder, convertView);
						convertView.setTag(holder);
					}
					else
					{
						holder = (ItemHolder) convertView.getTag();
					}

					holder.title.setText(Tools.parseNull(bean.getTitle()));
					// A score of 0 or less is displayed as 80.
					holder.score.setText(String.valueOf(bean.getScore() <= 0 ? 80 : bean.getScore()));
					holder.category.setText(Tools.parseNull(bean.getCategory()));

					// The thumbnail is preferred; the full image is used when the thumbnail is
					// null or empty.
					String url = bean.getThumbnail();
					if (url == null || url.equals(""))
					{
						url = bean.getImage();
					}

					BitmapDisplayConfig cg = new BitmapDisplayConfig();
					cg.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.default_vod));
					cg.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.default_vod));
					cg.setBitmapMaxSize(new BitmapSize(mImgWidth, mImgHeight));

					CustomBitmapLoadCallBack.setTag(holder.image
							, url);
					BitmapHelp.getBitmapUtils(mContext.getApplicationContext()).display(holder.image, url, cg
							, new CustomBitmapLoadCallBack());
					result = convertView;
				}
			}
			return result;
		}
	};

	/**
	 * Must be called on a thread with a Looper, because mHandler is created during field
	 * initialisation. The time and sort lists are filled before initView binds them to adapters.
	 * The area fetch starts after initView because its refresh touches the adapters, and mThread
	 * starts last because MSG_COLUMN_DONE uses the column views.
	 */
	public VodMediaView(Context context, View main, Handler handlerOut, int columnId)
	{
		mRunning = true;
		mContext = context;
		mMainView = main;
		mColumnId = columnId;
		mHandlerOut = handlerOut;

		initTime();
		initSort();
		initView();
		initArea();
		mThread.start();
	}

	private void notifyAdapter()
	{
		mMediaListAdapter.notifyDataSetChanged();
	}

	private void initView()
	{
		mTextNodata = (TextView) mMainView.findViewById(R.id.nodata);
		mTextNodata.setText(R.string.nodata_media);

		mFilterArea = mMainView.findViewById(R.id.filter_area);
		mFilterCategory = mMainView.findViewById(R.id.filter_category);
		mFilterSort = mMainView.findViewById(R.id.filter_sort);
		mFilterTime = mMainView.findViewById(R.id.filter_time);

		mDeviderViewCategory = mMainView.findViewById(R.id.category_devider);
		mDeviderViewTime = mMainView.findViewById(R.id.time_devider);
		mDeviderViewSort = mMainView.findViewById(R.id.sort_devider);

		mColumnListView = (HorizontalListView) mMainView.findViewById(R.id.column_listview);
		mColumnAdapter = new HorizontalListViewAdapter(mContext, R.layout.horizontal_column_item
				, R.id.horizontal_column_item_text
				, R.drawable.filter_column_focus, R.drawable.filter_column_unfocus
				, mContext.getResources().getColor(R.color.fushi_text_black_title)
				, mContext.getResources().getColor(R.color.fushi_text_black_title));
		mColumnListView.setAdapter(mColumnAdapter);
		mColumnListView.setVisibility(View.GONE);

		// Switching column resets paging, every filter index and the category list to just "all",
		// then fetches page 0 and the new column's categories.
		mColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				synchronized (mSyncObject)
				{
					Log.i(TAG, "mColumnListView, onItemClick, position = " + pos + ", mColumnIndex = "
							+ mColumnIndex);
					if (mColumnIndex != pos)
					{
						mColumnIndex = pos;
						mColumnAdapter.setSelected(arg1, mColumnIndex);
						mColumnAdapter.notifyDataSetChanged();

						mMediaList.clear();
						mPageIndex = 0;
						mPageCount = 1;
						mTotalCount = 0;

						mCategoryList.clear();

						mAreaIndex = 0;
						mTimeIndex = 0;
						mSortIndex = 0;
						mCategoryIndex = 0;
						notifyAdapter();

						mAreaAdapter.setSelected(mAreaListView.getChildAt(0), 0);
						mTimeAdapter.setSelected(mTimeListView.getChildAt(0), 0);
						mSortAdapter.setSelected(mSortListView.getChildAt(0), 0);

						mCategoryList.add(mContext.getString(R.string.all));
						mCategoryAdapter.setList( (ArrayList) mCategoryList.clone());
						mCategoryAdapter.setSelected(mCategoryListView.getChildAt(0), 0);

						// True when any filter bar is scrolled away from its start.
						boolean hasFilterPos = false;
						if(mAreaListView.getPos() > 0
								|| mTimeListView.getPos() > 0
								|| mCategoryListView.getPos() > 0
								|| mSortListView.getPos() > 0){
							hasFilterPos = true;
						}

						// A scrolled bar is scrolled back and tagged "delay", so its redraw waits
						// for MSG_FILTER_REFRESH_CHECK to see it at position 0. A bar already at 0
						// is redrawn at once.
						if(mAreaListView.getPos() > 0){
							mAreaListView.setTag(R.id.area_group, "delay");
							mAreaListView.scrollTo(0);
						}else if(hasFilterPos){
							mAreaAdapter.notifyDataSetChanged();
						}

						if(mTimeListView.getPos() > 0){
							mTimeListView.setTag(R.id.area_group, "delay");
							mTimeListView.scrollTo(0);
						}else if(hasFilterPos){
							mTimeAdapter.notifyDataSetChanged();
						}

						if(mCategoryListView.getPos() > 0){
							mCategoryListView.setTag(R.id.area_group, "delay");
							mCategoryListView.scrollTo(0);
						}else if(hasFilterPos){
							mCategoryAdapter.notifyDataSetChanged();
						}

						if(mSortListView.getPos() > 0){
							mSortListView.setTag(R.id.area_group, "delay");
							mSortListView.scrollTo(0);
						}else if(hasFilterPos){
							mSortAdapter.notifyDataSetChanged();
						}

						mTimeScrollToZero = System.currentTimeMillis();

						if(hasFilterPos){
							mHandler.sendEmptyMessageDelayed(MSG_FILTER_REFRESH_CHECK, 100);
							mHandler.sendEmptyMessageDelayed(MSG_FILTER_REFRESH, 1500);
						}else{
							// Moving the timestamp 20 s into the past puts it well outside the
							// 1500 ms window, so the immediate refresh is not put off.
							mTimeScrollToZero -= 20000;
							mHandler.sendEmptyMessage(MSG_FILTER_REFRESH);
						}

						toFetchMedia();
						toFetchCategory();
					}
				}
			}
		});

		mAreaListView = (HorizontalListView) mMainView.findViewById(R.id.area_listview);
		mAreaAdapter = new HorizontalListViewAdapter(mContext, R.layout.horizontal_filter_item
				, R.id.horizontal_filter_item_text
				, R.drawable.filter_focus, R.drawable.filter_unfocus
				, -1, mContext.getResources().getColor(R.color.fushi_text_black_title));
		mAreaListView.setAdapter(mAreaAdapter);
		mAreaAdapter.setList(mAreaList);
		mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				synchronized (mSyncObject)
				{
					Log.i(TAG, "mAreaListView, onItemClick, position = " + pos + ", mAreaIndex = " + mAreaIndex);
					if (mAreaIndex != pos)
					{
						mAreaIndex = pos;
						// The area, time, sort and category bars work the same way: a new position
						// is marked and redrawn, then filterChange restarts paging with the new
						// filter.
						mAreaAdapter.setSelected(mAreaListView.getChildAt(mAreaIndex), mAreaIndex);
						mAreaAdapter.notifyDataSetChanged();
						filterChange();
					}
				}
			}
		});

		mTimeListView = (HorizontalListView) mMainView.findViewById(R.id.time_listview);
		mTimeAdapter = new HorizontalListViewAdapter(mContext, R.layout.horizontal_filter_item
				, R.id.horizontal_filter_item_text
				, R.drawable.filter_focus, R.drawable.filter_unfocus
				, -1, mContext.getResources().getColor(R.color.fushi_text_black_title));
		mTimeListView.setAdapter(mTimeAdapter);
		mTimeAdapter.setList(mTimeList);
		mTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				synchronized (mSyncObject)
				{
					Log.i(TAG, "mTimeListView, onItemClick, position = " + pos + ", mTimeIndex = " + mTimeIndex);
					if (mTimeIndex != pos)
					{
						mTimeIndex = pos;
						mTimeAdapter.setSelected(mTimeListView.getChildAt(mTimeIndex), mTimeIndex);
						mTimeAdapter.notifyDataSetChanged();
						filterChange();
					}
				}
			}
		});

		mSortListView = (HorizontalListView) mMainView.findViewById(R.id.sort_listview);
		mSortAdapter = new HorizontalListViewAdapter(mContext, R.layout.horizontal_filter_item
				, R.id.horizontal_filter_item_text
				, R.drawable.filter_focus, R.drawable.filter_unfocus
				, -1, mContext.getResources().getColor(R.color.fushi_text_black_title));
		mSortListView.setAdapter(mSortAdapter);
		mSortAdapter.setList(mSortList);
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				synchronized (mSyncObject)
				{
					Log.i(TAG, "mSortListView, onItemClick, position = " + pos + ", mSortIndex = " + mSortIndex);
					if (mSortIndex != pos)
					{
						mSortIndex = pos;
						mSortAdapter.setSelected(mSortListView.getChildAt(mSortIndex), mSortIndex);
						mSortAdapter.notifyDataSetChanged();
						filterChange();
					}
				}
			}
		});

		mCategoryListView = (HorizontalListView) mMainView.findViewById(R.id.category_listview);
		mCategoryAdapter = new HorizontalListViewAdapter(mContext, R.layout.horizontal_filter_item
				, R.id.horizontal_filter_item_text
				, R.drawable.filter_focus, R.drawable.filter_unfocus
				, -1, mContext.getResources().getColor(R.color.fushi_text_black_title));
		mCategoryListView.setAdapter(mCategoryAdapter);
		mCategoryAdapter.setList( (ArrayList) mCategoryList.clone());
		mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				synchronized (mSyncObject)
				{
					Log.i(TAG, "mCategoryListView, onItemClick, position = " + pos + ", mCategoryIndex = "
							+ mCategoryIndex);
					if (mCategoryIndex != pos)
					{
						mCategoryIndex = pos;
						mCategoryAdapter.setSelected(mCategoryListView.getChildAt(mCategoryIndex), mCategoryIndex);
						mCategoryAdapter.notifyDataSetChanged();
						filterChange();
					}
				}
			}
		});

		mDialogProgress = DialogProgress.create(mContext, "", true, true, null);

		mMediaListView = (ListView) mMainView.findViewById(R.id.media_listview);
		mMediaListView.setAdapter(mMediaListAdapter);

		mMediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				synchronized (mSyncObject)
				{
					Log.i(TAG, "mMediaListView, onItemClick, position = " + pos + ", mMediaList.size() = "
							+ mMediaList.size());
					if (pos < mMediaList.size())
					{
						clickMedia(pos);
					}
				}
			}
		});

		// Wraps the custom scroll listener in xUtils' PauseOnScrollListener, which controls image
		// loading according to the two flags while the list moves.
		mMediaListView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(mContext.getApplicationContext())
				, false, true, new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				synchronized (mSyncObject)
				{
					// Requests the next page only when the last row is visible and more items and
					// pages remain. Example: total 150 with 60 loaded, pagecount 3 and mPageIndex
					// 1, so page 1 is requested.
					if(mTotalCount > 0
							&& mMediaList.size() > 0
							&& mMediaList.size() < mTotalCount
							&& firstVisibleItem+visibleItemCount >= totalItemCount
							&& mPageIndex < mPageCount)
					{
						toFetchMedia();
					}
				}
			}
		}));

		// Every bar starts with an empty tag, so the "delay" checks fail until a column click sets
		// them.
		mAreaListView.setTag(R.id.area_group, "");
		mCategoryListView.setTag(R.id.area_group, "");
		mTimeListView.setTag(R.id.area_group, "");
		mSortListView.setTag(R.id.area_group, "");
	}

	/**
	 * Forwards the item to the owner only when its meta is 1, 2, 3, 4 or 6; any other value is
	 * only logged. Called under the lock with a position already checked against the list size.
	 */
	private void clickMedia(int position)
	{
		MediaBean bean = mMediaList.get(position);
		if (6 == bean.getMeta()
				|| 1 == bean.getMeta()
				|| 3 == bean.getMeta()
				|| 4 == bean.getMeta()
				|| 2 == bean.getMeta())
		{
			Message msg = Message.obtain();
			msg.what = VodDetailView.MSG_SHOW_DETAIL;
			msg.obj = bean;
			mHandlerOut.sendMessage(msg);
		}
		else
		{
			Log.w(TAG, "clickMedia,dismatch meta = " + bean.getMeta() + ", position = " + position + ", title = "
					+ bean.getTitle());
		}
	}

	/**
	 * The order here must match the switch in toFetchMedia: index 1 becomes "popular", 2 "time"
	 * and 3 "score".
	 */
	private void initSort()
	{
		mSortList.clear();

		mSortList.add(mContext.getString(R.string.sort_default));
		mSortList.add(mContext.getString(R.string.sort_popular));
		mSortList.add(mContext.getString(R.string.sort_time));
		mSortList.add(mContext.getString(R.string.sort_score));
	}

	/**
	 * Builds nine entries: "all", then the current year Y counting down to Y-6, then "early".
	 * toFetchMedia relies on the entry before the last one being a number.
	 */
	private void initTime()
	{
		mTimeList.clear();

		mTimeList.add(mContext.getString(R.string.all));

		Time t = new Time();
		t.setToNow();
		int year = t.year;
		for (int i = 1; i < 8; i++)
		{
			mTimeList.add(year + "");
			year--;
		}
		mTimeList.add(mContext.getString(R.string.early));
	}

	/**
	 * Removing before executing keeps a still-queued copy of the same runnable from running twice.
	 */
	private void initArea()
	{
		ThreadPoolManager.getInstance().getPriorityExecutor().remove(mRunnableGetArea);
		ThreadPoolManager.getInstance().getPriorityExecutor().execute(mRunnableGetArea);
	}

	/**
	 * Always called under the lock from a click handler. Clearing the list and setting mPageIndex
	 * to 0 makes the next result the first page.
	 */
	private void filterChange()
	{
		mPageIndex = 0;
		mPageCount = 1;
		mTotalCount = 0;
		mMediaList.clear();
		notifyAdapter();
		toFetchMedia();
	}

	/**
	 * Returns the live list itself; it is filled by mThread under mSyncObject.
	 */
	public ArrayList<ColumnBean> getColumnList()
	{
		return mColumnBeanList;
	}

	/**
	 * Each bar is shown only when it has at least two entries, meaning something beyond "all".
	 * Both the area and category checks set mDeviderViewCategory, and the category check runs
	 * second, so its result is the one that stays.
	 */
	public void checkFilter()
	{
		if (mAreaList != null && mAreaList.size() >= 2)
		{
			mDeviderViewCategory.setVisibility(View.VISIBLE);
			mFilterArea.setVisibility(View.VISIBLE);
		}
		else
		{
			mDeviderViewCategory.setVisibility(View.GONE);
			mFilterArea.setVisibility(View.GONE);
		}

		if (mCategoryList != null && mCategoryList.size() >= 2)
		{
			mDeviderViewCategory.setVisibility(View.VISIBLE);
			mFilterCategory.setVisibility(View.VISIBLE);
		}
		else
		{
			mDeviderViewCategory.setVisibility(View.GONE);
			mFilterCategory.setVisibility(View.GONE);
		}

		if (mTimeList != null && mTimeList.size() >= 2)
		{
			mDeviderViewTime.setVisibility(View.VISIBLE);
			mFilterTime.setVisibility(View.VISIBLE);
		}
		else
		{
			mDeviderViewTime.setVisibility(View.GONE);
			mFilterTime.setVisibility(View.GONE);
		}

		if (mSortList != null && mSortList.size() >= 2)
		{
			mDeviderViewSort.setVisibility(View.VISIBLE);
			mFilterSort.setVisibility(View.VISIBLE);
		}
		else
		{
			mDeviderViewSort.setVisibility(View.GONE);
			mFilterSort.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes any queued copy first, so only one category lookup is pending at a time.
	 */
	private void toFetchCategory()
	{
		ThreadPoolManager.getInstance().getPriorityExecutor().remove(mRunnableGetCategory);
		ThreadPoolManager.getInstance().getPriorityExecutor().execute(mRunnableGetCategory);
	}

	/**
	 * Does nothing until a column is loaded or once the last page has been requested. Index 0 in
	 * any bar adds no filter, and the request is queued through FetchMediaRunnableManager with
	 * mHandler as the receiver of its messages.
	 */
	private void toFetchMedia()
	{
		if (mColumnIndex >= 0 && mColumnIndex < mColumnBeanList.size() && mPageIndex < mPageCount)
		{
			String area = null;
			String year = null;
			String order = "tag";
			String category = null;

			if (mAreaIndex > 0 && mAreaIndex < mAreaList.size())
			{
				area = mAreaList.get(mAreaIndex);
			}

			if (mTimeIndex > 0 && mTimeIndex < mTimeList.size())
			{
				// the last entry means "earlier than the oldest listed year"
				if (mTimeIndex == mTimeList.size() - 1)
				{
					// "early" sends a minus sign followed by one year less than the oldest listed
					// year. For example, with Y-6 listed last before "early", the value sent is
					// "-" plus (Y-7).
					year = "-" + (Integer.valueOf(mTimeList.get(mTimeIndex - 1)).intValue() - 1);
				}
				else
				{
					year = mTimeList.get(mTimeIndex);
				}
			}

			if (mSortIndex > 0 && mSortIndex < mSortList.size())
			{
				// Starts from the visible label, which the switch then replaces with a fixed key
				// for indexes 1 to 3.
				order = mSortList.get(mSortIndex);

				switch (mSortIndex)
				{
					case 1:
						order = "popular";
						break;
					case 2:
						order = "time";
						break;
					case 3:
						order = "score";
						break;
					default:
						break;
				}
			}

			if (mCategoryIndex > 0 && mCategoryIndex < mCategoryList.size())
			{
				category = mCategoryList.get(mCategoryIndex);
			}

			mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
			// Replacing mFetchMediaParam makes any result for an older request count as stale in
			// FETCH_DONE.
			mFetchMediaParam = new FetchMediaParam(mPageIndex, mColumnBeanList.get(mColumnIndex).getId(), category,
					area, year, order);
			mFetchMediaParam.pageSize = PAGESIZE;

			FetchMediaRunnable runnable = new FetchMediaRunnable(mFetchMediaParam, mHandler);
			FetchMediaRunnableManager.add(runnable);
		}
	}

	public View getMainView()
	{
		return mMainView;
	}

	/**
	 * Requests the first page again if nothing is held, for example when an earlier fetch was
	 * cancelled or returned no rows.
	 */
	public void onResume()
	{
		Log.i(TAG, "onResume");

		synchronized (mSyncObject)
		{
			if(mMediaList.size() == 0){
				toFetchMedia();
			}
		}
	}

	public void onStop()
	{
		Log.i(TAG, "onStop");
	}
	
	/**
	 * Clearing mRunning before the interrupt makes mThread leave its wait loop rather than retry.
	 */
	public void onDestroy()
	{
		if(mMediaList != null){
			mMediaList.clear();
		}
		
		mRunning = false;
		try
		{
			if (mThread.isAlive())
			{
				mThread.interrupt();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

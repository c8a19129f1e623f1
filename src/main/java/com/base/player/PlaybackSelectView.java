/*
 * Builds a three-pane picker for live channels and their replay schedule: a row of columns, the
 * channel list of the chosen column, a row of the last seven days and the programme list for the
 * chosen channel and day. The constructor inflates the layout, fills the column and day rows and
 * starts the first channel fetch. Fetches run through the SDK runnable managers and report back to
 * mHandler, which pages channels to the end, then fetches the programme list. Channel and
 * programme clicks are forwarded as messages to the handler passed in, which does the playback.
 */
package com.base.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.base.widget.HorizontalListView;
import com.base.widget.HorizontalListViewAdapter;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.sdk.epg.EPGBean;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaListBean;
import com.telnozo.sdk.mediautil.FetchEPGParam;
import com.telnozo.sdk.mediautil.FetchEPGRunnable;
import com.telnozo.sdk.mediautil.FetchEPGRunnableManager;
import com.telnozo.sdk.mediautil.FetchMediaParam;
import com.telnozo.sdk.mediautil.FetchMediaRunnable;
import com.telnozo.sdk.mediautil.FetchMediaRunnableManager;
import com.telnozo.xinyu.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PlaybackSelectView {
	private static final String TAG = PlaybackSelectView.class.getSimpleName();
	private static final int MSG_SHOW_MEDIA_LOADING = 3;
	private static final int MSG_HIDE_MEDIA_LOADING = 4;
	/**
	 * Requested page size for channel fetches; a column is read page by page until the server's
	 * page count is reached.
	 */
	private static final int PAGESIZE = 100;
	
	// 分类列表
	private ArrayList<ColumnBean> mColumnBeanList = new ArrayList<ColumnBean>();
	private View mMainView = null;
	
	private Handler mHandlerOut = null;
	private DialogProgress mDialogProgress = null;
	
	private HorizontalListView 	mColumnListView = null;
	private HorizontalListViewAdapter mColumnAdapter = null;
	private int mColumnIndex = 0;
	
	private ListView mMediaListView = null;
	private MediaAdapter mMediaAdapter = new MediaAdapter();
	private FetchMediaParam mFetchMediaParam = null;
	/**
	 * Next channel page to request; it is reset to 0 on a column change, and handleFetchMedia
	 * clears mMediaList when a reply arrives while it is 0.
	 */
	private int mMediaPageIndex = 0;
	/**
	 * Starts at 1 so that the first toFetchMedia call passes its guard before any server page
	 * count is known.
	 */
	private int mMediaPageCount = 1;
	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();
	private int mMediaIndex = 0;
	
	private HorizontalListView 	mDayListView = null;
	private HorizontalListViewAdapter mDayAdapter = null;
	/**
	 * Position in the day row, from 0 to 6, where 6 is today and 0 is six days back.
	 */
	private int mDayIndex = 0;
	
	private ListView mEPGListView = null;
	private EPGAdapter mEPGAdapter = new EPGAdapter();
	private FetchEPGParam mFetchEPGParam = null;
	private int mEPGPageIndex = 0;
	/**
	 * Only reset to 1 and never raised, so after one matched reply mEPGPageIndex equals it and
	 * toFetchEPG requests no further page for that channel and day.
	 */
	private int mEPGPageCount = 1;
	ArrayList<EPGBean> mEPGBeanList = new ArrayList<EPGBean>();
	private TextView mViewNoData = null;
	
	/**
	 * Column holding the playing channel, used together with mMediaIndex to decide whether a click
	 * changes channel and whether the list highlights a row.
	 */
	private int mColumnIndexPlaying = -1; 
	
	/**
	 * Gates the loading dialog so that fetch starts only show it while setShowing(true) is in
	 * effect.
	 */
	private boolean mIsShowing = false;
	
	/**
	 * Channel id to highlight once the full list of the first column has loaded; it is cleared
	 * after the first match.
	 */
	private String mFirstLiveId = null;

	private OnItemClickListener mMedialListClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(TAG, "mMedialListClick, position = " + position
					+ ", mMediaIndex = " + mMediaIndex
					+ ", mColumnIndexPlaying = " + mColumnIndexPlaying);
			// Clicking the channel that is already playing in the same column does nothing, so
			// playback is not restarted.
			if (mColumnIndexPlaying != mColumnIndex || mMediaIndex != position) {
				
				mMediaIndex = position;
				mColumnIndexPlaying = mColumnIndex;

				MediaBean beanLive = mMediaList.get(mMediaIndex);
				
				// 此处播放
				DetailProvider detailProvider = new DetailProvider();
				detailProvider.urlBeanList.addAll(beanLive.getUrls());

				Bundle data = new Bundle();
				data.putSerializable("MSG_PLAYBACK_LIVE_BEAN", beanLive);
				data.putSerializable("MSG_PLAYBACK_LIVE_PROVIDER", detailProvider);
				Message msg = new Message();
				// MSG_SELECT_LIVE carries the media bean and its URL provider, to start live playback
				// on the outer handler.
				msg.what = PlayerVideo.MSG_SELECT_LIVE;
				msg.setData(data);
				mHandlerOut.sendMessage(msg);
				
				mMediaAdapter.setSelected(mMediaIndex);
				mMediaAdapter.notifyDataSetChanged();
				
				// 设置EPG页数
				mEPGPageIndex = 0;
				// The guard in toFetchEPG then allows exactly one page for the new channel.
				mEPGPageCount = 1;
				
				// 每次切换频道的时候，都重置回到最新回看
				mDayIndex = 6;
				// Each channel switch jumps back to today, and the programme list is fetched for
				// that day.
				mDayAdapter.setSelected(mDayIndex);
				mDayListView.setSelection(mDayIndex);
				mDayAdapter.notifyDataSetChanged();
				
				mEPGAdapter.clearEPGListAndNotify();
				
				// 获取最新一天的EPG
				toFetchEPG();
				
			}

		}
	};
	
	private OnItemClickListener mEPGListClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			EPGBean epg = mEPGBeanList.get(position);
			// Builds a seek argument in seconds from the programme's millisecond bounds, e.g. utc
			// 3600000 and end 7200000 give "&playseek=3600-7200".
			StringBuffer arg = new StringBuffer();
			arg.append("&playseek=");
			arg.append(epg.getUtc() / 1000);
			arg.append("-");
			arg.append(epg.getEndUtc() / 1000);
			
			Bundle data = new Bundle();
			data.putSerializable("MSG_PLAYBACK_URL_ARG", arg.toString());
			Message msg = new Message();
			// MSG_SELECT_PLAYBACK carries only the seek argument for the outer handler.
			msg.what = PlayerVideo.MSG_SELECT_PLAYBACK;
			msg.setData(data);
			mHandlerOut.sendMessage(msg);	
		}
	};
	
	/**
	 * columnIndex and mediaIndex give the starting selection and are clamped to 0 when negative.
	 * mediaId is matched against the loaded channels to correct that selection.
	 */
	public PlaybackSelectView(Context context, Handler handler, ArrayList<ColumnBean> columnBeanList, int columnIndex, int mediaIndex, String mediaId) {
		mHandlerOut = handler;
		
		mColumnBeanList = columnBeanList;
		mColumnIndex = columnIndex;
		mMediaIndex = mediaIndex;
		
		mMainView = LayoutInflater.from(context).inflate(R.layout.player_playback_select, null);
		
		// With no columns, only mMainView is set, so no lists, handler fetches or dialog are set
		// up.
		if (null == mColumnBeanList || mColumnBeanList.size() <= 0) {
			Log.i(TAG, "null == mColumnBeanList || mColumnBeanList.size() <= 0");
			return;
		}
		
		mFirstLiveId = mediaId;
		
		mDialogProgress = DialogProgress.create(mMainView.getContext(), "", true, true, null);
	
		
		mColumnListView = (HorizontalListView) mMainView.findViewById(R.id.player_playback_column_listview);
		mColumnAdapter = new HorizontalListViewAdapter(context,
				R.layout.player_serial_horizontal_item,
				R.id.horizontal_column_item_text,
				R.drawable.player_serial_thumbnail_bg,
				R.drawable.player_serial_thumbnail_bg, Color.YELLOW,
				Color.WHITE);
		mColumnListView.setAdapter(mColumnAdapter);
		
		ArrayList<String> list = new ArrayList<String>();
		for (ColumnBean bean : mColumnBeanList){
			list.add(bean.getTitle());
		}
		mColumnAdapter.setList(list);
		
		
		if (mColumnIndex < 0)
			mColumnIndex = 0;
		mColumnListView.setSelection(mColumnIndex);
		mColumnAdapter.setSelected(mColumnIndex);
		// The starting column is treated as the playing one so that its channel row is highlighted
		// once the list loads.
		mColumnIndexPlaying = mColumnIndex;
		
		mColumnListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Log.i(TAG, "mColumnListView, position = " + position
						+ ", mColumnIndex = " + mColumnIndex);
				// Clicking the current column is ignored. Otherwise paging restarts at page 0, and
				// the highlighted row is kept only when the column shown holds the playing
				// channel.
				if (position != mColumnIndex) {
					
					mMediaPageIndex = 0;
					mMediaPageCount = 1;
					
					mColumnIndex = position;
					mColumnListView.setSelection(mColumnIndex);
					mColumnAdapter.setSelected(view, mColumnIndex);
					
					// 如果在播放，则显示。如果未播放，则取消
					if (mColumnIndexPlaying == mColumnIndex) {
						// 将Media显示
						mMediaAdapter.setSelected(mMediaIndex);
					} else {
						// 取消
						mMediaAdapter.setSelected(-1);
					}

					mMediaAdapter.clearMediaListAndNotify();
					
					toFetchMedia();
					
				}

			}
		});

		// 视频列表
		mMediaListView = (ListView) mMainView.findViewById(R.id.player_media_listview);
		mMediaListView.setAdapter(mMediaAdapter);
		mMediaListView.setOnItemClickListener(mMedialListClick);
		// This runs before any data arrives, so the highlight is applied when the adapter is later
		// filled by handleFetchMedia.
		if(mMediaIndex < 0)
			mMediaIndex = 0;
		mMediaAdapter.setSelected(mMediaIndex);
		toFetchMedia();
		
		// 最近七天
		mDayListView = (HorizontalListView) mMainView.findViewById(R.id.player_playback_day_listview);
		mDayAdapter = new HorizontalListViewAdapter(context,
				R.layout.player_serial_horizontal_item,
				R.id.horizontal_column_item_text,
				R.drawable.player_serial_thumbnail_bg,
				R.drawable.player_serial_thumbnail_bg, Color.YELLOW,
				Color.WHITE);
		mDayListView.setAdapter(mDayAdapter);
		ArrayList<String> days = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 to 7. For i = 6 the index is (weekday + 6) % 7 = weekday - 1, so
		// the last entry, index 6, is the label for today, matching mDayIndex 6.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		if (weekday >= 0 || weekday <= 6) {
			for (int i = 0; i < 7; i++)
				days.add(IntToWeek((weekday + i) % 7));
		}
		mDayAdapter.setList(days);
		mDayIndex = 6;
		mDayAdapter.setSelected(mDayIndex);
			mDayListView.setSelection(mDayIndex);
		mDayListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "mDayListView, position = " + position
						+ ", mDayIndex = " + mDayIndex);
				if (mDayIndex != position) {
					
					mEPGPageIndex = 0;
					mEPGPageCount = 1;
					
					mDayIndex = position;
					mDayListView.setSelection(mDayIndex);
					mDayAdapter.setSelected(view, mDayIndex);
					
					mEPGAdapter.clearEPGListAndNotify();
					
					toFetchEPG();
				}

			}
		});

		// 所选日期的EPG数据
		mEPGListView = (ListView) mMainView.findViewById(R.id.player_playback_epg_listview);
		mViewNoData = (TextView) mMainView.findViewById(R.id.nodata);
		mViewNoData.setText(R.string.nodata_playback);
		mViewNoData.setTextColor(Color.GRAY);
		// The no-data text stays hidden until a programme reply comes back empty.
		mViewNoData.setVisibility(View.GONE);
		
		mEPGListView.setAdapter(mEPGAdapter);
		mEPGListView.setOnItemClickListener(mEPGListClick);
		
	}
	
	
	/**
	 * Reads the week string array on every call and returns entry i, which must be between 0 and
	 * 6.
	 */
	private String IntToWeek(int i) {
        String[] week = mMainView.getContext().getResources()
                .getStringArray(R.array.week);
        return week[i];
    }
	
	public View getMainView() {
		return mMainView;
	}

	/** 获取直播列表 */
	private void toFetchMedia() {
		// Requests nothing when the column index is out of range or when every page of the column
		// has already been read.
		if (mColumnIndex < 0 || mColumnIndex >= mColumnBeanList.size()
				|| mMediaPageIndex >= mMediaPageCount)
			return;

		// Each request gets a new param object, and handleFetchMedia uses it to drop replies to
		// any earlier request.
		mFetchMediaParam = new FetchMediaParam(mMediaPageIndex, mColumnBeanList
				.get(mColumnIndex < 0 ? 0 : mColumnIndex).getId());
		mFetchMediaParam.pageSize = PAGESIZE;
		FetchMediaRunnable run = new FetchMediaRunnable(
				mFetchMediaParam, mHandler);
		FetchMediaRunnableManager.add(run);
	}

	private void toFetchEPG() {
		// Requests nothing until the channel list holds the selected index, or when the day is out
		// of range or the single page for this day was already taken.
		if (mMediaList.size() <= mMediaIndex || mDayIndex < 0 || mDayIndex >= 7
				|| mEPGPageIndex >= mEPGPageCount)
			return;

		if (mMediaIndex < 0)
			mMediaIndex = 0;
		MediaBean mediaBean = mMediaList.get(mMediaIndex);

		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		TimeZone tz = c.getTimeZone();
		// The zone offset in milliseconds at the current instant is later subtracted so that the
		// start time is a local midnight expressed in UTC milliseconds.
		int offset = tz.getOffset(d.getTime());

		long DAY_MILLS = 1000 * 60 * 60 * 24;
		// mDayIndex 4, for example, adds 2 × 86,400,000 = 172,800,000 ms, moving the start two
		// days back.
		offset += (6 - mDayIndex) * DAY_MILLS;
		
		// Midnight of the current day in local time minus whole days back. Local millis are floored
		// to a local day start, then the zone offset plus (6 - mDayIndex) days is subtracted; with
		// mDayIndex 6 nothing extra is subtracted, with mDayIndex 0 six days are.
		mFetchEPGParam = new FetchEPGParam(mediaBean.getId(), (d.getTime() + tz.getOffset(d.getTime())) / DAY_MILLS * DAY_MILLS - offset);

		// The reply arrives on mHandler as FetchEPGRunnable.FETCH_DONE and is checked against
		// mFetchEPGParam.
		FetchEPGRunnable run = new FetchEPGRunnable(mFetchEPGParam, mHandler);
		FetchEPGRunnableManager.add(run);
	}
	
	
private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			Log.i(TAG, "hanlder, msg.what = " + msg.what);
			
			switch (msg.what) {
			case MSG_SHOW_MEDIA_LOADING:
				// A start reported while the view is hidden shows no dialog, but hide requests
				// still try to dismiss it.
				if (mIsShowing) {
					try {
						mDialogProgress.show();
					} catch (Exception e) {
						// do nothing
					}
				}
				break;
			case MSG_HIDE_MEDIA_LOADING:
				try {
					mDialogProgress.dismiss();
				} catch (Exception e) {
					// do nothing
				}
				break;
			// Start and cancel of either fetch only queue the internal show and hide messages, so
			// the dialog is always changed from this handler.
			case FetchMediaRunnable.FETCH_START:
				mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
				break;
			case FetchMediaRunnable.FETCH_CANCEL:
				mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
				break;
			case FetchEPGRunnable.FETCH_START:
				mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
				break;
			case FetchEPGRunnable.FETCH_CANCEL:
				mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
				break;

			case FetchMediaRunnable.FETCH_DONE:
				handleFetchMedia(msg);
				break;
			// The dialog is hidden after every programme reply. A channel reply hides it only once
			// the last page is in.
			case FetchEPGRunnable.FETCH_DONE:
				handleFetchEPGDone(msg);
				mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
				break;
			default:
				break;
			}

	
		}
	};

	private void handleFetchMedia(Message msg){

		MediaListBean medialListBean;
		boolean matched = false;
		Bundle data = msg.getData();
		if (null != data) {
			FetchMediaParam param = (FetchMediaParam) data
					.getSerializable("Param");
			// Only the reply to the latest request is applied. Older replies still reach
			// runnableDone at the end.
			if (null != param && param.equals(mFetchMediaParam)) {
				matched = true;
				medialListBean = (MediaListBean) data
						.getSerializable("RESULT");

				if (mMediaPageIndex == 0)
					mMediaList.clear();

				if (null != medialListBean) {
					mMediaPageIndex++;
					// The page count comes from the server reply. If the reply is null, paging
					// stops at the pages already received.
					mMediaPageCount = medialListBean.getPagecount();

					if (null != medialListBean.getList()
							&& medialListBean.getList().size() > 0) {
						mMediaList.addAll(medialListBean.getList());
					}

				} else {
					// A null result ends paging at the pages already counted, so the next step
					// goes to the finishing branch instead of retrying.
					mMediaPageCount = mMediaPageIndex;
				}

				mMediaAdapter.setmMediaListAndNotify(mMediaList);

			}

		} else {
			Log.w(TAG, "FetchMediaRunnable.FETCH_DONE, null == data");
		}

		if (!matched) {
			// A stale reply starts no further request.
		} else if (mMediaPageIndex < mMediaPageCount) {
			
			toFetchMedia();
			
		} else {

			// 获取到了直播列表，则获取EPG，并选中首次传入的直播
			if (mMediaList.size() > 0){
				
				// The search runs only while a starting channel id is still pending, or when the
				// first row is selected. A match moves the highlight and marks this column as the
				// playing one.
				if(mMediaIndex == 0 || mFirstLiveId != null){
					for (int i = 0; i < mMediaList.size(); ++i){
						MediaBean liveBean = mMediaList.get(i);
						if(liveBean.getId().equals(mFirstLiveId)){
							mMediaIndex = i;
							mColumnIndexPlaying = mColumnIndex;
							mMediaAdapter.setSelected(mMediaIndex);
							mMediaAdapter.notifyDataSetChanged();
							mFirstLiveId = null;
							break;
						}
					}
				}
				// Programmes are fetched for the selected channel, whether or not the starting id
				// was found.
				toFetchEPG();
			}
				
			if (mMediaList.size() > 0) {
				mMediaListView.setVisibility(View.VISIBLE);
			} else {
				mMediaListView.setVisibility(View.GONE);
			}

			mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
		}

		// Called for every channel reply, matched or stale, after any follow-up request was
		// queued.
		FetchMediaRunnableManager.runnableDone();
	}
	
	private void handleFetchEPGDone(Message msg) {

		ArrayList<EPGBean> EPGBeanList;
		Bundle epgData = msg.getData();
		if (null != epgData) {
			FetchEPGParam param = (FetchEPGParam) epgData
					.getSerializable("Param");
			// The check mirrors handleFetchMedia, so a programme reply for an earlier channel or
			// day is ignored.
			if (null != param && param.equals(mFetchEPGParam)) {
				EPGBeanList = (ArrayList<EPGBean>) epgData
						.getSerializable("RESULT");

				// On the first page the old programmes are dropped. A null result leaves the list
				// empty and shows the no-data text.
				if (mEPGPageIndex == 0)
					mEPGBeanList.clear();

				if (null != EPGBeanList) {
					mEPGPageIndex++;
					mEPGBeanList.addAll(EPGBeanList);
				}

				if (mEPGBeanList.isEmpty()){
					mViewNoData.setVisibility(View.VISIBLE);
				} else {
					mViewNoData.setVisibility(View.GONE);
				}
				
				mEPGAdapter.setmEPGListAndNotify(mEPGBeanList);

			}

		} else {
			Log.w(TAG, "FetchEPGRunnable.FETCH_DONE, null == data");
		}

		// Like the channel path, the manager is told about every programme reply.
		FetchEPGRunnableManager.runnableDone();
	}

	/**
	 * Should be kept in step with the view's visibility, since it decides whether fetch starts
	 * show the loading dialog.
	 */
	public void setShowing(boolean isShowing) {
		mIsShowing = isShowing;
	}
}

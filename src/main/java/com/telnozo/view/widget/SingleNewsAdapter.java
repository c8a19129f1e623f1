/*
 * Supplies list rows for media items, each showing a title, an address, a start-to-end time range,
 * a click count and a thumbnail. getView reuses the ItemHolder kept as the row's tag, fills the
 * text fields and starts an asynchronous thumbnail load through the shared bitmap utility. That
 * load uses mDisplayConfig, which caps the bitmap to the list image dimensions and shows a
 * placeholder while loading and on failure. setMediaList replaces the backing list and notifies
 * the list view.
 */
package com.telnozo.view.widget;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SingleNewsAdapter extends BaseAdapter {
	private static final String TAG = "NewsAdapter";
	Activity mActivity;
	ArrayList<MediaBean> mMediaList;
	LayoutInflater mInflater = null;
	BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	private float mTextViewWidth = 0;

	public SingleNewsAdapter(Activity activity, ArrayList<MediaBean> mediaList) {
		Log.i(TAG, "init");
		mActivity = activity;
		mMediaList = mediaList;
		mInflater = LayoutInflater.from(activity);

		// Screen width less 22dp and less the list image width, in pixels. At 1080px and density 3
		// with a 300px image this is 1080 - 66 - 300 = 714.
		mTextViewWidth = mActivity.getResources().getDisplayMetrics().widthPixels - 22 * mActivity.getResources().getDisplayMetrics().density - mActivity.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgwidth);

		mDisplayConfig.setBitmapMaxSize(new BitmapSize(mActivity.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgwidth), mActivity
				.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgheight)));
		mDisplayConfig.setLoadingDrawable(mActivity.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(mActivity.getResources().getDrawable(R.drawable.home_default));
	}

	public void setMediaList(ArrayList<MediaBean> mediaList) {
		mMediaList = mediaList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mMediaList == null)
			return 0;
		return mMediaList.size();
	}

	@Override
	public MediaBean getItem(int position) {
		if (mMediaList != null && mMediaList.size() > position)
			return mMediaList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			// Only a fresh inflate runs the annotation injection; recycled rows take the holder
			// from the tag.
			convertView = mInflater.inflate(R.layout.fushi_single_news_list_item, null);
			holder = new ItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		MediaBean news = getItem(position);
		if (news != null) {

			holder.title.setText(news.getTitle());
			holder.address.setText(news.getActivityaddress());
			// Start and end times are treated as seconds and scaled to milliseconds, as longs,
			// before formatting.
			holder.tv_time.setText(getDistanceDate(news.getActivitystime()*1000L, news.getActivityetime()*1000L));
			holder.tv_number.setText(String.valueOf(news.getClickCount()));
			// The image view is tagged with this row's small image URL before the load starts. The
			// placeholder from mDisplayConfig shows until the bitmap arrives and stays if the load
			// fails.
			CustomBitmapLoadCallBack.setTag(holder.image, news.getImgSmallUrl());
			BitmapHelp.getBitmapUtils(this.mActivity.getApplicationContext()).display(holder.image, news.getImgSmallUrl(), mDisplayConfig,
					new CustomBitmapLoadCallBack());
		}
		return convertView;
	}

	/**
	 * Formats both times with the pattern MM/dd HH:mm in the default time zone and joins them with
	 * " - ". A new formatter is built on each call. If formatting throws, the stack trace is
	 * printed and an empty string is returned.
	 */
	public String getDistanceDate(long startTime, long endTime) {
		String distancestr = "";
		SimpleDateFormat df3 = new SimpleDateFormat("MM/dd HH:mm");
		try {
			distancestr = df3.format(new Date(startTime)) + " - " + df3.format(new Date(endTime));

		} catch (Exception exception) {
			exception.printStackTrace();

		}

		return distancestr;
	}

	class ItemHolder {
		@ViewInject(R.id.image)
		ImageView image;
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.tv_address)
		TextView address;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_number)
		TextView tv_number;
	}

	/**
	 * Same shortening as the no-image adapter: 15000 gives "1.5" plus the ten-thousand unit
	 * character, and values below 10000 come back unchanged as text.
	 */
	public static String checkClickCount(int clickCount) {
		String str = null;
		if (clickCount >= 10000) {
			DecimalFormat df = new DecimalFormat("0.0");
			str = df.format((double) clickCount / 10000) + "万";
		} else {
			str = String.valueOf(clickCount);
		}
		return str;
	}

}

/*
 * Supplies text-only list rows for news items, each with a title, an optional summary split over
 * two views, and a footer line. getView reuses the ItemHolder kept as the row's tag and cuts the
 * summary where the first line would overflow mTextViewWidth. It then reads the column's istitle
 * flag to set summary visibility and the title line count, and its isshow flag to choose between a
 * date footer and a comment-count footer. setMediaList swaps the backing list and notifies the
 * list view.
 */
package com.telnozo.view.widget;

import android.app.Activity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NewsAdapterNoImg extends BaseAdapter {
	private static final String TAG = "NewsAdapterNoImg";
	private ColumnBean columnBean;
	Activity mActivity;
	ArrayList<MediaBean> mMediaList;
	LayoutInflater mInflater = null;
	BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	private float mTextViewWidth = 0;

	public NewsAdapterNoImg(Activity activity, ArrayList<MediaBean> mediaList, ColumnBean columnBean) {
		Log.i(TAG, "init");
		mActivity = activity;
		mMediaList = mediaList;
		this.columnBean = columnBean;
		mInflater = LayoutInflater.from(activity);

		// Pixel width allowed for the first summary line: screen width less 14dp. On a 1080px
		// screen at density 3 this is 1080 - 42 = 1038.
		mTextViewWidth = mActivity.getResources().getDisplayMetrics().widthPixels - 14 * mActivity.getResources().getDisplayMetrics().density;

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
		// A null list or a position at or past the end yields null, and getView then leaves the
		// row's views as they were.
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
			convertView = mInflater.inflate(R.layout.fushi_news_list_item_no_img, null);
			holder = new ItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		MediaBean news = getItem(position);
		if (news != null) {
			String desc="";
			String desc2 = "";
			if (null != news.getDesc()) {
				// breakText measures forward with the desc view's paint and returns how many
				// characters fit in mTextViewWidth. For a 50-character summary where 20 fit, desc
				// gets the first 20 and desc2 the other 30; a summary that fits wholly leaves
				// desc2 empty.
				int index = holder.desc.getPaint().breakText(news.getDesc(), true, mTextViewWidth, null);
				if (index < news.getDesc().length()) {
					desc = news.getDesc().substring(0, index);
					desc2 = news.getDesc().substring(index);
				} else {
					desc = news.getDesc();
				}
			}

			// 根据栏目设置摘要的显示状态
			if (columnBean.istitle == 1) {
				// With summaries shown the title is held to one line, and with them hidden it may
				// take two. Any istitle value other than 0 or 1 changes neither the summary views
				// nor the title line count.
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc2.setVisibility(View.VISIBLE);
				holder.desc.setText(desc);
				holder.desc2.setText(desc2);
				holder.title.setLines(1);
			} else if (columnBean.istitle == 0) {
				holder.desc2.setVisibility(View.GONE);
				holder.desc.setVisibility(View.GONE);
				holder.title.setLines(2);
			}
			holder.title.setText(news.getTitle());
			if (columnBean.isshow == 1) {
				// getCreateTime is treated as seconds and scaled to milliseconds; the 1000L
				// literal makes the product a long before it is formatted as year.month.day.
				holder.browse.setText(DateFormat.format("yyyy.MM.dd", news.getCreateTime() * 1000L));
			} else
				holder.browse.setText(news.getCommentCount() + "评论");

		}
		return convertView;
	}

	/**
	 * Counts of 10000 and above become one decimal in units of ten thousand: 12345 gives 1.2345,
	 * formatted as "1.2" with the unit character appended. 9999 is returned as "9999".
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

	class ItemHolder {
		@ViewInject(R.id.browse)
		TextView browse;
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.desc)
		TextView desc;
		@ViewInject(R.id.desc2)
		TextView desc2;
	}

}

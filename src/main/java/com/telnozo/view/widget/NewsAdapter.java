/*
 * Binds a list of media items to rows showing a title, an image, a two-line description and a
 * date, reusing rows through ItemHolder, whose fields xUtils ViewUtils injects by view id. The
 * constructor works out the width left for text and a shared image display config; getView splits
 * each description where the first line would overflow and loads the small image through
 * BitmapHelp.
 */
package com.telnozo.view.widget;

import android.app.Activity;
import android.text.format.DateFormat;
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
import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private static final String TAG = "NewsAdapter";
	ArrayList<MediaBean> mMediaList;
	Activity mActivity;
	LayoutInflater mInflater = null;
	BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	/**
	 * Room for one description line: screen width minus 22dp minus the image width. Example:
	 * 1080px at density 3 with a 300px image gives 1080 - 66 - 300 = 714px.
	 */
	private float mTextViewWidth = 0;

	public NewsAdapter(Activity activity, ArrayList<MediaBean> mediaList) {
		Log.i(TAG, "init");
		this.mActivity = activity;
		this.mMediaList = mediaList;
		mInflater = LayoutInflater.from(activity);
		
		mTextViewWidth = mActivity.getResources().getDisplayMetrics().widthPixels - 22 * mActivity.getResources().getDisplayMetrics().density - mActivity.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgwidth);

		// Images are capped at the list image dimensions, and one placeholder serves for loading
		// and for failure.
		mDisplayConfig
				.setBitmapMaxSize(new BitmapSize(
						mActivity
								.getResources()
								.getDimensionPixelSize(
										R.dimen.brarefen_news_list_imgwidth),
						mActivity
								.getResources()
								.getDimensionPixelSize(
										R.dimen.brarefen_news_list_imgheight)));
		mDisplayConfig.setLoadingDrawable(mActivity.getResources().getDrawable(
				R.drawable.home_default));
		mDisplayConfig
				.setLoadFailedDrawable(mActivity.getResources().getDrawable(
						R.drawable.home_default));
	}

	public void setMediaList(ArrayList<MediaBean> mediaList) {
		this.mMediaList = mediaList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMediaList == null ? 0 : mMediaList.size();
	}

	@Override
	public MediaBean getItem(int position) {
		// A null list or an out-of-range position gives null, and getView then binds nothing.
		return mMediaList != null && mMediaList.size() > position ? mMediaList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; the holder is kept in
			// its tag.
			convertView = mInflater.inflate(R.layout.fushi_news_list_item, null);
			holder = new ItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		MediaBean news = getItem(position);
		if (news != null) {
			holder.title.setText(news.getTitle());
			String desc1 = "";
			String desc2 = "";
			if(news.getDesc() != null){
				//由于desc在一行显示不完，所以分割为desc显示第一行，desc2显示第二行
				int length = holder.desc.getPaint().breakText(news.getDesc(), true, mTextViewWidth, null);
				if(length < news.getDesc().length()){
					desc1 = news.getDesc().substring(0, length);
					desc2 = news.getDesc().substring(length);
					
				} else {
					desc1 = news.getDesc();
				}
			}			
			// Both lines are set even when empty so a recycled row keeps no earlier text.
			holder.desc.setText(desc1);
			holder.desc2.setText(desc2);
			
			// createTime is read as seconds; the long literal 1000l keeps the millisecond product
			// in long arithmetic.
			holder.browse.setText(DateFormat.format("yyyy.MM.dd", news.getCreateTime() * 1000l));
			// The URL is set as the view's tag before the load starts, with a new callback for
			// each display call.
			CustomBitmapLoadCallBack.setTag(holder.image, news.getImgSmallUrl());
			BitmapHelp.getBitmapUtils(mActivity.getApplicationContext()).display(holder.image, news.getImgSmallUrl(), mDisplayConfig,
						new CustomBitmapLoadCallBack());
		}

		return convertView;
	}

	/**
	 * Counts of 10000 or more are shown in units of 10000 with one decimal and the 万 suffix, e.g.
	 * 15000 gives "1.5万"; smaller counts are returned as plain numbers.
	 */
	public static String checkClickCount(int clickCount) {
		String s;
		if (clickCount >= 10000) {
			DecimalFormat df = new DecimalFormat("0.0");
		    s = new StringBuilder(String.valueOf(df.format(clickCount / 10000.0))).append("万").toString();
		} else {
			s = String.valueOf(clickCount);
		}

		return s;
	}

	/**
	 * Each field is filled from the row view by the id in its ViewInject annotation.
	 */
	class ItemHolder {
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.image)
		ImageView image;
		@ViewInject(R.id.desc)
		TextView desc;
		@ViewInject(R.id.desc2)
		TextView desc2;
		@ViewInject(R.id.browse)
		TextView browse;
	}
}

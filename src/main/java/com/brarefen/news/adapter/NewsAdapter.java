/*
 * Binds a list of news MediaBean items to list rows, each showing a title, a description split
 * over two text views, a comment count with a suffix string and a thumbnail loaded through
 * BitmapHelp. The constructor works out once the text width beside the image and the bitmap
 * display settings; getView reuses rows through an ItemHolder kept as the view tag. setMediaList
 * swaps the list and asks the list view to redraw.
 */
package com.brarefen.news.adapter;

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
import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private static final String TAG = "NewsAdapter";
	ArrayList<MediaBean> mMediaList;
	Activity mActivity;
	LayoutInflater mInflater = null;
	
	BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	private float mTextViewWidth = 0;
	
	public NewsAdapter(Activity activity, ArrayList<MediaBean> media){
		Log.i(TAG, "init");
		mActivity = activity;
		mMediaList = media;
		mInflater = LayoutInflater.from(activity);
		// Width left for the description: screen width minus 22dp minus the image width; e.g.
		// 1080px, density 3, 300px image gives 1080 - 66 - 300 = 714px.
		mTextViewWidth = mActivity.getResources().getDisplayMetrics().widthPixels
			- 22*mActivity.getResources().getDisplayMetrics().density
			- mActivity.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgwidth);
		// Caps decoded thumbnails at the image slot's size, and shows the same default drawable
		// while loading and on failure.
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(
				mActivity.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgwidth),
				mActivity.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgheight)));
		mDisplayConfig.setLoadingDrawable(mActivity.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(mActivity.getResources().getDrawable(R.drawable.home_default));
	}
	
	public void setMediaList(ArrayList<MediaBean> media){
		mMediaList = media;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mMediaList == null ? 0 : mMediaList.size();
	}

	@Override
	public MediaBean getItem(int position) {
		// Returns null for a null list or a position past the end; getView then binds nothing.
		return (mMediaList == null || mMediaList.size() <= position) ? null : mMediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated and injected only when no recycled view is given, so the tag read
		// below always holds an ItemHolder.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.news_list_item, null);
			ItemHolder holder = new ItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		ItemHolder holder = (ItemHolder)convertView.getTag();
		MediaBean news = getItem(position);
		if(news != null){
			holder.title.setText(news.getTitle());
			String text1 = "";
			String text2 = "";
			if(news.getDesc() != null){
				// 一行能放下的部分放到text1，剩余部分放到text2
				int length = holder.desc.getPaint().breakText(news.getDesc(), true, mTextViewWidth, null);
				if(length < news.getDesc().length()){
					text1 = news.getDesc().substring(0, length);
					text2 = news.getDesc().substring(length);
				}else{
					// The whole text fits on one line, so desc2 gets the empty string.
					text1 = news.getDesc();
				}
			}
			holder.desc.setText(text1);
			holder.desc2.setText(text2);
			holder.browse.setText(checkClickCount(news.getCommentCount())+mActivity.getResources().getString(R.string.brarefen_gentie));
			CustomBitmapLoadCallBack.setTag(holder.image, news.getImgSmallUrl());
			BitmapHelp.getBitmapUtils(mActivity.getApplicationContext())
			.display(holder.image,
					news.getImgSmallUrl(), mDisplayConfig, new CustomBitmapLoadCallBack());
		}
		return convertView;
	}
	
	/**
	 * Fields are filled by ViewUtils.inject from the view ids in news_list_item.
	 */
	class ItemHolder{
		@ViewInject(R.id.title)
		TextView title;
		@ViewInject(R.id.desc)
        TextView desc;
		@ViewInject(R.id.desc2)
        TextView desc2;
		@ViewInject(R.id.image)
        ImageView image;
		@ViewInject(R.id.browse)
        TextView browse;
	}

	// 超过1万，显示为1.2万
	public static String checkClickCount(int count){
		// Counts of 10000 or more are divided by 10000 and shown with one decimal plus 万, e.g.
		// 12345 becomes 1.2345 and then "1.2万"; 9999 stays "9999".
		if(count >= 10000){
			DecimalFormat df = new DecimalFormat("0.0");
			
			return df.format(count/10000.0)+"万";
		}else{
			return String.valueOf(count);
		}
	}
	
}

/*
 * Binds a flat list of media news items into rows with title, description, image, tag label and
 * either a date or a comment count. setData replaces the list and setLastData appends a later page
 * to it, both refreshing the list. How each row is laid out depends on two flags of the
 * ColumnItemEntry given to the constructor.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.sdk.util.Options;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SingleViewAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;

	/**
	 * Held by reference from the MediaEntry, so when it came from the constructor or setData,
	 * setLastData's addAll also grows that entry's own list.
	 */
	List<MediaItemEntry> mMediaList;
	private ColumnItemEntry columnItemEntry;
	
	private float mTextViewWidth = 0;
	public SingleViewAdapter(Context context, MediaEntry mediaEntry, ColumnItemEntry columnItemEntry) {
		mContext = context;
		this.columnItemEntry = columnItemEntry;
		mTextViewWidth=mContext.getResources().getDisplayMetrics().widthPixels-22*mContext.getResources().getDisplayMetrics().density-mContext.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgwidth);
	       
		inflater = LayoutInflater.from(mContext);		
		
		if(mediaEntry == null){
        	mMediaList = null;
        }else{
        	mMediaList = mediaEntry.list;
        }
	}

	public void setLastData(MediaEntry mediaEntry) {
		// Appends to the existing list in place; if the earlier setData left no list, a new list is
		// started first.
		if (mediaEntry != null && mediaEntry.list != null &&mediaEntry.list.size()>0) {
			if (mMediaList == null) {
				mMediaList = new ArrayList<MediaItemEntry>();
			}
			mMediaList.addAll(mediaEntry.list);
			notifyDataSetChanged(); 
		}
	}
	
	/**
	 * 设置数据列表
	 * @param mediaEntry
	 */
	public void setData(MediaEntry mediaEntry) {
		if(mediaEntry == null){
        	mMediaList = null;
        }else{
        	mMediaList = mediaEntry.list;
        }
		notifyDataSetChanged(); 
	}

	@Override
	public int getCount() {
		return mMediaList == null ? 0 : mMediaList.size();
	}

	@Override
	public MediaItemEntry getItem(int position) {
		// Returns null for a missing or empty list or a negative position, and getView checks for
		// null before binding.
		if(mMediaList == null || mMediaList.size() == 0 || position < 0){
    		return null;
    	}
		return mMediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Views of one row, stored as the row's tag so a recycled row skips findViewById.
	 */
	class ItemHolder {
		TextView desc;
		TextView title;
		ImageView image;
		TextView type;
		TextView time;
		
		
	}

	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fushi_news_list_item2, null);
			holder = new ItemHolder();
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final MediaItemEntry news = getItem(position);
		if (news != null) {
			// istitle 1 shows the description over two lines and keeps the title to one line;
			// istitle 0 hides the description; any other value leaves the row as inflated or as
			// its last bind left it.
			if(columnItemEntry.istitle == 1){
				holder.desc.setText(news.desc);
				holder.title.setLines(1);
				holder.desc.setLines(2);
			}else if(columnItemEntry.istitle == 0){
					holder.desc.setVisibility(View.GONE);
			}
			if(columnItemEntry.isshow == 1){
				// createtime is multiplied by 1000 because DateFormat.format takes milliseconds;
				// with isshow other than 1, the comment count plus a fixed suffix is shown
				// instead.
				holder.time.setText(DateFormat.format("yyyy.MM.dd",news.createtime*1000L));
			}else{
				holder.time.setText( news.commentcount+"评论");
			}
			
			holder.title.setText(news.title);
			// The label is made visible for every row and only case 0 hides it, so a recycled
			// view shows the label again for a row with a labelled tag.
			holder.type.setVisibility(View.VISIBLE);
			switch (news.tagtype) {
			case 0:  //不显示
				holder.type.setVisibility(View.GONE);
				break;
			case 21:
				holder.type.setText("独家");
				break;
			case 22:
				holder.type.setText("视频");
				break;
			case 23:
				holder.type.setText("推广");
				break;
			case 24:
				holder.type.setText("专题");
				break;
			case 25:
				holder.type.setText("分析");
				break;
			case 26:
				holder.type.setText("热门");
				break;
			case 27:
				holder.type.setText("投票");
				break;
			case 28:
				holder.type.setText("直播");
				break;
			case 29:
				holder.type.setText("广播");
				break;
			case 30:
				holder.type.setText("音乐");
				break;
			// Unknown tag types keep the label visible but empty.
			default:
				holder.type.setText("");
				break;
			}
			ImageLoader.getInstance().displayImage(news.pics, holder.image,Options.getHeadOptions());
		}
		return convertView;
	}

	/**
	 * Shortens counts of ten thousand or more to one decimal with the 万 suffix: 12345 becomes
	 * 1.2345, formatted as "1.2万", while 9999 stays "9999".
	 */
	public String checkClickCount(int clickcont){
		String cout = "";
		if(clickcont >= 10000){
			DecimalFormat df = new DecimalFormat("0.0");//格式化小数
			cout=df.format((double)clickcont/10000)+"万";
		}else{
			cout=String.valueOf(clickcont);
		}
		return cout;
	}
	
}

/*
 * Feeds an expandable list of news groups: each group row shows the group's name, and each child
 * row shows one news entry in one of three layouts picked from the entry's type. The constructor
 * and setData both take the group list out of a NewsSpecialEntry, and getGroupCount reports zero
 * while that list is null, so the list asks for no group or child until data exists. getChildType
 * picks the layout, getChildView inflates or reuses the matching holder, and one of three render
 * methods fills it. All three render methods share checkTagType for the tag label and its colors.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.sdk.util.Options;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.adapter.HeadLineAdapter.LeftImageRightTextHolder;
import com.telnozo.zero.third.menu.adapter.HeadLineAdapter.OneBigImageHolder;
import com.telnozo.zero.third.menu.adapter.HeadLineAdapter.ThreeImageHolder;
import com.telnozo.zero.third.menu.model.NewsSpecialEntry;
import com.telnozo.zero.third.menu.model.NewsSpecialEntry.NewsSpecialItem;
import com.telnozo.zero.third.menu.model.NewsSpecialEntry.NewsSpecialItem.Entry;
import com.telnozo.zero.third.menu.model.NewsSpecialEntry.NewsSpecialItem.ImageExtraEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsSpecialAdapter extends BaseExpandableListAdapter {
	/**
	 * Groups shown by the list: the same object as the entry's list, set together with
	 * newsSpecialEntry, and null when no entry was given.
	 */
	List<NewsSpecialItem> newsSpecialItems;
	NewsSpecialEntry newsSpecialEntry;
    LayoutInflater inflater;
    Context mContext;
    /**
     * Hex colors for the tag label, parsed by Color.parseColor on every checkTagType call; they
     * are public and not final, so a change made elsewhere takes effect on the next bind.
     */
    public String blueTextColor = "#339EEB"; //浅蓝
	public String redTextColor = "#F05B5B"; //深红
	public String grayTextColor = "#666666"; //浅灰
    public NewsSpecialAdapter(Context context, NewsSpecialEntry newsSpecialEntry){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.newsSpecialEntry = newsSpecialEntry;
        if (newsSpecialEntry != null) {
			newsSpecialItems = newsSpecialEntry.list;
		} else {
			newsSpecialItems = null;
		}
    }
    
    /**
     * Child layouts; each constant's ordinal is the view type returned by getChildType, so the
     * order here must match the values()[...] lookups in getChildView.
     */
    public enum LineType {
		Left_Image_Right_Text,  //左边一张图片，右边文字列表
		Three_Image,            //三张图
		One_Big_Image           //一张大图
	}
    
	/**
	 * 设置数据列表
	 * @param newsSpecialEntry
	 */
	public void setData(NewsSpecialEntry newsSpecialEntry) {
		this.newsSpecialEntry = newsSpecialEntry;
		if (newsSpecialEntry != null) {
			newsSpecialItems = newsSpecialEntry.list;
		} else {
			newsSpecialItems = null;
		}
		// Makes the list query the group and child counts again, so rows of the old data are bound
		// anew.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return newsSpecialItems == null ? 0: newsSpecialItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reached for existing groups; a null group or a group without an item list counts as zero
		// children.
		NewsSpecialItem it = newsSpecialItems.get(groupPosition);
		if (it == null || it.item == null) {
			return 0;
		}
		return it.item.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Entry getChild(int groupPosition, int childPosition) {
		NewsSpecialItem it = newsSpecialItems.get(groupPosition); 
		return it.item.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
    
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the layout root's params are not applied; the holder
			// is stored as the view's tag so recycled calls skip findViewById.
			convertView = inflater.inflate(R.layout.item_news_special_group, null);
			holder = new GroupHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder)convertView.getTag();
		}
		
		NewsSpecialItem item = newsSpecialItems.get(groupPosition);
		holder.tv_title.setText(item.name);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		OneBigImageHolder holder3 = null;
		ThreeImageHolder holder2 = null;
		LeftImageRightTextHolder holder1 = null;
		
		NewsSpecialItem item = newsSpecialItems.get(groupPosition);
		Entry entry = item.item.get(childPosition);
		
		// Computed before the convertView check because both the inflate branch and the reuse
		// branch switch on it; the list hands back a recycled view only for a row of the same type
		// (getChildTypeCount reports three), so the tag cast in the reuse branch matches the
		// layout.
		int lineType = getChildType(groupPosition, childPosition);
		if (convertView == null) {
			switch (LineType.values()[lineType]) {
			case Left_Image_Right_Text: {
				convertView = inflater.inflate(R.layout.item_head_line_left_image_right_text, null);
				holder1 = new LeftImageRightTextHolder();
				holder1.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder1.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder1.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
				holder1.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				
				convertView.setTag(holder1);
				break;
			}
			case Three_Image: {
				convertView = inflater.inflate(R.layout.item_head_line_three_image, null);
				holder2 = new ThreeImageHolder();
				holder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder2.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder2.iv_icon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
				holder2.iv_icon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
				holder2.iv_icon3 = (ImageView) convertView.findViewById(R.id.iv_icon3);
				
				convertView.setTag(holder2);
				break;
			}
			case One_Big_Image: {
				convertView = inflater.inflate(R.layout.item_head_line_one_big_image, null);
				holder3 = new OneBigImageHolder();
				holder3.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder3.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder3.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder3.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
				holder3.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				
				convertView.setTag(holder3);
				break;
			}
			}
		} else {
			switch (LineType.values()[lineType]) {
			case Left_Image_Right_Text: {
				holder1 = (LeftImageRightTextHolder) convertView.getTag();
				break;
			}
			case Three_Image: {
				holder2 = (ThreeImageHolder) convertView.getTag();
				break;
			}
			case One_Big_Image: {
				holder3 = (OneBigImageHolder) convertView.getTag();
				break;
			}
			
			}
		}
		
		// Only the holder for this row's type is non-null here, and the same type selects which
		// one is passed on.
		switch (LineType.values()[lineType]) {
		case Left_Image_Right_Text:{
			renderLeftImageView(entry, holder1);
			break;
		}
		case Three_Image:{
			renderThreeImage(entry, holder2);
			break;
		}
		case One_Big_Image:{
			renderOneBigImage(entry, holder3);
			break;
		}
	}
		return convertView;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Maps the entry's numeric type to a layout: type 3 gives Three_Image (ordinal 1), type 8
		// gives One_Big_Image (ordinal 2), and any other value, such as 0, falls back to
		// Left_Image_Right_Text (ordinal 0).
		NewsSpecialItem item = newsSpecialItems.get(groupPosition);
		
		Entry entry = item.item.get(childPosition);
		if (entry.type == 3) {
			return LineType.Three_Image.ordinal();
		} else if (entry.type == 8) {
			return LineType.One_Big_Image.ordinal();
		} else {
			return LineType.Left_Image_Right_Text.ordinal(); 
		}
	}
	
	@Override
	public int getChildTypeCount() {
		// Three, one per LineType constant, which lets the list keep a separate recycle pool for
		// each layout.
		return LineType.values().length;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private void renderOneBigImage(Entry entry, OneBigImageHolder oneBigImageHolder) {
		ImageLoader.getInstance().displayImage(entry.pics, oneBigImageHolder.iv_icon, Options
				.getHeadOptions());
		oneBigImageHolder.tv_title.setText(entry.title);
		// The comment count is passed as the format argument of the st_text1004 string resource.
		oneBigImageHolder.tv_comment.setText(String.valueOf(mContext.getString(R.string.st_text1004, entry.commentcount)));
		
		// Descriptions are cut to at most 27 characters: a 40-character desc shows its characters
		// 0 to 26, while one of 27 or fewer is shown whole.
		if (entry.desc.length() >= 27) {
			String subTilte = entry.desc.substring(0, 27);
			oneBigImageHolder.tv_sub_title.setText(subTilte);
		} else {
			oneBigImageHolder.tv_sub_title.setText(entry.desc);
		}
		
		checkTagType(entry, oneBigImageHolder.tv_tag);
	}
	
	private void renderThreeImage(Entry entry, ThreeImageHolder threeImageHolder) {
		threeImageHolder.tv_title.setText(entry.title);
		threeImageHolder.tv_comment.setText(String.valueOf(mContext.getString(R.string.st_text1004, entry.commentcount)));
		
		if (entry != null && entry.imgextra != null && entry.imgextra.size() > 0) {
			// Walks every extra image, but only indices 0, 1 and 2 match a case, so a fourth image
			// and any after it are skipped.
			for (int j = 0; j < entry.imgextra.size(); j++) {
				ImageExtraEntry extra = entry.imgextra.get(j);
				switch (j) {
				case 0:
					ImageLoader.getInstance().displayImage(extra.src,
							threeImageHolder.iv_icon1, Options.getHeadOptions());
					break;
				case 1:
					ImageLoader.getInstance().displayImage(extra.src,
							threeImageHolder.iv_icon2, Options.getHeadOptions());
					break;
				case 2:
					ImageLoader.getInstance().displayImage(extra.src,
							threeImageHolder.iv_icon3, Options.getHeadOptions());
					break;
				}
			}
		}
	}
	
	private void renderLeftImageView(Entry entry, LeftImageRightTextHolder leftImageRightTextHolder) {
		ImageLoader.getInstance().displayImage(entry.pics, leftImageRightTextHolder.iv_icon,
				Options.getHeadOptions());
		leftImageRightTextHolder.tv_title.setText(entry.title);
		leftImageRightTextHolder.tv_comment.setText(String.valueOf(mContext.getString(R.string.st_text1004, entry.commentcount)));
		
		checkTagType(entry, leftImageRightTextHolder.tv_tag);
		
		// Same 27-character cut as in renderOneBigImage.
		if (entry.desc.length() >= 27) {
			String subTilte = entry.desc.substring(0, 27);
			leftImageRightTextHolder.tv_sub_title.setText(subTilte);
		} else {
			leftImageRightTextHolder.tv_sub_title.setText(entry.desc);
		}
	}
	
	/**
	 * Caches the group row's title view in the row's tag.
	 */
	static class GroupHolder {
		TextView tv_title; 
	}
	
	private void checkTagType(final Entry v, TextView tv){
		// Tag type 0 hides the label; 21, 23 and 24 show entry.tag in blue, gray and red, and any
		// other value is shown like 23. Visibility is set in each branch, so a recycled view
		// hidden for one row is shown again for the next.
		switch (v.tagtype) {
		case 0://不显示
			tv.setVisibility(View.GONE);
			break;
		case 21://独家
			tv.setText(v.tag);
			tv.setVisibility(View.VISIBLE);
			tv.setTextColor(Color.parseColor(blueTextColor));
			tv.setBackgroundResource(R.drawable.shape_blue_round);
			break;
		case 23://推广
			tv.setText(v.tag);
			tv.setVisibility(View.VISIBLE);
			tv.setTextColor(Color.parseColor(grayTextColor));
			tv.setBackgroundResource(R.drawable.shape_gray_round);
			break;
		case 24://专题
			tv.setText(v.tag);
			tv.setVisibility(View.VISIBLE);
			tv.setTextColor(Color.parseColor(redTextColor));
			tv.setBackgroundResource(R.drawable.shape_red_round);
			break;
		default:
			tv.setText(v.tag);
			tv.setVisibility(View.VISIBLE);
			tv.setTextColor(Color.parseColor(grayTextColor));
			tv.setBackgroundResource(R.drawable.shape_gray_round);
			break;
		}
}
	
}

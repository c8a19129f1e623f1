/*
 * Supplies headline rows to a list, choosing one of three row layouts per item from its type code:
 * 8 gives one large image, 3 gives three images, and any other code gives an image to the left of
 * the text. getViewTypeCount reports the three layouts so that a recycled row comes back only to a
 * position with the same layout, which keeps each row's tag cast to the right holder class. The
 * column entry given at construction decides, per column, whether the comment line shows a date or
 * a comment count (isshow) and whether a subtitle shows (istitle). setData replaces the rows, and
 * setLastData appends a further page to them.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 头条adapter
 */
public class HeadLineAdapter extends BaseAdapter {

	public Context mContext;
	private LayoutInflater inflater;
	private List<MediaItemEntry> mediaItemEntries;
	private static final String TAG = HeadLineAdapter.class.getSimpleName();

	/**
	 * These hex color strings are turned into colors by Color.parseColor in checkTagType and
	 * applied to the tag text.
	 */
	public String blueTextColor = "#339EEB";
	public String redTextColor = "#F05B5B";
	public String grayTextColor = "#666666";

	public HeadLineAdapter(Context mContext, final MediaEntry mediaEntry, ColumnItemEntry columnItemEntry) {
		this.mContext = mContext;
		this.columnItemEntry = columnItemEntry;

		inflater = LayoutInflater.from(mContext);
		// The size test holds for any list, so this only skips a null mediaEntry, which leaves
		// mediaItemEntries null and the count at 0.
		if (mediaEntry != null && mediaEntry.list.size() >= 0) {
			this.mediaItemEntries = mediaEntry.list;

		}
	}

	public void setData(MediaEntry mediaEntry) {
		if (mediaEntry != null && mediaEntry.list.size() >= 0) {
			this.mediaItemEntries = mediaEntry.list;

		} else {
			this.mediaItemEntries = null;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * This appends to the current list. If mediaItemEntries is still null, because no data was
	 * ever set or setData got null, a new list is started first.
	 */
	public void setLastData(MediaEntry mediaEntry) {
		if (mediaEntry != null&&mediaEntry.list.size() >= 0) {
			if (mediaItemEntries == null) {
				mediaItemEntries = new ArrayList<MediaItemEntry>();
			}
			// The held list is the one a previous setData took from its MediaEntry, so appending
			// here also grows that entry's list.
			mediaItemEntries.addAll(mediaEntry.list);
			this.notifyDataSetChanged();
		} 
	}

	@Override
	public int getCount() {
		return mediaItemEntries == null ? 0 : mediaItemEntries.size();
	}

	public enum LineType {
		Left_Image_Right_Text, Three_Image, One_Big_Image
	}

	@Override
	public int getViewTypeCount() {
		// This must stay equal to the number of LineType values, because getItemViewType returns
		// their ordinals, 0 to 2.
		return LineType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		MediaItemEntry mediaItemEntry = mediaItemEntries.get(position);

		// For example, type 8 yields One_Big_Image's ordinal 2, type 3 yields Three_Image's
		// ordinal 1, and a type such as 1 falls through to 0.
		switch (mediaItemEntry.type) {
		case 8:
			// 一张图片
			return LineType.One_Big_Image.ordinal();
		case 3:
			// 三张图片
			return LineType.Three_Image.ordinal();
		}
		return LineType.Left_Image_Right_Text.ordinal();
	}

	@Override
	public MediaItemEntry getItem(int position) {
		// Returns null for a null or empty list or a negative position; a position past the end
		// still reaches get and throws.
		return mediaItemEntries != null && mediaItemEntries.size() > 0 && position >= 0 ? mediaItemEntries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OneBigImageHolder oneBigImageHolder = null;
		ThreeImageHolder threeImageHolder = null;
		LeftImageRightTextHolder leftImageRightTextHolder = null;
		MediaItemEntry item = mediaItemEntries.get(position);
		final int type = getItemViewType(position);

		// A fresh row is inflated for its layout and stores its holder as the tag; a recycled row
		// has the matching holder read back by type.
		if (convertView == null) {
			switch (LineType.values()[type]) {
			case Left_Image_Right_Text:
				convertView = inflater.inflate(R.layout.item_head_line_left_image_right_text, null);
				leftImageRightTextHolder = new LeftImageRightTextHolder();
				leftImageRightTextHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				leftImageRightTextHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				leftImageRightTextHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				leftImageRightTextHolder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
				leftImageRightTextHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				convertView.setTag(leftImageRightTextHolder);
				break;
			case Three_Image:
				convertView = inflater.inflate(R.layout.item_head_line_three_image, null);
				threeImageHolder = new ThreeImageHolder();
				threeImageHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				threeImageHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				threeImageHolder.iv_icon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
				threeImageHolder.iv_icon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
				threeImageHolder.iv_icon3 = (ImageView) convertView.findViewById(R.id.iv_icon3);
				convertView.setTag(threeImageHolder);
				break;
			case One_Big_Image:
				convertView = inflater.inflate(R.layout.item_head_line_one_big_image, null);
				oneBigImageHolder = new OneBigImageHolder();
				oneBigImageHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				oneBigImageHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				oneBigImageHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				oneBigImageHolder.tv_sub_title = (TextView) convertView.findViewById(R.id.tv_sub_title);
				oneBigImageHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				convertView.setTag(oneBigImageHolder);
				break;
			}
		} else {
			switch (LineType.values()[type]) {
			case Left_Image_Right_Text:
				leftImageRightTextHolder = (LeftImageRightTextHolder) convertView.getTag();
				break;
			case Three_Image:
				threeImageHolder = (ThreeImageHolder) convertView.getTag();
				break;
			case One_Big_Image:
				oneBigImageHolder = (OneBigImageHolder) convertView.getTag();
				break;
			}
		}
		// Exactly one holder is non-null at this point, the one matching type, and only that
		// holder is passed to its render method.
		switch (LineType.values()[type]) {
		case Left_Image_Right_Text:
			renderLeftImageView(item, leftImageRightTextHolder);
			break;
		case Three_Image:
			renderThreeImage(item, threeImageHolder);
			break;
		case One_Big_Image:
			renderOneBigImage(item, oneBigImageHolder);
			break;
		}

		return convertView;
	}

	private void renderOneBigImage(MediaItemEntry item, OneBigImageHolder holder) {
		 ImageLoader.getInstance().displayImage(item.pics, holder.iv_icon,Options.getHeadOptions());
		holder.tv_title.setText(item.title);
		if(columnItemEntry.isshow==1){
			// createtime is in seconds; the L suffix makes the product a long, so a value near 1.5
			// billion times 1000 does not wrap as int arithmetic would, and the result is
			// formatted as year.month.day.
			holder.tv_comment.setText(DateFormat.format("yyyy.MM.dd", item.createtime*1000L));
		}else{
			holder.tv_comment.setText(item.commentcount+"评论");
		}

		if(columnItemEntry.istitle==1){
			holder.tv_sub_title.setText(item.desc);
			holder.tv_title.setLines(1);
			holder.tv_sub_title.setLines(2);
		}else if(columnItemEntry.istitle==0){
			holder.tv_sub_title.setVisibility(View.GONE);
			holder.tv_title.setLines(2);
		}
		// Runs after the istitle block and overrides its subtitle text: a description of 23 or
		// more characters is cut to its first 23, so a 30-character description shows only
		// characters 0 to 22.
		if(item.desc.length()>=23){
		String trim = item.desc.substring(0, 23);
		holder.tv_sub_title.setText(trim );
		}else{
			holder.tv_sub_title.setText(item.desc);
		}
		checkTagType(item, holder.tv_tag);
	}

	private void renderThreeImage(MediaItemEntry item, ThreeImageHolder holder) {
		holder.tv_title.setText(item.title);
		if(columnItemEntry.isshow==1){
			holder.tv_comment.setText(DateFormat.format("yyyy.MM.dd", item.createtime*1000L));
		}else{
			holder.tv_comment.setText(item.commentcount+"评论");
		}
		// Up to three extra images are loaded into the three slots by index; extras past the third
		// match no case in the switch and are ignored.
		if (item != null && item.imgextra != null && item.imgextra.size() > 0) {
			for (int i = 0; i < item.imgextra.size(); i++) {
				MediaItemEntry.ImageExtraEntry imageExtraEntry = item.imgextra.get(i);
				switch (i) {
				case 0:
					ImageLoader.getInstance().displayImage(imageExtraEntry.src, holder.iv_icon1,Options.getHeadOptions());
					break;
				case 1:
					ImageLoader.getInstance().displayImage(imageExtraEntry.src, holder.iv_icon2,Options.getHeadOptions());
					break;
				case 2:
					ImageLoader.getInstance().displayImage(imageExtraEntry.src, holder.iv_icon3,Options.getHeadOptions());
					break;
				}
			}
		}

	}

	private void renderLeftImageView(MediaItemEntry item, LeftImageRightTextHolder holder) {
		ImageLoader.getInstance().displayImage(item.pics, holder.iv_icon,Options.getHeadOptions());
		holder.tv_title.setText(item.title);
		holder.tv_comment.setText(mContext.getString(R.string.st_text1004, item.commentcount));
		checkTagType(item, holder.tv_tag);
		// Overwrites the comment text set just above from the string resource, so the column's
		// isshow flag decides what finally shows.
		if(columnItemEntry.isshow==1){
			holder.tv_comment.setText(DateFormat.format("yyyy.MM.dd", item.createtime*1000L));
		}else{
			holder.tv_comment.setText(item.commentcount+"评论");
		}
		if(columnItemEntry.istitle==1){
			holder.tv_sub_title.setText(item.desc);
			holder.tv_title.setLines(1);
			holder.tv_sub_title.setLines(2);
		}else if(columnItemEntry.istitle==0){
			holder.tv_sub_title.setVisibility(View.GONE);
		}
		if(item.desc.length()>=23){
		holder.tv_sub_title.setText(item.desc );
		}else{
			holder.tv_sub_title.setText(item.desc);
		}
	}

	private void checkTagType(MediaItemEntry item, TextView tv_tag) {
		// Codes 21, 23 and 24 pick blue, gray and red styling, 0 hides the tag, and any other code
		// is styled like 21. Each visible case sets text, visibility, color and background
		// together because the row may be recycled from one that had a different tag.
		switch (item.tagtype) {
		case 21:
			tv_tag.setText(item.tag);
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setTextColor(Color.parseColor(blueTextColor));
			tv_tag.setBackgroundResource(R.drawable.shape_blue_round);
			break;
		case 23:
			tv_tag.setText(item.tag);
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setTextColor(Color.parseColor(grayTextColor));
			tv_tag.setBackgroundResource(R.drawable.shape_gray_round);
			break;
		case 24:
			tv_tag.setText(item.tag);
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setTextColor(Color.parseColor(redTextColor));
			tv_tag.setBackgroundResource(R.drawable.shape_red_round);
			break;
		case 0:
			tv_tag.setVisibility(View.GONE);
			break;
		default:
			tv_tag.setText(item.tag);
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setTextColor(Color.parseColor(blueTextColor));
			tv_tag.setBackgroundResource(R.drawable.shape_blue_round);
			break;

		}
	}

	/**
	 * Holders keep a row's child views, found once at inflation, so later binds skip findViewById;
	 * each layout has its own class because the three layouts hold different views.
	 */
	static class LeftImageRightTextHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_sub_title;
		TextView tv_comment;
		TextView tv_tag;
	}

	static class OneBigImageHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_sub_title;
		TextView tv_comment;
		TextView tv_tag;
	}

	static class ThreeImageHolder {
		ImageView iv_icon1, iv_icon2, iv_icon3;
		TextView tv_title;
		TextView tv_comment;
	}

/**
 * Set only by the constructor and read by every render method for its isshow and istitle flags, so
 * it has to be non-null before any row is drawn.
 */
private ColumnItemEntry columnItemEntry;
}

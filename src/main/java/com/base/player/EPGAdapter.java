/*
 * Feeds a list of EPG entries into a list view, showing each as a start-end time range plus title.
 * Each row is coloured by whether the entry is past, current or future against the device clock at
 * the moment the row is drawn. The list is replaced or emptied through the notify methods, which
 * refresh the view. getView reuses recycled rows through a holder whose text view xUtils injects.
 */
package com.base.player;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.sdk.epg.EPGBean;
import com.telnozo.sdk.util.Tools;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EPGAdapter extends BaseAdapter {

	private ArrayList<EPGBean> mEPGList = null;

	public ArrayList<EPGBean> getmEPGList() {
		return mEPGList;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list appear on
	 * the next refresh.
	 */
	public void setmEPGListAndNotify(ArrayList<EPGBean> mEPGList) {
		this.mEPGList = mEPGList;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the held list in place, which also empties the caller's list, then refreshes; with
	 * no list set it does nothing.
	 */
	public void clearEPGListAndNotify(){
		if(mEPGList != null){
			mEPGList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be attached before any data arrives.
		return mEPGList == null ? 0 : mEPGList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		if (position < mEPGList.size()) {
			final EPGBean b = mEPGList.get(position);

			ItemHolderSimple viewItem = null;
			// Inflate and inject a holder only for a new row; recycled rows find their holder in
			// the tag, so the tag must be set here for the else branch to work.
			if (convertView == null) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_playback_item, null);
				viewItem = new ItemHolderSimple();
				ViewUtils.inject(viewItem, v);
				v.setTag(viewItem);
			} else {
				v = convertView;
				viewItem = (ItemHolderSimple) v.getTag();
			}

			viewItem.textView.setText(timeTitle(b));
			viewItem.textView.setTextColor(colorTitle(b));
		}

		return v;
	}

	// 简单子页面
	private class ItemHolderSimple {

		@ViewInject(R.id.text)
		TextView textView = null;

		public ItemHolderSimple() {
		};
	}

	private String timeTitle(EPGBean b) {
		StringBuffer sb = new StringBuffer();

		// Times use the device's default time zone, and Date reads getUtc and getEndUtc as epoch
		// milliseconds. For example, 20:00 to 20:45 with the title News gives "20:00-20:45  News".
		SimpleDateFormat formatSimple = new SimpleDateFormat("HH:mm");

		Date date = new Date(b.getUtc());
		sb.append(formatSimple.format(date));
		sb.append("-");
		Date endDate = new Date(b.getEndUtc());
		sb.append(formatSimple.format(endDate));
		sb.append("  ");

		sb.append(Tools.parseNull(b.getTitle()));

		return sb.toString();
	}

	private int colorTitle(EPGBean b) {
		int color = -1;
		
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		long now = d.getTime();
		
		// Boundaries count as current. For 10:00-10:30 with now at exactly 10:30, the end is not
		// before now and the start is not after now, so the entry is green.
		if(b.getEndUtc() < now) {
			//	过去时段
			color = Color.YELLOW;
			
		} else if(b.getUtc() > now) {
			//	未来时段
			color = Color.GRAY;
			
		} else {
			//	当前时段
			color = Color.GREEN;
			
		}
		
		return color;
	}
}

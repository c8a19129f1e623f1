/*
 * Shows a list of program entries, one row each, styling every row by where the current time falls
 * against the entry's start and end times. The entry times are multiplied by 1000 before use, so
 * they are held in seconds and compared in milliseconds. setData swaps the list and redraws it. A
 * tap on a row's status label goes to the callback given at construction, but only for entries
 * whose isplay is 1.
 */
package com.telnozo.view.audio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.xinyu.R;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter {
	/**
	 * color1 styles finished programs, color2 the one now on air, color3 those still to come.
	 */
	String color1 = "#949494";
	String color2 = "#D43E3E";
	String color3 = "#212121";
	List<ProgramEntry.Entry> programEntries;
        LayoutInflater layoutInflater;
	Context mContext;
	ActivityBroadCastMenuList.IReplayRadioBroadcast replayRadioBroadcast;

	public ProgramListAdapter(Context context,
			List<ProgramEntry.Entry> enties,ActivityBroadCastMenuList.IReplayRadioBroadcast replayRadioBroadcast2) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		this.programEntries = enties;
		this.replayRadioBroadcast = replayRadioBroadcast2;
	}

	public void setData(List<ProgramEntry.Entry> enties) {
		this.programEntries = enties;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setData(null) shows no rows.
		return programEntries != null ? programEntries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProgramEntry.Entry entry = programEntries.get(position);
		ViewHolder viewHolder;
		// Rows are recycled, so the child views are looked up once and kept in a ViewHolder on the
		// row's tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_program_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_statu = (ImageView) convertView.findViewById(R.id.iv_statu);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_radio_statu = (TextView) convertView.findViewById(R.id.tv_radio_statu);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(entry.title);
		viewHolder.tv_time.setText(ParseUtils.getAudioDistanceDate(
				entry.stime * 1000L, entry.etime * 1000L));
		viewHolder.tv_radio_statu.setTag(entry);
		// A new listener is attached on every bind, so a recycled label acts on the entry of its
		// current row and not the one it was made for.
		viewHolder.tv_radio_statu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isplay is checked again here, apart from whether the label is visible.
				if(entry.isplay==1){
					if(replayRadioBroadcast!=null){
						replayRadioBroadcast.replyBroad(entry);
					}
				}
			}
		});
		
		// The time is read once, so every comparison below uses the same instant.
		long current = System.currentTimeMillis();
		if (ParseUtils.rangeInDefined(current, entry.stime * 1000L, entry.etime * 1000L)) {
			viewHolder.iv_statu.setBackgroundResource(R.drawable.ic_radio_program_current);
			viewHolder.tv_name.setTextColor(Color.parseColor(color2));
			viewHolder.tv_time.setTextColor(Color.parseColor(color2));
			viewHolder.tv_radio_statu.setVisibility(View.VISIBLE);
			viewHolder.tv_radio_statu.setText(mContext.getString(R.string.st_text104));
			// The program now on air shows its label but disabled, so it cannot be tapped.
			viewHolder.tv_radio_statu.setEnabled(false);
		} else if(current>entry.etime*1000L){
			viewHolder.iv_statu.setBackgroundResource(R.drawable.ic_radio_program_last);
			viewHolder.tv_name.setTextColor(Color.parseColor(color1));
			viewHolder.tv_time.setTextColor(Color.parseColor(color1));
			// Finished programs show an enabled label only when isplay is 1; otherwise the label
			// is removed from the layout.
			if(entry.isplay==1){
				viewHolder.tv_radio_statu.setEnabled(true);
				viewHolder.tv_radio_statu.setVisibility(View.VISIBLE);
				viewHolder.tv_radio_statu.setText(mContext.getString(R.string.st_text105));
			} else {
				viewHolder.tv_radio_statu.setVisibility(View.GONE);
			}
		} else if(current<entry.stime*1000L){
			viewHolder.iv_statu.setBackgroundResource(R.drawable.ic_radio_program_next);
			viewHolder.tv_name.setTextColor(Color.parseColor(color3));
			viewHolder.tv_time.setTextColor(Color.parseColor(color3));
			viewHolder.tv_radio_statu.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_statu;
		TextView tv_time;
		TextView tv_radio_statu;
		TextView tv_name;
	}

}

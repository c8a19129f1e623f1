/*
 * Binds the station list to rows showing title, subtitle and description, coloured in a repeating
 * three-colour cycle, and marks the playing station's row with an animated indicator. setData
 * resolves the playing entry to a list index by matching _id, stores the list and asks the view to
 * redraw. getView then compares each position with that index. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.telnozo.view.audio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.xinyu.R;

/**
 * 电台列表适配器
 *
 */
public class AudioListAdapter extends BaseAdapter{

	Context mContext;
	LayoutInflater layoutInflater;
	BroadcastsEntry broadcastsEntry;
	String color1 = "#FD7100";
	String color2 = "#28B2A1";
	String color3 = "#AA6AEC";
	/**
	 * -1 means no row is marked; any value from 0 up is compared with the position in getView.
	 */
	int playRadioIndex = -1;//正在播放的电台所在列表位置

	public AudioListAdapter(Context context,BroadcastsEntry broadcastsEntry) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.broadcastsEntry = broadcastsEntry;
	}

	/**
	 * The scan stops at the first entry whose _id equals the playing entry's _id, which must be
	 * non-null for equals to be called. Example: with list ids a, b, c and b playing,
	 * playRadioIndex becomes 1.
	 */
	public void setData(BroadcastsEntry broadcastsEntry,BroadcastsEntry.Entry playRadioEntry){
		if(playRadioEntry != null){
			if (broadcastsEntry != null && broadcastsEntry.list != null && broadcastsEntry.list.size() > 0) {
				for(int i = 0; i < broadcastsEntry.list.size(); i++){
					if(playRadioEntry._id.equals(broadcastsEntry.list.get(i)._id)){
						playRadioIndex = i;
						break;
					}
				}
			}
		}else{
			playRadioIndex = -1;
		}
		this.broadcastsEntry = broadcastsEntry;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list keeps getView from being called before any data is set.
		return broadcastsEntry != null ? broadcastsEntry.list.size(): 0;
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
		BroadcastsEntry.Entry entry = broadcastsEntry.list.get(position);
		ViewHolder holder;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_audio_list, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_fm = (TextView)convertView.findViewById(R.id.tv_fm);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.iv_statu = (ImageView)convertView.findViewById(R.id.iv_statu);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_title.setText(entry.title);
		holder.tv_fm.setText(entry.subtitle);
		holder.tv_name.setText(entry.desc);
		// Example: position 4 gives 4 % 3 = 1, so the row gets the second colour and soundwave
		// icon, plus the green animation if it is playing; positions 0, 3, 6 use the first style.
		switch(position % 3){
		case 0:
			holder.tv_title.setTextColor(Color.parseColor(color1));
			holder.tv_fm.setTextColor(Color.parseColor(color1));
			holder.tv_name.setTextColor(Color.parseColor(color1));
			holder.iv_icon.setImageResource(R.drawable.ic_audio_soundwave_one);
			if(playRadioIndex == position){
				holder.iv_statu.setVisibility(View.VISIBLE);
				holder.iv_statu.setBackgroundResource(R.drawable.radio_anim_yellow);
				startAnimation(holder.iv_statu);
			}else{
				// Hiding the indicator on non-playing rows matters because a recycled view may
				// still show it from an earlier position.
				holder.iv_statu.setVisibility(View.GONE);
			}
			
			break;
		case 1:
			holder.tv_title.setTextColor(Color.parseColor(color2));
			holder.tv_fm.setTextColor(Color.parseColor(color2));
			holder.tv_name.setTextColor(Color.parseColor(color2));
			holder.iv_icon.setImageResource(R.drawable.ic_audio_soundwave_two);
			if(playRadioIndex == position){
				holder.iv_statu.setVisibility(View.VISIBLE);
				holder.iv_statu.setBackgroundResource(R.drawable.radio_anim_green);
				startAnimation(holder.iv_statu);
			}else{
				holder.iv_statu.setVisibility(View.GONE);
			}
			break;
		case 2:
			holder.tv_title.setTextColor(Color.parseColor(color3));
			holder.tv_fm.setTextColor(Color.parseColor(color3));
			holder.tv_name.setTextColor(Color.parseColor(color3));
			holder.iv_icon.setImageResource(R.drawable.ic_audio_soundwave_three);
			if(playRadioIndex == position){
				holder.iv_statu.setVisibility(View.VISIBLE);
				holder.iv_statu.setBackgroundResource(R.drawable.radio_anim_purple);
				startAnimation(holder.iv_statu);
			}else{
				holder.iv_statu.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * The background must be an AnimationDrawable, as set just before from the radio_anim
	 * drawables, or the cast fails.
	 */
	private void startAnimation(ImageView imageView) {
		AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
		animationDrawable.start();
	}
	
	static class ViewHolder{
		ImageView iv_icon;//电台图标
		TextView tv_title;//电台名
		TextView tv_fm;//调频名，频道名
		TextView tv_name;
		ImageView iv_statu;
	}
}

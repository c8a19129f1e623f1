/*
 * Adapts a list of media entries into rows that show each title, painting the row at the selected
 * position green and every other row white. The list is swapped or emptied through the notify
 * methods. The selected position is kept separately and is not checked against the list, so a
 * position outside the list highlights no row.
 */
package com.base.player;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.util.Tools;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MediaAdapter extends BaseAdapter {

	private ArrayList<MediaBean> mMediaList = null;
	
	public ArrayList<MediaBean> getmMediaList(){
		return mMediaList;
	}

	/**
	 * Stores the caller's list reference and refreshes; the selected position is left unchanged.
	 */
	public void setmMediaListAndNotify(ArrayList<MediaBean> mMediaList) {
		this.mMediaList = mMediaList;
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the caller's list in place and refreshes; with no list set it does nothing.
	 */
	public void clearMediaListAndNotify(){
		if(mMediaList != null){
			mMediaList.clear();
			notifyDataSetChanged();
		}
	}

	//	需要选择的position
	private int mSelected = 0; 
	public int getmSelected() {
		return mSelected;
	}
	/**
	 * Does not refresh the view, so the new highlight appears only after a later notify or redraw.
	 */
	public void setSelected(int selected) {
		this.mSelected = selected;
	}
	

	@Override
	public int getCount() {
		return mMediaList == null ? 0 : mMediaList.size();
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
		
		if(position < mMediaList.size()) {
			final MediaBean b = mMediaList.get(position);
			
			ItemHolderSimple viewItem = null;
			// Recycled rows carry their holder in the tag set below; new rows inflate the layout
			// and inject a fresh holder.
			if (convertView == null) { 
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_playback_item, null);
				viewItem = new ItemHolderSimple();
				ViewUtils.inject(viewItem, v);

				v.setTag(viewItem); 
			} else {
				v = convertView;
				viewItem = (ItemHolderSimple) v.getTag(); 
			}

			// Both colours are set every time because a recycled row keeps the colour of the row
			// it last showed.
			if(position == mSelected) {
				viewItem.textView.setTextColor(Color.GREEN);
			} else {
				viewItem.textView.setTextColor(Color.WHITE);
			}
			viewItem.textView.setText(Tools.parseNull(b.getTitle()));
			
		}
		
		return v;
	}
	
	//简单子页面
	private class ItemHolderSimple {  
		
		@ViewInject(R.id.text)
		TextView textView = null;

		public ItemHolderSimple(){};
	}
}

/*
 * Lists a fixed array of strings, one text row each. The row whose position equals pressedId is
 * shown in a highlight colour and the others in the regular title colour. The array's length is
 * the row count, so it must not be null.
 */
package com.telnozo.view.audio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.xinyu.R;

public class AudioMenuPopListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Position of the highlighted row; a value outside the array's range highlights nothing.
	 */
	int pressedId;
	String[] datas;
	Context _Context;
	boolean flag = false;
	String asc;

	public AudioMenuPopListAdapter(Context mContext,String[] datas,int pressedId,boolean flag) {
		this.datas = datas;
		inflater = LayoutInflater.from(mContext);
		this.pressedId = pressedId;
		this._Context = mContext;
		this.flag = flag;
	}

	public AudioMenuPopListAdapter(Context mContext,String[] datas,int pressedId,boolean flag,String asc) {
		this.datas = datas;
		inflater = LayoutInflater.from(mContext);
		this.pressedId = pressedId;
		this._Context = mContext;
		this.flag = flag;
		this.asc = asc;
	}
	
	@Override
	public int getCount() {
		return datas.length;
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
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.item_audio_menu_list, null);
		}
		String s = datas[position];
		TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
		tv_text.setText(s);
		if (pressedId == position) {
			tv_text.setTextColor(Color.parseColor("#D43E3E"));
		} else {
			tv_text.setTextColor(_Context.getResources().getColor(R.color.c_text_title));
		}
		
		
		return v;
	}

}

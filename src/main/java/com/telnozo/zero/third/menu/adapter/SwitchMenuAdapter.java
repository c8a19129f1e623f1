/*
 * Lists menu columns for a drag-to-reorder menu and keeps per-row display state that callers set
 * before each refresh. exchange moves an item and marks the drop position, so the next draw of
 * that row is blanked. setRemove blanks a row that a later remove() deletes, and setVisible(false)
 * blanks the last row. The list is the caller's own object, so reordering, adding and removing
 * show through getChannnelLst and to any holder of that list.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.ui.ListTypePopWindow;

import java.util.List;

public class SwitchMenuAdapter extends BaseAdapter {
	private static final String TAG = SwitchMenuAdapter.class.getSimpleName();
	 
	Context mContext;
	LayoutInflater inflater;
	List<ColumnItemEntry> columnItemEntries;
	ListTypePopWindow.IOnMenuChangeListener onMenuChangeListener;

	public SwitchMenuAdapter(Context context,List<ColumnItemEntry> lstColumnItemEntries,ListTypePopWindow.IOnMenuChangeListener _onMenuChangeListener,int selectPageIndex) {
		mContext = context;
		columnItemEntries = lstColumnItemEntries;
		inflater = LayoutInflater.from(mContext);
		onMenuChangeListener = _onMenuChangeListener;
		checkedIndex = selectPageIndex;
	}
	
	public void setData(List<ColumnItemEntry> lstColumnItemEntries) {
	
		columnItemEntries = lstColumnItemEntries;
		notifyDataSetChanged();
	}
	
	public void setCheckPosition(int checkIndex) {
		checkedIndex = checkIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return columnItemEntries == null ? 0 : columnItemEntries.size();
	}
	int checkedIndex = -1;
	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 菜单的正常状态
	private boolean isItemShow = false;
	private boolean isChanged = false;
	boolean isVisible = true;
	public int remove_position = -1;
	private int holdPosition;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View item;
		// A fresh row is inflated on every call, so the enabled and selected changes made below
		// for one position never carry over to another.
		item = inflater.inflate(R.layout.item_pop_switch_menu, null);
		
		TextView cb_section = (TextView) item.findViewById(R.id.cb_menu);
		final ColumnItemEntry mediaSectionType = columnItemEntries.get(position);
		cb_section.setText(mediaSectionType.name);
		// The first row is always drawn disabled.
		if (position==0) {
			cb_section.setEnabled(false);
		}
		
		//拖动时，拖动的条目隐藏和显示时控件的改变
		if (isChanged && (position == holdPosition) && !isItemShow) {
			cb_section.setText("");
			cb_section.setSelected(true);
			cb_section.setEnabled(true);
			// Cleared during this draw, so only the first draw of holdPosition after exchange is
			// blanked; setShowDropItem(true) skips the blanking and leaves the flag set.
			isChanged = false;
		}

		//当条目消失后，消失后的最后一个条目的处理
		if (!isVisible && (position == -1 + columnItemEntries.size())) {
			cb_section.setText("");
			cb_section.setSelected(true);
			cb_section.setEnabled(true);
		}

		//用户点击条目后，清空该条目的文字
		if(remove_position == position){
			cb_section.setText("");
		}

		return item;
	}

	@Override
	public ColumnItemEntry getItem(int position) {
		if(columnItemEntries == null || columnItemEntries.size() == 0){
			return null;
	    }
		return columnItemEntries.get(position);
	}

	/**
	 * 添加频道
	 */
	public void addItem(ColumnItemEntry channel) {
		columnItemEntries.add(channel);
		notifyDataSetChanged();
	}

	/**
	 * 拖动时修改两个item的数据位置
	 * @param dragPostion
	 * @param dropPostion
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		ColumnItemEntry dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
		// Moving down, the item is inserted after the drop slot before the old copy is removed:
		// dragging 1 to 3 in [A,B,C,D,E] gives [A,B,C,D,B,E], then [A,C,D,B,E]. Moving up, the
		// insert shifts the old copy one place right, so it is removed at drag+1: dragging 3 to 1
		// gives [A,D,B,C,E].
		if (dragPostion < dropPostion) {
			columnItemEntries.add(dropPostion + 1, dragItem);
			columnItemEntries.remove(dragPostion);
		} else {
			columnItemEntries.add(dropPostion, dragItem);
			columnItemEntries.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取频道列表
	 */
	public List<ColumnItemEntry> getChannnelLst(){
		return columnItemEntries;
	}
	
	/**
	 * 设置删除的position
	 * @param position
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}
	
	public void remove(){
		// Deletes the row marked by setRemove, so it must follow that call, then clears the mark.
		columnItemEntries.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置频道列表
	 */
	public void setListDate(List<ColumnItemEntry> list) {
		// Unlike setData, this does not refresh the list.
		columnItemEntries = list;
	}

	/**
	 * 设置最后一个条目是否正常显示
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setShowDropItem(boolean show){
		isItemShow = show;
	}
}

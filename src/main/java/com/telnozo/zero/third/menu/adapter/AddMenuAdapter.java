/*
 * Shows a list of column menu entries as one text cell per entry, with two ways to blank a cell's
 * text: setVisible(false) hides the last entry, and setRemove marks one position. The adapter
 * holds the caller's list reference rather than a copy, so addItem and remove also change the
 * caller's list. remove deletes the marked entry, so setRemove must first be called with an index
 * that is in range.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.ui.ListTypePopWindow;

import java.util.List;

public class AddMenuAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	List<ColumnItemEntry> columnItemEntries;

	int checkedIndex = -1;
	ListTypePopWindow.IOnMenuChangeListener onMenuChangeListener;

	public AddMenuAdapter(Context context, List<ColumnItemEntry> columnItemEntries, ListTypePopWindow.IOnMenuChangeListener onMenuChangeListener) {
		mContext = context;
		this.columnItemEntries = columnItemEntries;
		inflater = LayoutInflater.from(context);
		this.onMenuChangeListener = onMenuChangeListener;

	}

	public void setData(List<ColumnItemEntry> columnItemEntries) {
		this.columnItemEntries = columnItemEntries;
		this.notifyDataSetChanged();
	}

	public void setCheckPosition(int checkedIndex) {
		this.checkedIndex = checkedIndex;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget draws no rows until setData supplies a list.
		return columnItemEntries == null ? 0 : columnItemEntries.size();
	}

	@Override
	public ColumnItemEntry getItem(int i) {
		return columnItemEntries == null || columnItemEntries.size() == 0 ? null : columnItemEntries.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.item_pop_add_menu, null);
		TextView cb_menu = (TextView) convertView.findViewById(R.id.cb_menu);
		ColumnItemEntry menuItem = columnItemEntries.get(position);
		cb_menu.setText(menuItem.name);
		// When isVisible is false, the final entry keeps its cell but shows no text; for example,
		// with 5 entries only position 4 is blanked.
		if(!isVisible && position==columnItemEntries.size()-1){
			cb_menu.setText("");
		}
		// The marked position also shows empty text until remove() drops it or setRemove moves the
		// mark; the default of -1 matches no row.
		if(position==remove_position){
			cb_menu.setText("");
		}
		
		return convertView;
	}
	public List<ColumnItemEntry> getChannnelLst(){
		return columnItemEntries;
	}
	 
	 public void addItem(ColumnItemEntry channel) {
        columnItemEntries.add(channel);
        notifyDataSetChanged();
    }
	 public void setRemove(int position) {
	        remove_position = position;
	        notifyDataSetChanged();
	    }
	 
	 public void remove(){
		 // Deletes by index, then resets the mark to -1 so that no row stays blank afterwards.
		 columnItemEntries.remove(remove_position);
		 remove_position = -1;
	     notifyDataSetChanged();
	 }
	 public void setListDate(List<ColumnItemEntry> list) {
	        // Unlike setData, this swaps the list without notifying, so the widget redraws only on
	        // a later notify.
	        columnItemEntries = list;
	    }
	 public boolean isVisible = true;
	 public int remove_position = -1;
	 public boolean isVisible() {
	        return isVisible;
	    }
	    public void setVisible(boolean visible) {
	        isVisible = visible;
	    }
}

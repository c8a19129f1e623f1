/*
 * Supplies a list of strings to an adapter view and inflates the caller's item layout for each
 * row. The row at mSelected gets the focus text colour and background, and every other row gets
 * the unfocus pair. The last highlighted row view is kept in mOldView, so setSelected(View, int)
 * can restyle the previously highlighted row without a full refresh. mList is read and replaced
 * under mSyncObject; mSelected and mOldView are not guarded by it.
 */
package com.base.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {

	private static final String TAG = "HorizontalListViewAdapter";
	private Context mContext = null;
	private ArrayList<String> mList = new ArrayList<String>();
	private int mSelected = 0;
	/**
	 * The row view currently styled as selected. getView sets it for the selected position, and
	 * setSelected(View, int) sets it too.
	 */
	private View mOldView = null;
	private int mItemLayoutId = 0;
	private int mItemTextId = 0;
	private int mItemFocusBgId = 0;
	private int mItemUnfocusBgId = 0;
	private int mItemTextColorFocus = -1;
	private int mItemTextColorUnfocus = -1;
	private Object mSyncObject = new Object();

	/**
	 * 构造出HorizontalListViewAdapter
	 */
	public HorizontalListViewAdapter(Context context, 
			int itemLayoutId, int itemTextId,
			int itemFocusBgId, int itemUnfocusBgId,
			int itemTextColorFocus, int itemTextColorUnfocus) {

		mContext = context;
		mItemLayoutId = itemLayoutId;
		mItemTextId = itemTextId;
		mItemFocusBgId = itemFocusBgId;
		mItemUnfocusBgId = itemUnfocusBgId;
		mItemTextColorFocus = itemTextColorFocus;
		mItemTextColorUnfocus = itemTextColorUnfocus;
	}

	/**
	 * 获取到有多少项
	 */
	public int getCount() {
		synchronized (mSyncObject) {
			return mList.size();
		}
	}

	/**
	 * 当前位置
	 */
	public Object getItem(int position) {
		// Returns the boxed position, not the string at that position.
		return position;
	}

	/**
	 * 以位置为ID
	 */
	public long getItemId(int position) {
		return position;
	}

	public int getmSelected() {
		return mSelected;
	}

	/**
	 * Only stores the index; the rows are restyled the next time getView runs.
	 */
	public void setSelected(int mSelected) {
		this.mSelected = mSelected;
	}

	/**
	 * 设置当前选择项
	 */
	public void setSelected(View view, int position) {
		Log.i(TAG, "setSelected, position = " + position + ", view = " + view);
		mSelected = position;
		if (view != null) {
			TextView textView = (TextView) view.findViewById(mItemTextId);
			textView.setTextColor(mItemTextColorFocus);
			view.setBackgroundResource(mItemFocusBgId);
			// Skipped when the same view is chosen again, so that view is not reset to unfocused
			// right after being focused.
			if (mOldView != null && mOldView != view) {
				TextView newTextView = (TextView) mOldView.findViewById(mItemTextId);
				newTextView.setTextColor(mItemTextColorUnfocus);
				mOldView.setBackgroundResource(mItemUnfocusBgId);
			}
			mOldView = view;
		}
	}

	/**
	 * 设置新的列表
	 */
	public void setList(ArrayList<String> list) {
		// The given list is kept by reference, so later changes by the caller show up here. A null
		// argument clears the current list, which may be one a caller passed earlier.
		if (list != null) {
			synchronized (mSyncObject) {
				mList = list;
			}
		}
		else {
			synchronized (mSyncObject) {
				mList.clear();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 更新当前的信息
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		synchronized (mSyncObject) {
			// A position past the end of the list returns null.
			if (position < mList.size()) {
				TextView title;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, null);
					title = (TextView) convertView.findViewById(mItemTextId);
					// The tag holds the title view, so a recycled row skips findViewById.
					convertView.setTag(title);
					
				}
				else {
					title = (TextView) convertView.getTag();
				}
				title.setText(mList.get(position));
				
				// Each row is styled one way or the other, because a recycled view may still carry
				// the other state.
				if (position == mSelected) {
					mOldView = convertView;
					title.setTextColor(mItemTextColorFocus);
					convertView.setBackgroundResource(mItemFocusBgId);
				}
				else {
					title.setTextColor(mItemTextColorUnfocus);
					convertView.setBackgroundResource(mItemUnfocusBgId);
				}
				view = convertView;
			}
		}
		return view;
	}
}

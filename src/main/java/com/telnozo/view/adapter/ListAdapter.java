/*
 * Shows the titles of MediaBean entries, one per row, using the home_tv_item layout and a cached
 * TextView. setList swaps in a new list reference. clearList empties the current list in place, so
 * a list shared with the caller is emptied too.
 */
package com.telnozo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.cms.media.MediaBean;
import com.telnozo.xinyu.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MediaBean> mMediaList;

	public ListAdapter(Context context, List<MediaBean> mediaList) {
		mContext = context;
		mMediaList = mediaList;
	}

	public void setList(List<MediaBean> list) {
		mMediaList = list;
		notifyDataSetChanged();
	}

	public void clearList() {
		if (mMediaList != null && mMediaList.size() > 0) {
			mMediaList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Out-of-range positions or a missing list return the given view untouched, which may be
		// null.
		if (mMediaList == null || position < 0 || position >= mMediaList.size()) {
			return contentView;
		}

		ItemHolder holder;
		if (contentView == null) {
			holder = new ItemHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.home_tv_item, null);
			holder.text = (TextView)contentView.findViewById(R.id.title);

			contentView.setTag(holder);
		} else {
			holder = (ItemHolder) contentView.getTag();
		}
		
		MediaBean item = mMediaList.get(position);
		holder.text.setText(item.getTitle());

		return contentView;
	}

	@SuppressWarnings("unused")
	private class ItemHolder {
		TextView text;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, or 0 when no list is set.
		return mMediaList == null ? 0 : position;
	}

	@Override
	public Object getItem(int position) {
		return mMediaList == null || position >= mMediaList.size() ? null
				: mMediaList.get(position);
	}

	@Override
	public int getCount() {
		return mMediaList == null ? 0 : mMediaList.size();
	}

}

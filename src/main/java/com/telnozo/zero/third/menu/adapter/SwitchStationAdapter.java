/*
 * Turns a list of NeighborEntry into list rows, and tapping a row opens
 * ActivitySwitchStationDetail with that entry. Row views are reused: the child views are looked up
 * once per inflated row and kept in an ItemHolder stored as the view's tag. Each row gets the same
 * name and department in both its left and right slots, and only one side is shown, chosen by
 * whether the position is even or odd, so entries zigzag down the list. setData replaces the
 * backing list and asks the list to redraw.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.sdk.util.Options;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.ui.ActivitySwitchStationDetail;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SwitchStationAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	List<NeighborEntry> neighborEntries;

	public SwitchStationAdapter(Context context, List<NeighborEntry> neighborEntries) {
		this.mContext = context;
		this.neighborEntries = neighborEntries;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<NeighborEntry> neighborEntries) {
		this.neighborEntries = neighborEntries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to read from it.
		return neighborEntries == null ? 0 : neighborEntries.size();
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
		ItemHolder holder = null;
		// A new row is inflated only when the list has no recycled view to hand over; otherwise
		// the holder saved in the tag supplies the child views without another findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_neighbor, null);
			holder = new ItemHolder();
			holder.tv_left_name = (TextView) convertView.findViewById(R.id.tv_left_name);
			holder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
			holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
			holder.tv_left_dep = (TextView) convertView.findViewById(R.id.tv_left_dep);
			holder.tv_right_dep = (TextView) convertView.findViewById(R.id.tv_right_dep);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final NeighborEntry entry = neighborEntries.get(position);
		// The listener is set again on every bind so that a recycled row opens the entry it now
		// shows, not the one it was first built for.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivitySwitchStationDetail.class);
				// putExtra with an object compiles only if NeighborEntry is Serializable or
				// Parcelable, and the detail activity reads it back under the key "entry".
				intent.putExtra("entry", entry);
				mContext.startActivity(intent);
			}
		});
		holder.tv_left_name.setText(entry.appname);
		holder.tv_left_dep.setText(entry.appdep);
		holder.tv_right_name.setText(entry.appname);
		holder.tv_right_dep.setText(entry.appdep);
		// Even positions (0, 2, 4) show the right block and odd ones show the left; for example,
		// position 3 shows the left block. INVISIBLE keeps the hidden block's space, so both
		// halves keep their widths.
		if (position % 2 == 0) {
			holder.ll_left.setVisibility(View.INVISIBLE);
			holder.ll_right.setVisibility(View.VISIBLE);
		} else {
			holder.ll_left.setVisibility(View.VISIBLE);
			holder.ll_right.setVisibility(View.INVISIBLE);
		}
		// The icon is reloaded on every bind, which replaces any image left over from the row's
		// previous entry.
		ImageLoader.getInstance().displayImage(entry.appicon, holder.iv_icon, Options.getHeadOptions());
		return convertView;
	}

	class ItemHolder {
		TextView tv_left_name;
		TextView tv_right_name;
		TextView tv_left_dep;
		TextView tv_right_dep;
		ImageView iv_icon;
		LinearLayout ll_item;
		LinearLayout ll_left;
		LinearLayout ll_right;
	}

}

/*
 * Supplies rows for a list of ActivityItem entries. Each row shows an image loaded from a URL
 * built from the item's activityid, with a trimmed title and description. Both the row layout and
 * its button hand the row's item to the IShakeListener. The bitmap size and placeholders are fixed
 * once, in the constructor, from the screen width. setData swaps the list reference and refreshes
 * the rows.
 */
package com.telnozo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.BitmapHelp;
import com.telnozo.sdk.fuyao.ActivityItem;
import com.telnozo.sdk.fuyao.Urls;
import com.telnozo.view.fuyao.FuYaoView;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter implements OnClickListener {

	Context mContext;
	LayoutInflater layoutInflater;
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	List<ActivityItem> activityItems;
	FuYaoView.IShakeListener shakeListener;

	public ActivityAdapter(Context context, ArrayList<ActivityItem> items, FuYaoView.IShakeListener shakeListener) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.activityItems = items;
		this.shakeListener = shakeListener;
		
		// The cast applies before the division by 2: (screen width − 18 dp) / 2. For example, 1080
		// px at density 3 gives (1080 − 54) / 2 = 513, and the height is 513 × 20 / 29 = 353 after
		// integer division.
		int w = (int)(context.getResources().getDisplayMetrics().widthPixels - 18 * context.getResources().getDisplayMetrics().density)/2;
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(w, (w * 20/29)));
		// The same drawable is shown while an image loads and when it fails.
		mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_default));
	}

	public void setData(List<ActivityItem> activityItemsNew) {
		// Keeps the caller's list object itself; changes the caller makes later show up on the
		// next notify or redraw.
		this.activityItems = activityItemsNew;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activityItems != null ? activityItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null when there is no list or when the position is at or past its size.
		return activityItems != null && position < activityItems.size() ? activityItems
				.get(position) : null;
	}

	@Override
	public long getItemId(int id) {

		// Item ids are simply positions, or 0 when no list is set.
		return activityItems == null ? 0 : id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		// The item is read before the view is recycled and captured as final, so the click
		// handlers below report this position's item.
		final ActivityItem activityItem = activityItems.get(position);
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_activity, null);
			holder = new ViewHolder();
			holder.ll_activity = (LinearLayout)view.findViewById(R.id.ll_activity);
			holder.bt_shake = (Button)view.findViewById(R.id.bt_shake);
			holder.iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
			holder.tv_ac_title = (TextView)view.findViewById(R.id.tv_ac_title);
			holder.tv_ac_desc = (TextView)view.findViewById(R.id.tv_ac_desc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Listeners are set again on every bind; a recycled row would otherwise keep handlers
		// bound to the item it showed before.
		holder.ll_activity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shakeListener.shake(activityItem);
			}
		});
		holder.bt_shake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shakeListener.shake(activityItem);
			}
		});
		
		BitmapHelp.getBitmapUtils(mContext).display(holder.iv_icon, Urls.genalActivityUrl(activityItem.activityid),
				mDisplayConfig);
		// Title and description are trimmed before display, so leading and trailing whitespace
		// from the data is not shown.
		holder.tv_ac_title.setText(activityItem.tvname.trim());
		holder.tv_ac_desc.setText(activityItem.description.trim());

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
				case R.id.ll_activity:{
					ActivityItem data = (ActivityItem) v.getTag();
					shakeListener.shake(data);
				}
					break;
				case R.id.bt_shake:{
					ActivityItem data = (ActivityItem) v.getTag();
					shakeListener.shake(data);
				}
					break;
		}
	}

	/**
	 * Caches the five child views of an inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout ll_activity;
		ImageView iv_icon;
		TextView tv_ac_title;
		TextView tv_ac_desc;
		Button bt_shake;
	}

}

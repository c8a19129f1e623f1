/*
 * Shows GridItemBean entries as grid cells, each with a title and a picture loaded by URL. Every
 * cell is sized to a maximum bitmap size worked out from the screen width, so the cells match the
 * images. setList replaces the list reference, and clearList empties the current list in place.
 * Binds of position 0 are throttled through a timestamp stored as a tag on the parent view.
 */
package com.telnozo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.List;

public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private List<GridItemBean> mMediaList;
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();

	public GridAdapter(Context context, List<GridItemBean> mediaList) {
		mContext = context;
		mMediaList = mediaList;
		// Two columns with an 18 dp total margin: for example, 720 px at density 2 gives (720 −
		// 36) / 2 = 342 px wide, and 342 × 20 / 29 = 235 px high after integer division.
		int w = (int)(context.getResources().getDisplayMetrics().widthPixels - 18 * context.getResources().getDisplayMetrics().density)/2;
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(w, (w * 20/29)));
		mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_default));

	}

	public void setList(List<GridItemBean> list) {
		mMediaList = list;
		notifyDataSetChanged();
	}

	public void clearList() {
		// Empties the list object in place, so a list shared with the caller is cleared as well;
		// it notifies only when there was something to remove.
		if (mMediaList != null && mMediaList.size() > 0) {
			mMediaList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Positions outside the list return the supplied view unchanged, which may be null.
		if (mMediaList == null || position < 0 || position >= mMediaList.size()) {
			return contentView;
		}

		ItemHolder holder;
		if (contentView == null) {
			holder = new ItemHolder();
			contentView = LayoutInflater.from(mContext).inflate(R.layout.home_gridview_item, null);
			holder.rela = (RelativeLayout)contentView.findViewById(R.id.rela);
			holder.image = (ImageView)contentView.findViewById(R.id.image);
			// The cell container is sized once, at inflation, to the bitmap maximum, so every cell
			// keeps the same 29:20 box.
			ViewGroup.LayoutParams params = holder.rela.getLayoutParams();
			params.width = mDisplayConfig.getBitmapMaxSize().getWidth();
			params.height = mDisplayConfig.getBitmapMaxSize().getHeight();
			holder.rela.setLayoutParams(params);
			
			holder.text = (TextView)contentView.findViewById(R.id.text);

			contentView.setTag(holder);
		} else {
			holder = (ItemHolder) contentView.getTag();
		}
		// The time of the first position-0 bind is stored on the parent, and later rebinds of
		// position 0 within 2000 ms are skipped when the view already shows that item. The stored time is never refreshed, so skipping
		// stops for good after those 2 seconds.
		if (position ==0) {
		    //更新首条，2秒内只更新1次
		    if (parent.getTag(R.id.image) != null) {
		        long time = (Long)parent.getTag(R.id.image);
		        if (holder.item == mMediaList.get(position) && System.currentTimeMillis() - time < 2000) { // 2秒内不更新
	                return contentView;  
                }
            } else {
                parent.setTag(R.id.image, System.currentTimeMillis());
            }
		}

		GridItemBean item = mMediaList.get(position);
		// Recording the bound item lets the position-0 check tell whether this view already shows
		// the current first item.
		holder.item = item;
		holder.text.setText(item.title);
		// Called with the same pic URL right before display starts, so the image view carries that
		// URL during the load.
		CustomBitmapLoadCallBack.setTag(holder.image, item.pic);
		BitmapHelp.getBitmapUtils(mContext).display(holder.image, item.pic, mDisplayConfig, new CustomBitmapLoadCallBack());
		
		return contentView;
	}

	@SuppressWarnings("unused")
	private class ItemHolder {
		RelativeLayout rela;
		ImageView image;
		TextView text;
		TextView date;
		GridItemBean item;

	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, or 0 when no list is set.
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

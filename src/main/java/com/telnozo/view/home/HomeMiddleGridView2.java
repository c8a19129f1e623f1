/*
 * Shows one page of at most PAGESIZE (8) items from a HomeBean in a grid, for paging through a
 * column. setColumnBean builds the full item list, keeps only the slice for pageIndex in
 * mListItem, and notifies the inline adapter, which renders titles and images through ImageLoader.
 * A tap turns the grid position back into an absolute list index, mPageIndex * PAGESIZE + index,
 * before calling HomeView.processClickItem.
 */
package com.telnozo.view.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.widget.GridViewInScrollView;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.menu.MenuBean;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.view.adapter.GridItemBean;
import com.telnozo.xinyu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeMiddleGridView2
{

	private static final String TAG = HomeMiddleGridView2.class.getSimpleName();

	public View mMainView = null;

	private GridViewInScrollView mGridView;
	private HomeBean mHomeBean;
	private List<GridItemBean> mListItem = new ArrayList<GridItemBean>();

	private MenuSetListener mMenuSetListener = null;
	private int mPageIndex = 0;
	public static final int PAGESIZE = 8;

	public HomeMiddleGridView2(final Context context, MenuSetListener listener)
	{
		mMainView = LayoutInflater.from(context).inflate(R.layout.home_middle_grid2, null);
		mMenuSetListener = listener;
		mGridView = (GridViewInScrollView) mMainView.findViewById(R.id.middle_grid);

		int dW = mMainView.getResources().getDisplayMetrics().widthPixels;
		// A 75dp cell width converted to pixels, rounded to the nearest pixel.
		int gdW = (int) (75 * mMainView.getResources().getDisplayMetrics().density + 0.5f);

		// When the screen is wider than four cells, the spare width is split into eighths and one
		// eighth goes on each side. Example: 1080px wide at density 3 gives cells of 225px, 1080 -
		// 900 = 180 spare, and 180 / 8 = 22px of padding.
		if (dW > gdW * 4)
		{
			int padding = (dW - gdW * 4) / (PAGESIZE * 1);
			mGridView.setPadding(padding, 0, padding, 0);
		}

		// Field initializers run before the constructor body, so mGridAdapter is already assigned
		// here.
		mGridView.setAdapter(mGridAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
			{
				HomeView.processClickItem((Activity) mMainView.getContext(), mMenuSetListener, mHomeBean, mPageIndex * PAGESIZE
						+ index);
			}
		});
	}

	/**
	 * Caches a row's views in its tag so a recycled row skips findViewById.
	 */
	private class ItemHolder
	{
		public ItemHolder()
		{
		}

		TextView text;
		ImageView image;
	}

	private BaseAdapter mGridAdapter = new BaseAdapter()
	{

		@Override
		public int getCount()
		{
			// Caps the grid at one page even if mListItem is longer.
			return Math.min(PAGESIZE, mListItem.size());
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the boxed position, not the GridItemBean.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemHolder holder = null;
			if (mListItem == null)
			{
				return convertView;
			}
			// Out-of-range positions return the convertView they were given unchanged.
			if (position < 0 || position >= mListItem.size())
			{
				return convertView;
			}
			if (convertView == null)
			{
				holder = new ItemHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_item2, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ItemHolder) convertView.getTag();
			}

			GridItemBean bean = mListItem.get(position);
			holder.text.setText(bean.title);
			ImageLoader.getInstance().displayImage(bean.pic, holder.image, Options.getHeadOptions());

			return convertView;
		}
	};

	public void setColumnBean(HomeBean home, int pageIndex)
	{
		if (home != null)
		{
			mHomeBean = home;
			mPageIndex = pageIndex;

			List<GridItemBean> listItem = new ArrayList<GridItemBean>();

			if (mHomeBean.type == 0)
			{
				if (mHomeBean.listMedia != null)
				{
					for (MediaBean media : mHomeBean.listMedia)
					{
						GridItemBean bean = new GridItemBean(media.getTitle(), media.getImgSmallUrl());
						listItem.add(bean);
					}
				}
			}
			else
			{
				if (mHomeBean.listMenu != null)
				{
					for (MenuBean menu : mHomeBean.listMenu)
					{
						// Menu entries use icon here, not pic.
						GridItemBean bean = new GridItemBean(menu.title, menu.icon);
						listItem.add(bean);
					}
				}
			}

			if (listItem.size() > 0)
			{
				// subList needs pageIndex * 8 to be no more than the item count. Example: with 19
				// items, page 2 gives subList(16, 19), which is 3 items.
				mListItem = listItem.subList(mPageIndex * PAGESIZE, Math.min(mPageIndex * PAGESIZE + PAGESIZE, listItem.size()));
			}
			else
			{
				// With no items, the current page is emptied instead of sliced.
				mListItem.clear();
			}
			// Makes the grid re-query getCount and rebind the rows.
			mGridAdapter.notifyDataSetChanged();
		}
	}

}

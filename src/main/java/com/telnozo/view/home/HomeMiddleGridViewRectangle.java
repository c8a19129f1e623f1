/*
 * Shows one page of up to eight tiles from a HomeBean, chosen by a page index. setColumnBean
 * flattens media entries (small image) or menu entries (icon) into GridItemBeans and keeps only
 * the slice for that page. The adapter always reports eight cells and blanks those past the slice.
 * Item clicks are turned back into an index into the bean's full list before they go to HomeView.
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

import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.base.widget.GridViewInScrollView;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.menu.MenuBean;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.view.adapter.GridItemBean;
import com.telnozo.xinyu.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMiddleGridViewRectangle {

	private static final String TAG = "HomeMiddleGridViewRectangle";

	public View mMainView = null;
	private GridViewInScrollView mGridView;
	private List<GridItemBean> mListItem = new ArrayList<GridItemBean>();
	private HomeBean mHomeBean;
	private MenuSetListener mMenuSetListener = null;

	/**
	 * Tiles per page. getCount returns the same number as the literal 8.
	 */
	public static final int PAGESIZE = 8;
	/**
	 * Zero-based page shown; multiplied by PAGESIZE to turn a grid position back into a list
	 * index.
	 */
	private int mPageIndex = 0;

	public HomeMiddleGridViewRectangle(Context context, MenuSetListener menuSetListener) {
		mMainView = LayoutInflater.from(context).inflate(R.layout.home_middle_grid_rectangle, null);

		mMenuSetListener = menuSetListener;

		mGridView = (GridViewInScrollView) mMainView.findViewById(R.id.middle_grid);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListItem != null && position >= 0 && position < mListItem.size()) {
					// Page 2, position 1 reaches entry 2 * 8 + 1 = 17 of the bean's list. The size
					// check ignores clicks on blank slots past the slice.
					HomeView.processClickItem((Activity) mMainView.getContext(), mMenuSetListener, mHomeBean, mPageIndex * PAGESIZE + position);
				}
			}
		});
	}

	public void setColumnBean(HomeBean homeBean, int pageindex) {
		if (homeBean != null) {
			this.mHomeBean = homeBean;
			mPageIndex = pageindex;

			List<GridItemBean> list = new ArrayList<GridItemBean>();
			if (mHomeBean.type == 0) {
				if (mHomeBean.listMedia != null) {
					for (MediaBean media : mHomeBean.listMedia) {
						list.add(new GridItemBean(media.getTitle(), media.getImgSmallUrl()));
					}
				}
			} else {
				if (mHomeBean.listMenu != null) {
					for (MenuBean menu : mHomeBean.listMenu) {
						list.add(new GridItemBean(menu.title, menu.icon));
					}
				}
			}
			if (list.size() > 0) {
				// Example: 19 items on page 2 give subList(16, 19), which is three tiles.
				// pageindex * PAGESIZE must not exceed the item count, or subList throws
				// IndexOutOfBoundsException.
				mListItem = list.subList(mPageIndex * PAGESIZE, Math.min(mPageIndex * PAGESIZE + PAGESIZE, list.size()));
			} else {
				mListItem.clear();
			}

			mGridAdapter.notifyDataSetChanged();

		}
	}

	private BaseAdapter mGridAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();

				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_item_rectangle, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			// getCount is fixed at 8, so positions past the page's slice go to the else branch.
			if (mListItem != null && position >= 0 && position < mListItem.size()) {
				GridItemBean bean = mListItem.get(position);
				holder.text.setText(bean.title);

				// Each image view is tagged with the URL it should now show. The blank branch
				// below also resets this tag, to an empty string.
				CustomBitmapLoadCallBack.setTag(holder.image, bean.pic);

				BitmapHelp.getBitmapUtils(convertView.getContext().getApplicationContext()).display(holder.image, bean.pic, new CustomBitmapLoadCallBack());
			} else {
				// empty slot on a partially filled page
				holder.text.setText("");
				CustomBitmapLoadCallBack.setTag(holder.image, "");
				holder.image.setImageResource(R.drawable.transparent);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Always eight cells, even on a short or empty page, so every page keeps the same grid
			// shape.
			return 8;
		}

	};

	private class ItemHolder {
		ImageView image;
		TextView text;
	}
}

/*
 * Shows a titled home section whose grid holds at most one entry taken from a HomeBean.
 * setColumnBean shows or hides the title line and "more" link. It then copies either the first
 * media item with its small image, or for any non-zero type the first menu item with its icon,
 * into a fresh GridItemBean list, and asks the adapter to redraw. The adapter reads only that
 * list, while both click handlers pass the stored bean to HomeView's shared click handling.
 */
package com.telnozo.view.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

public class HomeMiddleGridView3 {

	private static final String TAG = "HomeMiddleGridView3";

	public View mMainView = null;
	private TextView mTitleView;
	private TextView mMore;
	private GridViewInScrollView mGridView;
	/**
	 * setColumnBean replaces this list as a whole rather than changing it, so the adapter never
	 * sees a half-built list.
	 */
	private ArrayList<GridItemBean> mListItem = new ArrayList<GridItemBean>();
	private HomeBean mHomeBean;
	private View mViewTitleLine;
	private MenuSetListener mMenuSetListener = null;

	public HomeMiddleGridView3(Context context, MenuSetListener menuSetListener) {
		mMainView = LayoutInflater.from(context).inflate(R.layout.home_middle_grid3, null);

		mMenuSetListener = menuSetListener;

		mViewTitleLine = mMainView.findViewById(R.id.middle_title_line);
		// Stays hidden until setColumnBean finds a non-empty title.
		mViewTitleLine.setVisibility(View.GONE);
		mTitleView = (TextView) mMainView.findViewById(R.id.middle_title);
		mMore = (TextView) mMainView.findViewById(R.id.middle_more);
		mGridView = (GridViewInScrollView) mMainView.findViewById(R.id.middle_grid);
		mGridView.setAdapter(mGridAdapter);

		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeView.processClickMore(context, mMenuSetListener, mHomeBean);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast requires inflation from an Activity context. Position 0 maps to the
				// bean's first entry, which is the single item shown.
				HomeView.processClickItem((Activity) mMainView.getContext(), mMenuSetListener, mHomeBean, position);
			}

		});

	}

	public void setColumnBean(HomeBean homeBean) {
		if (homeBean != null) {
			this.mHomeBean = homeBean;
			if (TextUtils.isEmpty(mHomeBean.title)) {
				mViewTitleLine.setVisibility(View.GONE);
			} else {
				mViewTitleLine.setVisibility(View.VISIBLE);
			}
			mTitleView.setText(mHomeBean.title);

			if (mHomeBean.menuBean == null) {
				mMore.setVisibility(View.GONE);
			} else {
				mMore.setVisibility(View.VISIBLE);
			}

			ArrayList<GridItemBean> list = new ArrayList<GridItemBean>();

			// only the first entry is shown
			if (mHomeBean.type == 0) {
				if (mHomeBean.listMedia != null) {
					// The break leaves the loop after one entry, so the list holds zero or one
					// item. An empty or null source gives an empty grid.
					for (MediaBean media : mHomeBean.listMedia) {
						list.add(new GridItemBean(media.getTitle(), media.getImgSmallUrl()));
						break;
					}
				}
			} else {
				if (mHomeBean.listMenu != null) {
					for (MenuBean menu : mHomeBean.listMenu) {
						list.add(new GridItemBean(menu.title, menu.icon));
						break;
					}
				}
			}
			mListItem = list;
			mGridAdapter.notifyDataSetChanged();
		}
	}

	private BaseAdapter mGridAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A position outside the list leaves convertView as it was passed in.
			if (mListItem != null && position >= 0 && position < mListItem.size()) {
				ItemHolder holder = null;
				if (convertView == null) {
					holder = new ItemHolder();

					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_mall_item, null);
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					holder.text = (TextView) convertView.findViewById(R.id.text);
					convertView.setTag(holder);
				} else {
					holder = (ItemHolder) convertView.getTag();
				}

				GridItemBean bean = mListItem.get(position);
				holder.text.setText(bean.title);

				ImageLoader.getInstance().displayImage(bean.pic, holder.image, Options.getHeadOptions());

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
			// mListItem is never null here, because setColumnBean only ever assigns a new list.
			return mListItem.size();
		}

	};

	private class ItemHolder {
		ImageView image;
		TextView text;
	}

}

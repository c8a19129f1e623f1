/*
 * Builds a titled home-page section whose grid shows media or live entries from a HomeBean, with
 * each cell sized from the screen width and the bean's column count. The constructor inflates the
 * layout and wires the adapter and click handlers once. setColumnBean then stores the bean, shows
 * or hides the title line and "more" link, computes the grid's column count, width and height, and
 * refreshes the adapter. The adapter and both click handlers read the same mHomeBean field, so
 * nothing appears until setColumnBean has been given a non-null bean.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.cms.home.HomeBean;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeMiddleGridView2Line {

	private static final String TAG = "HomeMiddleGridView2Line";

	public View mMainView = null;
	private TextView mTitleView;
	private TextView mMore;
	private GridView mGridView;
	private HomeBean mHomeBean;
	private View mViewTitleLine;
	private MenuSetListener mMenuSetListener = null;
	/**
	 * Holds the cell picture size that setColumnBean computes; getView and the grid height
	 * calculation read it back.
	 */
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();

	public HomeMiddleGridView2Line(Context context, MenuSetListener menuSetListener) {

		mMainView = LayoutInflater.from(context).inflate(R.layout.home_middle_grid2line, null);
		mMenuSetListener = menuSetListener;

		// Initial size only, half the screen minus 36dp: at 1080px and density 3 that is (1080 -
		// 108) / 2 = 486px wide and 486 * 20 / 29 = 335px high. setColumnBean replaces it.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels - 36 * context.getResources().getDisplayMetrics().density);
		width = width / 2;
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(width, width * 20 / 29));
		mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_default));

		mViewTitleLine = mMainView.findViewById(R.id.middle_title_line);
		mTitleView = (TextView) mMainView.findViewById(R.id.middle_title);
		mMore = (TextView) mMainView.findViewById(R.id.middle_more);
		mGridView = (GridView) mMainView.findViewById(R.id.middle_grid);
		mGridView.setAdapter(mAdapter);

		mMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeView.processClickMore(context, mMenuSetListener, mHomeBean);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The view must have been inflated from an Activity context or this cast throws
				// ClassCastException. The grid position is passed unchanged as an index into the
				// bean's list.
				HomeView.processClickItem((Activity) mMainView.getContext(), mMenuSetListener, mHomeBean, position);
			}

		});
	}

	/**
	 * A null bean is ignored and leaves the previous content on screen.
	 */
	public void setColumnBean(HomeBean homeBean) {
		if (homeBean != null) {
			this.mHomeBean = homeBean;

			if (TextUtils.isEmpty(mHomeBean.title)) {
				mViewTitleLine.setVisibility(View.GONE);
			} else {
				mViewTitleLine.setVisibility(View.VISIBLE);
			}
			mTitleView.setText(mHomeBean.title);

			if (mHomeBean.menuBean != null) {
				mMore.setVisibility(View.VISIBLE);
			} else {
				mMore.setVisibility(View.GONE);
			}
			// Mirrors getCount: only types 0 and 7 have items, and any other type counts as empty.
			int count = 0;
			switch (mHomeBean.type) {
				case 0:
					if (mHomeBean.listMedia == null) {
						count = 0;
					} else {
						count = mHomeBean.listMedia.size();
					}
					break;
				case 7:
					if (mHomeBean.listWeiLive == null) {
						count = 0;
					} else {
						count = mHomeBean.listWeiLive.size();
					}
					break;
				default:
					break;
			}

			// The defaults are written back into the bean itself, so later readers of the same
			// HomeBean see 1 row and 2 columns.
			if (mHomeBean.rowcount <= 0) {
				mHomeBean.rowcount = 1;
			}// 行
			if (mHomeBean.columncount <= 0) {
				mHomeBean.columncount = 2;
			}// 列
				// 计算gridview宽带
			int toatlpadding = (int) ((20 + (mHomeBean.columncount - 1) * 5 + mHomeBean.columncount * 2)
					* mMainView.getResources().getDisplayMetrics().density + 0.5f);
			// Example at 1080px, density 3 and 2 columns: padding is (int)((20 + 5 + 4) * 3 + 0.5)
			// = 87px, so each cell is (1080 - 87) / 2 = 496px wide and 496 * 3 / 4 = 372px high.
			int one_view_width = (mMainView.getResources().getDisplayMetrics().widthPixels - toatlpadding) / mHomeBean.columncount;
			mDisplayConfig.setBitmapMaxSize(new BitmapSize(one_view_width, one_view_width * 3 / 4));

			int gridview_width = 0;
			int gridview_hight = 0;
			int numColumns = 2;
			int numRows = 1;
			// With one row every item gets its own column. Otherwise 5 items in 2 rows give (5 +
			// 1) / 2 = 3 columns. When count is 0, setNumColumns is skipped and the grid keeps its
			// earlier column setting.
			if (count > 0) {
				if (mHomeBean.rowcount == 1) {
					numColumns = count;
				} else {
					// 列数向上取整
					numColumns = (count + mHomeBean.rowcount - 1) / mHomeBean.rowcount;
				}
				numRows = mHomeBean.rowcount;
				mGridView.setNumColumns(numColumns);
			} else {
				numColumns = 2;
				numRows = 1;
			}
			// 计算gv宽度=(item+2)*列数+spac
			gridview_width = (one_view_width + 2) * numColumns
					+ (int) (20 * mMainView.getResources().getDisplayMetrics().density + (numColumns - 1) * 5 * mMainView.getResources()
							.getDisplayMetrics().density + 0.5f);
			// Continuing the example with 3 columns: (496 + 2) * 3 + (int)(60 + 30 + 0.5) =
			// 1584px, which can be wider than the screen.
			mGridView.getLayoutParams().width = gridview_width;
			// Each row is the picture height plus 2dp plus the head image dimension. Rows are 5dp
			// apart, so two rows at density 3 add (int)(15.5) = 15px.
			gridview_hight = (mDisplayConfig.getBitmapMaxSize().getHeight() + (int) (2 * mMainView.getResources().getDisplayMetrics().density + 0.5f) + mMainView.getResources()
					.getDimensionPixelSize(R.dimen.brarefen_head_imgheight2))
					* numRows + (int) (5 * (numRows - 1) * mMainView.getResources().getDisplayMetrics().density + 0.5f);
			mGridView.getLayoutParams().height = gridview_hight;
			mAdapter.notifyDataSetChanged();

		}
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mHomeBean != null) {
				String title = "";
				String pic = null;

				// This first lookup reads listMedia and falls back to listMenu. For types 0 and 7,
				// the switch below overwrites both values.
				if (mHomeBean != null && mHomeBean.listMedia != null && position >= 0 && position < mHomeBean.listMedia.size()) {
					title = mHomeBean.listMedia.get(position).getTitle();
					pic = mHomeBean.listMedia.get(position).getImgMiddleUrl();
				} else if (mHomeBean != null && mHomeBean.listMenu != null && position >= 0 && position < mHomeBean.listMenu.size()) {
					title = mHomeBean.listMenu.get(position).title;
					pic = mHomeBean.listMenu.get(position).pic;
				}

				ItemHolder holder = null;
				if (convertView == null) {
					holder = new ItemHolder();

					convertView = LayoutInflater.from(mMainView.getContext()).inflate(R.layout.home_horizontallistview_item, null);
					holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					holder.icon = (View) convertView.findViewById(R.id.icon);

					// The cell frame is sized only when a view is first inflated. Recycled views
					// keep their old size, so a later size change reaches only newly inflated
					// cells.
					ViewGroup.LayoutParams params = holder.rela.getLayoutParams();
					params.width = mDisplayConfig.getBitmapMaxSize().getWidth();
					params.height = mDisplayConfig.getBitmapMaxSize().getHeight();
					holder.rela.setLayoutParams(params);

					holder.text = (TextView) convertView.findViewById(R.id.text);

					convertView.setTag(holder);
				} else {
					holder = (ItemHolder) convertView.getTag();
				}

				if (mHomeBean != null) {
					switch (mHomeBean.type) {
						case 0:
							if (mHomeBean != null && mHomeBean.listMedia != null && position >= 0 && position < mHomeBean.listMedia.size()) {
								title = mHomeBean.listMedia.get(position).getTitle();
								pic = mHomeBean.listMedia.get(position).getImgMiddleUrl();
							}
							holder.icon.setVisibility(View.GONE);
							break;
						case 7:
							if (mHomeBean != null && mHomeBean.listWeiLive != null && position >= 0 && position < mHomeBean.listWeiLive.size()) {
								title = mHomeBean.listWeiLive.get(position).title;
								pic = mHomeBean.listWeiLive.get(position).pics;
							}
							// The extra icon is shown for type 7 and hidden for type 0. Other
							// types leave whatever visibility the recycled view already had.
							holder.icon.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}

					holder.text.setText(title);
					// Pictures load through Universal Image Loader with the shared head options,
					// not through mDisplayConfig.
					ImageLoader.getInstance().displayImage(pic, holder.image, Options.getHeadOptions());
				}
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
			// Must follow the same rule as the count in setColumnBean, because the grid's size
			// there is derived from it.
			int count = 0;
			if (mHomeBean != null) {
				switch (mHomeBean.type) {
					case 0:
						if (mHomeBean.listMedia == null) {
							count = 0;
						} else {
							count = mHomeBean.listMedia.size();
						}
						break;
					case 7:
						if (mHomeBean.listWeiLive == null) {
							count = 0;
						} else {
							count = mHomeBean.listWeiLive.size();
						}
						break;
					default:
						break;
				}
			}
			return count;
		}

	};

	/**
	 * Caches a cell's child views in its tag so that recycled cells skip findViewById.
	 */
	private class ItemHolder {
		RelativeLayout rela;
		ImageView image;
		View icon;
		TextView text;
	}

}

/*
 * Builds a home-page section made of a title row, a "more" link and a horizontally scrolling list
 * of media cells, each a picture with a title. The constructor inflates the layout, sizes the
 * pictures from the screen width, fixes the list height to fit them, and sends "more" and item
 * taps to HomeView's handlers. setColumnBean stores the HomeBean that the anonymous adapter reads
 * on every getCount and getView call, so the list stays empty until it is called. Both click
 * handlers pass that same stored bean along.
 */
package com.telnozo.view.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.base.widget.HorizontalListView;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * 两个一行的横向滑动列表，视图布局为  列表结构；首页 视图结构为：标题，更多，横滚动列表
 */
public class HomeMiddleHorizontalListView {

	private static final String TAG = "HomeMiddleHorizontalListView";

	/**
	 * 主视图
	 */
	public View mMainView = null;

	/**
	 * 菜单设置回调接口
	 */
	private MenuSetListener mMenuSetListener = null;

	/**
	 * 标题行分割线
	 */
	private View mViewTitleLine;

	/**
	 * 标题
	 */
	private TextView mTitleView;

	/**
	 * 更多
	 */
	private TextView mMore;

	/**
	 * 图片和标题列表
	 */
	private HorizontalListView mListView;

	/**
	 * 首页实体类
	 */
	private HomeBean mHomeBean;

	/**
	 * Shared between the constructor, which sets the picture size and placeholders, and the
	 * adapter, which uses it both to load images and to size each cell.
	 */
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();

	/**
	 * 构造函数
	 * 
	 * @param context  上下文
	 * @param menuSetListener   菜单设置接口
	 */
	public HomeMiddleHorizontalListView(final Context context,
			MenuSetListener menuSetListener) {
		mMainView = LayoutInflater.from(context).inflate(
				R.layout.home_middle_horizontal_list, null);
		mMenuSetListener = menuSetListener;
		mViewTitleLine = mMainView.findViewById(R.id.middle_title_line);
		mViewTitleLine.setVisibility(View.GONE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Fits two cells across the screen after taking off three 12dp gaps. For example, at
		// 1080px wide and density 3 the width is (1080 - 108) / 2 = 486, and the height below
		// becomes 486 * 20 / 29 = 335 with integer division.
		int itemWidth = (int) (dm.widthPixels - 3 * 12 * dm.density)/2;
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(itemWidth,itemWidth*20/29));// 此处设置图片的宽高比
		mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_default));

		mTitleView = (TextView) mMainView.findViewById(R.id.middle_title);
		mMore = (TextView) mMainView.findViewById(R.id.middle_more);
		mListView = (HorizontalListView) mMainView
				.findViewById(R.id.middle_list);
		// The adapter is attached before any data exists; getCount returns 0 until setColumnBean
		// supplies a bean.
		mListView.setAdapter(mListAdapter);

		// 计算高度
		ViewGroup.LayoutParams lp = mListView.getLayoutParams();
		// The list height is the picture height, plus the brarefen_head_imgheight dimension, plus
		// 3dp rounded to pixels. At density 3 the extra is (int)(9 + 0.5) = 9, giving 335 + that
		// dimension + 9.
		lp.height = mDisplayConfig.getBitmapMaxSize().getHeight()
				+ mMainView.getResources().getDimensionPixelSize(
						R.dimen.brarefen_head_imgheight)
				+ (int) (3 * mMainView.getResources().getDisplayMetrics().density +0.5f);
		mListView.setLayoutParams(lp);

		mMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeView.processClickMore(context, mMenuSetListener, mHomeBean);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The view's context is cast to Activity, so this section must be inflated with an
				// Activity context or the tap throws ClassCastException.
				HomeView.processClickItem(
						(Activity) mMainView.getContext(), mMenuSetListener,
						mHomeBean, position);
			}
		});
	}

	private BaseAdapter mListAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (mHomeBean != null && mHomeBean.listMedia != null) {
				if (position >= 0 && position < mHomeBean.listMedia.size()) {
					ItemHolder holder;
					// A new cell is inflated and sized once to the picture's maximum width and
					// height, and its holder is kept in the tag. Recycled cells reuse the holder
					// and only get new text and a new image.
					if (convertView == null) {
						holder = new ItemHolder();
						convertView = LayoutInflater.from(mMainView.getContext()).inflate(R.layout.home_horizontallistview_item, null);
						holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
						holder.image = (ImageView) convertView.findViewById(R.id.image);
						ViewGroup.LayoutParams params = holder.rela.getLayoutParams();
						params.width = mDisplayConfig.getBitmapMaxSize().getWidth();
						params.height = mDisplayConfig.getBitmapMaxSize().getHeight();
						holder.rela.setLayoutParams(params);
						holder.text = (TextView) convertView.findViewById(R.id.text);
						convertView.setTag(holder);
					} else {
						holder = (ItemHolder) convertView.getTag();
					}

					MediaBean bean = mHomeBean.listMedia.get(position);
					holder.text.setText(bean.getTitle());
					// The image view is tagged with the URL it is about to show before the load
					// starts, so a recycled cell is re-pointed at its new item.
					CustomBitmapLoadCallBack.setTag(holder.image, bean.getImgSmallUrl());
					BitmapHelp.getBitmapUtils(mMainView.getContext()).display(
							holder.image, bean.getImgSmallUrl(),
							mDisplayConfig,
							new CustomBitmapLoadCallBack());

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
			// Returns the position itself rather than a MediaBean; clicks look up the data through
			// HomeView using the position and the stored bean.
			return position;
		}

		@Override
		public int getCount() {
			if (mHomeBean != null && mHomeBean.listMedia != null) {
				return mHomeBean.listMedia.size();
			}
			return 0;
		}
	};

	/**
	 * 设置标题项对应的栏目信息对象，重新设置数据时，会清空此前处理情况
	 * 
	 * @param bean
	 *            标题项对应的栏目信息对象
	 */
	public void setColumnBean(HomeBean bean) {
		// The bean must not be null, because its title is read immediately. The title divider
		// appears only for a non-empty title. The final notify makes the list re-query the count
		// and the cells from the new bean.
		mHomeBean = bean;
		
		  if(TextUtils.isEmpty(mHomeBean.title)){
			  mViewTitleLine.setVisibility(View.GONE);
		  }else{
			  mViewTitleLine.setVisibility(View.VISIBLE);
		  }

		mTitleView.setText(bean.title);

		mListAdapter.notifyDataSetChanged();

	}

	/**
	 * Caches the cell's child views so getView does not search for them again on reuse.
	 */
	private class ItemHolder {
		ImageView image;
		TextView text;
		TextView date;
		RelativeLayout rela;
	}
	
	
}

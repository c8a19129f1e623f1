/*
 * Builds a home-page section with a title row, a "more" link and three fixed item slots, each an
 * icon with a caption. The constructor binds the annotated fields with xUtils' ViewUtils.inject
 * and attaches click listeners. setColumnBean turns either the media list or the menu list into
 * title-and-picture pairs and fills up to three slots. Slot taps map to positions 0 to 2 and go to
 * HomeView.processClickItem with the stored bean.
 */
package com.telnozo.view.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.widget.ImageViewCheckRecycle;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.menu.MenuBean;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.view.adapter.GridItemBean;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.utils.ModelUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 微电影结构；视图布局为标题在上，下面三个条目
 */
public class HomeWeiTv {

	private static final String TAG = "HomeWeiTv";

	/**
	 * 标题行分割线
	 */
	@ViewInject(R.id.middle_title_line)
	private View mViewTitleLine;

	/**
	 * 标题
	 */
	@ViewInject(R.id.middle_title)
	private TextView mTitleView;

	/**
	 * 更多
	 */
	@ViewInject(R.id.middle_more)
	private TextView mMore;

	@ViewInject(R.id.item1)
	private View mItem1 = null;
	@ViewInject(R.id.item2)
	private View mItem2 = null;
	@ViewInject(R.id.item3)
	private View mItem3 = null;

	@ViewInject(R.id.icon1)
	private ImageViewCheckRecycle mIcon1 = null;
	@ViewInject(R.id.icon2)
	private ImageViewCheckRecycle mIcon2 = null;
	@ViewInject(R.id.icon3)
	private ImageViewCheckRecycle mIcon3 = null;

	@ViewInject(R.id.text1)
	private TextView mText1 = null;

	@ViewInject(R.id.text2)
	private TextView mText2 = null;

	@ViewInject(R.id.text3)
	private TextView mText3 = null;

	/**
	 * 主视图
	 */
	public View mMainView = null;

	/**
	 * 菜单设置回调接口
	 */
	private MenuSetListener mMenuSetListener = null;

	/**
	 * 首页实体类
	 */
	private HomeBean mHomeBean;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param menuSetListener
	 *            菜单设置接口
	 */
	@SuppressWarnings("deprecation")
	public HomeWeiTv(final Context context, MenuSetListener menuSetListener) {
		mMainView = LayoutInflater.from(context).inflate(R.layout.home_weitv,
				null);
		mMenuSetListener = menuSetListener;
		// Fills every @ViewInject field from the inflated layout, so it must run before any
		// listener is attached to those fields.
		ViewUtils.inject(this, mMainView);

		mMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps made before setColumnBean are ignored. The jump target is built from the
				// stored bean's menuBean.
				if (mHomeBean == null) {
					return;
				}
				StaticMethod.tryJumpTwoStageAcitvity(context,
						ModelUtils.getColumnItemEntry(mHomeBean.menuBean));
			}
		});

		// All three slots share one listener that works out the position from the tapped view's
		// id.
		mItem1.setOnClickListener(mOnClickListener);
		mItem2.setOnClickListener(mOnClickListener);
		mItem3.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Maps slot ids to list indexes 0, 1 and 2, the same order setColumnBean uses to fill
			// the slots.
			switch (view.getId()) {
			case R.id.item1:
				clickItem(0);
				break;
			case R.id.item2:
				clickItem(1);
				break;
			case R.id.item3:
				clickItem(2);
				break;

			default:
				break;
			}
		}
	};

	private void clickItem(int position) {
		// The view's context is cast to Activity, so the section must be inflated with an Activity
		// context.
		HomeView.processClickItem((Activity) mMainView.getContext(),
				mMenuSetListener, mHomeBean, position);
	}

	/**
	 * 设置标题项对应的栏目信息对象，重新设置数据时，会清空此前处理情况
	 * 
	 * @param bean
	 *            标题项对应的栏目信息对象
	 */
	@SuppressWarnings("deprecation")
	public void setColumnBean(HomeBean bean) {

		// A null bean is ignored, and the previously shown content stays in place.
		if (bean == null) {
			return;
		}

		mHomeBean = bean;

		if (TextUtils.isEmpty(mHomeBean.title)) {
			mViewTitleLine.setVisibility(View.GONE);
		} else {
			mViewTitleLine.setVisibility(View.VISIBLE);
		}

		mTitleView.setText(mHomeBean.title);

		// "More" is hidden when there is no menuBean, since its handler builds the jump target
		// from that field.
		if (mHomeBean.menuBean == null) {
			mMore.setVisibility(View.GONE);
		} else {
			mMore.setVisibility(View.VISIBLE);
		}

		ArrayList<GridItemBean> list = new ArrayList<GridItemBean>();
		// Type 0 takes titles and small images from the media list; any other type takes titles
		// and pictures from the menu list. A missing list leaves the list empty, so all three
		// slots become invisible.
		if (mHomeBean.type == 0) {
			if (mHomeBean.listMedia != null) {
				for (MediaBean m : mHomeBean.listMedia) {
					list.add(new GridItemBean(m.getTitle(), m.getImgSmallUrl()));
				}
			}

		} else {
			if (mHomeBean.listMenu != null) {
				for (MenuBean m : mHomeBean.listMenu) {
					list.add(new GridItemBean(m.title, m.pic));
				}
			}
		}

		// A fresh config is made on each call, with a square maximum size taken from the
		// fushi_home_item_icon1 dimension.
		BitmapDisplayConfig newDC = new BitmapDisplayConfig();

		int itemPic = mMainView.getResources().getDimensionPixelSize(
				R.dimen.fushi_home_item_icon1);
		newDC.setBitmapMaxSize(new BitmapSize(itemPic, itemPic));
		GridItemBean bean2;
		// Only the first three entries are shown. With fewer than three, the remaining slots are
		// hidden.
		mItem1.setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		mItem2.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
		mItem3.setVisibility(list.size() > 2 ? View.VISIBLE : View.INVISIBLE);
		// The loop stops at index 2. For example, five entries fill slots 1 to 3 and ignore the
		// rest, while two entries fill slots 1 and 2. Unused slots are INVISIBLE, so they still
		// take up their space in the layout.
		for (int i = 0; i < list.size() && i <= 2; i++) {
			bean2 = list.get(i);

			switch (i) {
			case 0:
				mText1.setText(bean2.title);
				mIcon1.setImageUrlAndDisplayConfig(bean2.pic, newDC);
				break;
			case 1:
				mText2.setText(bean2.title);
				mIcon2.setImageUrlAndDisplayConfig(bean2.pic, newDC);
				break;

			case 2:
				mText3.setText(bean2.title);
				mIcon3.setImageUrlAndDisplayConfig(bean2.pic, newDC);
				break;

			default:
				break;
			}
		}
	}
}

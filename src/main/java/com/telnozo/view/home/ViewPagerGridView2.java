/*
 * Shows a block of swipeable icon pages, eight entries per page, built from a HomeBean under its
 * title and an optional "more" view. setColumnBean counts listMedia for type 0 and listMenu
 * otherwise, then builds one HomeMiddleGridView2 per page and gives it the page index. It sets the
 * pager height to one or two rows of items plus vertical padding. A main-thread Handler moves to
 * the next page every 5 seconds, and each page change schedules the next move.
 */
package com.telnozo.view.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.widget.CircleIndicator;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.xinyu.R;

import java.util.ArrayList;

/**
 * 可左右滚动的 GridView
 */
public class ViewPagerGridView2 {

	private static final String TAG = "ViewPagerGridView2";

	private static final int MSG_NEXTIMG = 12;

	/**
	 * Vertical padding in dp, applied above and below the pager and added twice to its height in
	 * setColumnBean.
	 */
	private static final int PADDINGTB = 8;

	private ViewPager mViewPager = null;
	private ArrayList<View> mViewPagerList = new ArrayList<View>();

	public View mMainView = null;

	private HomeBean mHomeBean;
	private MenuSetListener mMenuSetListener = null;

	private TextView mTitleView;
	private View mViewTitleLine;
	private TextView mMore;
	private CircleIndicator mCircleIndicator = null;

	public ViewPagerGridView2(Context context, MenuSetListener menuSetListener) {
		mMainView = LayoutInflater.from(context).inflate(R.layout.home_viewpager, null);
		mMenuSetListener = menuSetListener;
		initView();
	}

	public void initView() {
		mCircleIndicator = (CircleIndicator) mMainView.findViewById(R.id.indicator);
		mCircleIndicator.setVisibility(View.GONE);
		mCircleIndicator.setColors(0xffbc000e, 0xffbc000e, 0xffbc000e, 0xffffffff);
		final float radius = 4 * mMainView.getResources().getDisplayMetrics().density + 0.5f;
		final float radiusInner = 3 * mMainView.getResources().getDisplayMetrics().density + 0.5f;
		mCircleIndicator.setRadius(radius, radiusInner, radius, radiusInner);
		mViewTitleLine = mMainView.findViewById(R.id.middle_title_line);
		mViewTitleLine.setVisibility(View.GONE);
		mTitleView = (TextView) mMainView.findViewById(R.id.middle_title);
		mMore = (TextView) mMainView.findViewById(R.id.middle_more);
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeView.processClickMore(mMainView.getContext(), mMenuSetListener, mHomeBean);
			}
		});

		mViewPager = (ViewPager) mMainView.findViewById(R.id.viewpager);
		// Converts dp to pixels, rounding by adding 0.5f: at density 2, padding is 16.
		int padding = (int) (PADDINGTB * mMainView.getResources().getDisplayMetrics().density + 0.5f);
		mViewPager.setPadding(0, padding, 0, padding);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mViewPagerList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which the
				// page rebuild in setColumnBean relies on.
				return PagerAdapter.POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages fill the pager's width but take only their content height.
				container.addView(mViewPagerList.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				return mViewPagerList.get(position);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
				mCircleIndicator.setCurIndex(mViewPager.getCurrentItem());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCircleIndicator.setCurIndexAndPercent(positionOffset, position);
			}

			@Override
			public void onPageSelected(int arg0) {
				mCircleIndicator.setCurIndex(arg0);
				// Keeps a single pending auto-advance, restarting the 5-second wait after every
				// page change.
				mHandler.removeMessages(MSG_NEXTIMG);
				mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
			}
		});
	}

	public void setColumnBean(HomeBean homeBean) {
		if (homeBean == null) {
			return;
		}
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

		int count = 0;
		if (homeBean.type == 0) {
			if (mHomeBean.listMedia != null) {
				count = mHomeBean.listMedia.size();
			}
		} else {
			if (mHomeBean.listMenu != null) {
				count = mHomeBean.listMenu.size();
			}
		}

		mHandler.removeMessages(MSG_NEXTIMG);

		mViewPagerList.clear();
		mViewPager.getAdapter().notifyDataSetChanged();
		if (count > 0) {
			// 8 items per page
			int pages = count / 8 + (count % 8 > 0 ? 1 : 0);

			for (int i = 0; i < pages; i++) {
				HomeMiddleGridView2 vv = new HomeMiddleGridView2(mMainView.getContext(), mMenuSetListener);
				// Passes the page index i; the page reads the bean itself.
				vv.setColumnBean(mHomeBean, i);
				mViewPagerList.add(vv.mMainView);
			}
			mViewPager.getAdapter().notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
			mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
			mCircleIndicator.setCount(pages);
			mCircleIndicator.setCurIndex(0);
			mCircleIndicator.setPercent(0);
			if (pages > 1) {
				mCircleIndicator.setVisibility(View.VISIBLE);
			} else {
				mCircleIndicator.setVisibility(View.GONE);
			}

			int height;
			// With more than 4 entries the first page has at least five items, so the pager gets
			// two rows and 15dp between them; otherwise one row.
			if (count > 4) {
				height = mMainView.getResources().getDimensionPixelSize(R.dimen.fushi_home_item_icon1) * 2
						+ mMainView.getResources().getDimensionPixelSize(R.dimen.brarefen_head_imgheight) * 2
						+ (int) (15 * mMainView.getResources().getDisplayMetrics().density + 0.5f);
			} else {
				height = mMainView.getResources().getDimensionPixelSize(R.dimen.fushi_home_item_icon1)
						+ mMainView.getResources().getDimensionPixelSize(R.dimen.brarefen_head_imgheight);
			}
			// Adds the top and bottom padding set in initView: at density 2, 16 pixels each, so
			// 32.
			height += (int) (PADDINGTB * mMainView.getResources().getDisplayMetrics().density + 0.5f) * 2;

			ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = height;
			mViewPager.setLayoutParams(lp);

		} else {
			mCircleIndicator.setVisibility(View.GONE);
		}
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_NEXTIMG is handled; the next message is posted from onPageSelected, not
			// here.
			switch (msg.what) {
			case MSG_NEXTIMG: {
				if (mViewPagerList.size() > 0) {
					int i = mViewPager.getCurrentItem();
					i++;
					// Wraps from the last page back to page 0.
					if (i >= mViewPagerList.size()) {
						i = 0;
					}
					mViewPager.setCurrentItem(i, true);
				}
			}
				break;
			}
		};
	};

	public void onResume() {
		// Clears all pending messages before restarting the 5-second timer, so calling it more
		// than once leaves one timer.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
	}

	public void onStop() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}

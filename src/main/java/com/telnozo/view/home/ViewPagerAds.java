/*
 * Shows a titled block of swipeable image banners built from a HomeBean, with a dot indicator and
 * a caption for the current page. setColumnBean takes the list size for the bean's type, sizes the
 * pager from the screen width and rebuilds one inflated page per entry. A main-thread Handler
 * moves to the next page every 5 seconds, and each page change schedules the next move. Item taps
 * and the "more" view are handed to HomeView with the current bean, so setColumnBean must run
 * before any click does anything.
 */
package com.telnozo.view.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.BitmapHelp;
import com.base.widget.CircleIndicator;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.ArrayList;

public class ViewPagerAds implements View.OnClickListener {

	private static final String TAG = "ViewPagerAds";

	private static final int MSG_NEXTIMG = 12;

	private ViewPager mViewPager = null;
	/**
	 * Pages shown by the adapter, in order; the adapter reads this list directly, so
	 * notifyDataSetChanged must follow any change to it.
	 */
	private ArrayList<View> mViewPagerList = new ArrayList<View>();

	public View mMainView = null;

	private HomeBean mHomeBean;
	private MenuSetListener mMenuSetListener = null;

	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();

	private TextView mTitleView;
	private View mViewTitleLine;
	private TextView mMore;
	private CircleIndicator mCircleIndicator = null;

	private View mViewContentParent;

	private View mViewAdsParent;
	private TextView mTitleViewAds;

	public ViewPagerAds(Context context, MenuSetListener menuSetListener) {
		mMainView = LayoutInflater.from(context).inflate(R.layout.home_viewpager_ads, null);
		mMenuSetListener = menuSetListener;
		initView();
	}

	public void initView() {
		mCircleIndicator = (CircleIndicator) mMainView.findViewById(R.id.indicator);
		mCircleIndicator.setVisibility(View.GONE);
		mCircleIndicator.setColors(Color.WHITE, Color.WHITE, Color.WHITE, 0);
		// Dot radii in pixels, rounded up by adding 0.5f: at density 2, radius is 8.5 and
		// radiusInner is 6.5.
		final float radius = 4 * mMainView.getResources().getDisplayMetrics().density + 0.5f;
		final float radiusInner = 3 * mMainView.getResources().getDisplayMetrics().density + 0.5f;
		mCircleIndicator.setRadius(radius, radiusInner, radius, radiusInner);
		mViewTitleLine = mMainView.findViewById(R.id.middle_title_line);
		mViewTitleLine.setVisibility(View.GONE);
		mTitleView = (TextView) mMainView.findViewById(R.id.middle_title);
		mTitleViewAds = (TextView) mMainView.findViewById(R.id.title_ads);

		mViewAdsParent = mMainView.findViewById(R.id.title_ads_parent);
		mViewContentParent = mMainView.findViewById(R.id.content_parent);
		mMore = (TextView) mMainView.findViewById(R.id.middle_more);
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeView.processClickMore(mMainView.getContext(), mMenuSetListener, mHomeBean);
			}
		});

		mViewPager = (ViewPager) mMainView.findViewById(R.id.viewpager);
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
				// Removes the page view handed back by the pager, so it works even after
				// mViewPagerList has been cleared.
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Every page is reported as gone, so notifyDataSetChanged makes the pager drop all
				// current pages and rebuild them from mViewPagerList.
				return PagerAdapter.POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViewPagerList.get(position));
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
				// Passes the scroll fraction so the indicator can move between dots during a
				// swipe.
				mCircleIndicator.setCurIndexAndPercent(positionOffset, position);
			}

			@Override
			public void onPageSelected(int arg0) {
				mCircleIndicator.setCurIndex(arg0);
				// Resets the 5-second timer on each selection, whether by swipe or by the handler,
				// so there is only ever one auto-advance pending.
				mHandler.removeMessages(MSG_NEXTIMG);
				mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
				setItemTitle(arg0);
			}
		});
	}

	public void setColumnBean(HomeBean homeBean) {
		if (homeBean == null) {
			return;
		}
		this.mHomeBean = homeBean;

		mTitleView.setText(mHomeBean.title);
		if (mHomeBean.menuBean == null) {
			mMore.setVisibility(View.GONE);
		} else {
			mMore.setVisibility(View.VISIBLE);
		}

		int count = 0;
		// Only types 8 and 4 set count and size the pager; for any other type count stays 0, so
		// the old pages are cleared below and the indicator is hidden.
		switch (mHomeBean.type) {
		case 8:
			if (mHomeBean.listAd != null) {
				count = mHomeBean.listAd.size();
			}
			// The caption strip is shown only when there is more than one ad.
			if (count > 1) {
				mViewAdsParent.setVisibility(View.VISIBLE);
			} else {
				mViewAdsParent.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(mHomeBean.title)) {
				mViewTitleLine.setVisibility(View.GONE);
			} else {
				mViewTitleLine.setVisibility(View.VISIBLE);
			}

			mViewContentParent.setPadding(0, 0, 0, 0);

			int widthAds = mMainView.getResources().getDisplayMetrics().widthPixels;
			// Full screen width at a 5:2 ratio, for example 1080 pixels wide gives 432 pixels
			// high; the same size caps the decoded bitmap.
			int heightAds = widthAds * 2 / 5;
			mDisplayConfig.setBitmapMaxSize(new BitmapSize(widthAds, heightAds));

			ViewGroup.LayoutParams lpAds = mViewPager.getLayoutParams();
			lpAds.width = widthAds;
			lpAds.height = heightAds;
			mViewPager.setLayoutParams(lpAds);
			break;
		case 4:
			if (mHomeBean.listMenu != null) {
				count = mHomeBean.listMenu.size();
			}
			// Here the caption strip stays visible even with a single item.
			mViewAdsParent.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(mHomeBean.title)) {
				mViewTitleLine.setVisibility(View.GONE);
			} else {
				mViewTitleLine.setVisibility(View.VISIBLE);
			}
			int paddingLeft = (int) (10 * mMainView.getResources().getDisplayMetrics().density + 0.5f);

			// Width is the screen minus 10dp on each side: at density 3, paddingLeft is 30, so
			// 1080 becomes 1020 wide and 408 high.
			int width = mMainView.getResources().getDisplayMetrics().widthPixels - paddingLeft * 2;
			int height = width * 2 / 5;
			mDisplayConfig.setBitmapMaxSize(new BitmapSize(width, height));

			ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
			lp.width = width;
			lp.height = height;
			mViewPager.setLayoutParams(lp);
			break;
		}

		// Stops any pending auto-advance before the pages are replaced.
		mHandler.removeMessages(MSG_NEXTIMG);

		// Clearing and notifying before adding new pages lets the pager remove the old views
		// first.
		mViewPagerList.clear();
		mViewPager.getAdapter().notifyDataSetChanged();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				LinearLayout lv = (LinearLayout) LayoutInflater.from(mMainView.getContext()).inflate(R.layout.home_viewpager_item, null);
				View v = lv.findViewById(R.id.view);
				// The tag holds the list index that onClick reads back as an Integer.
				v.setTag(i);
				v.setOnClickListener(this);
				String url = null;
				switch (mHomeBean.type) {
				case 8:
					if (mHomeBean.listAd != null) {
						url = mHomeBean.listAd.get(i).img;
					}
					break;
				case 4:
					if (mHomeBean.listMenu != null) {
						url = mHomeBean.listMenu.get(i).pic;
					}
					break;
				}
				// The image is loaded into the page layout lv, scaled to at most the size set in
				// mDisplayConfig; a null url happens when the list for the type is null.
				BitmapHelp.getBitmapUtils(mMainView.getContext().getApplicationContext()).display(lv, url, mDisplayConfig);
				mViewPagerList.add(lv);
			}
			mViewPager.getAdapter().notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
			mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
			mCircleIndicator.setCount(count);
			mCircleIndicator.setCurIndex(0);
			mCircleIndicator.setPercent(0);
			setItemTitle(0);
			if (count > 1) {
				mCircleIndicator.setVisibility(View.VISIBLE);
			} else {
				mCircleIndicator.setVisibility(View.GONE);
			}
		} else {
			mCircleIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Clamps a negative or too large position to 0 and uses an empty caption when the list for the
	 * type lacks that index; it reads mHomeBean, so it is only reached after setColumnBean has set
	 * it.
	 */
	private void setItemTitle(int pos) {
		String title = "";
		if (pos < 0) {
			pos = 0;
		}
		if (pos >= mViewPagerList.size()) {
			pos = 0;
		}
		switch (mHomeBean.type) {
		case 8:
			if (mHomeBean.listAd != null && pos < mHomeBean.listAd.size()) {
				title = mHomeBean.listAd.get(pos).title;
			}
			break;
		case 4:
			if (mHomeBean.listMenu != null && pos < mHomeBean.listMenu.size()) {
				title = mHomeBean.listMenu.get(pos).title;
			}
			break;
		}
		mTitleViewAds.setText(title);
	}

	/**
	 * Runs on the main looper, so it may touch views; it does not reschedule itself, and the next
	 * message comes from onPageSelected after the page changes.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEXTIMG: {
				if (mViewPagerList.size() > 0) {
					int i = mViewPager.getCurrentItem();
					i++;
					// Wraps to the first page after the last one: with 3 pages, page 2 goes to
					// page 0.
					if (i >= mViewPagerList.size()) {
						i = 0;
					}
					setItemTitle(i);
					mViewPager.setCurrentItem(i, true);
				}
			}
				break;
			}
		};
	};

	public void onResume() {
		// Removes every pending message before starting a new 5-second timer, so repeated calls do
		// not stack up auto-advances.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5000);
	}

	public void onStop() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		if (mHomeBean == null) {
			return;
		}
		switch (mHomeBean.type) {
		case 8:
		case 4:
			try {
				// The tag is the index set in setColumnBean; a failed Integer or Activity cast, or
				// an error from the call, is caught and printed.
				int pos = (Integer) v.getTag();
				HomeView.processClickItem((Activity) mMainView.getContext(), mMenuSetListener, mHomeBean, pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}

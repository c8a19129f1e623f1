/*
 * Builds a paged home-page section that auto-advances: a ViewPager whose pages are grids of up to
 * eight items, plus a circle indicator, a title line and a "more" link. The constructor inflates
 * the layout and calls initView, which finds the child views and installs the adapter and page
 * listener; this must happen before setColumnBean. setColumnBean turns a HomeBean into page views
 * in mViewPagerList and refreshes the adapter. A main-looper handler advances one page every five
 * seconds and wraps to the first page, and onResume, onStop and onDestroy start or cancel that
 * timer.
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
 * 横矩形的样式
 * 
 * 
 */
public class ViewPagerGridViewRectangle {

	private static final String TAG = "ViewPagerGridViewRectangle";

	private ViewPager mViewPager = null;
	/**
	 * Backing list for the adapter, in page order; each entry is the root view of one
	 * HomeMiddleGridViewRectangle page.
	 */
	private ArrayList<View> mViewPagerList = new ArrayList<View>();

	public View mMainView = null;

	private static final int MSG_NEXTIMG = 12;

	private MenuSetListener mMenuSetListener = null;

	private CircleIndicator mCircleIndicator = null;

	private TextView mTitleView;

	private TextView mMore;

	// 源数据
	private HomeBean mHomeBean;

	private View mViewTitleLine;

	public ViewPagerGridViewRectangle(Context context,
			MenuSetListener listener) {
		mMainView = LayoutInflater.from(context).inflate(
				R.layout.home_viewpager, null);
		mMenuSetListener = listener;
		initView();
	}

	public void initView() {
		mCircleIndicator = (CircleIndicator) mMainView
				.findViewById(R.id.indicator);
		mCircleIndicator.setVisibility(View.GONE);
		mCircleIndicator.setColors(0xffbc000e, 0xffbc000e, 0xffbc000e,
				0xffffffff);
		// Converts dp to pixels and adds 0.5 to round; at density 2.0 the outer radius is 8.5 and
		// the inner radius is 6.5.
		float radiusOuter = 4 * mMainView.getResources().getDisplayMetrics().density
				+ 0.5f;
		float radiusInner = 3 * mMainView.getResources().getDisplayMetrics().density
				+ 0.5f;
		mCircleIndicator.setRadius(radiusOuter, radiusInner, radiusOuter,
				radiusInner);
		mViewTitleLine = mMainView.findViewById(R.id.middle_title_line);
		mViewTitleLine.setVisibility(View.GONE);

		mTitleView = (TextView) mMainView.findViewById(R.id.middle_title);
		mMore = (TextView) mMainView.findViewById(R.id.middle_more);
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeView.processClickMore(
						mMainView.getContext(), mMenuSetListener, mHomeBean);
			}

		});
		mViewPager = (ViewPager) mMainView.findViewById(R.id.viewpager);
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return mViewPagerList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			// Returning POSITION_NONE makes notifyDataSetChanged drop every existing page, so
			// rebuilding the list always replaces the views on screen.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view itself is added and returned as the key, which matches the
				// identity check in isViewFromObject.
				container.addView(mViewPagerList.get(position));
				return mViewPagerList.get(position);
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any selection, whether swiped or automatic, restarts the five-second countdown,
				// so a swipe postpones the next automatic advance.
				mCircleIndicator.setCurIndex(position);
				mHandler.removeMessages(MSG_NEXTIMG);
				mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5 * 1000);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Passes the fractional scroll offset so the indicator moves continuously during a
				// drag rather than jumping on selection.
				mCircleIndicator.setCurIndexAndPercent(positionOffset, position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mCircleIndicator.setCurIndex(mViewPager.getCurrentItem());
			}
		});
		mViewPager.setBackgroundResource(R.color.fushi_bg_grayf5);
	}

	/**
	 * 本条目的源数据 type==0时，列出media；type==1时，列出menu
	 * 
	 * @param bean
	 */
	public void setColumnBean(HomeBean bean) {
		// A null bean leaves the previous pages, title and timer untouched.
		if (bean == null)
			return;
		mHomeBean = bean;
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
		// Counts media items when type is 0 and menu items otherwise; a null list leaves size at
		// 0, which takes the branch that hides the indicator and leaves the pager empty.
		int size = 0;
		if (mHomeBean.type == 0) {
			if (mHomeBean.listMedia != null) {
				size = mHomeBean.listMedia.size();
			}
		} else {
			if (mHomeBean.listMenu != null) {
				size = mHomeBean.listMenu.size();
			}
		}
		// Pending advances are cancelled before the list changes so no message fires against stale
		// pages.
		mHandler.removeMessages(MSG_NEXTIMG);
		mViewPagerList.clear();
		// Notify right after clearing so the pager removes its old pages while the list is empty;
		// destroyItem removes the page view it is given.
		mViewPager.getAdapter().notifyDataSetChanged();
		if (size > 0) {
			// 每页 8 个条目
			int pageCount = size / 8 + (size % 8 > 0 ? 1 : 0);
			for (int i = 0; i < pageCount; i++) {
				HomeMiddleGridViewRectangle vi = new HomeMiddleGridViewRectangle(
						mMainView.getContext(), mMenuSetListener);
				// Each page receives the whole bean together with its own page index.
				vi.setColumnBean(mHomeBean, i);
				mViewPagerList.add(vi.mMainView);
			}
			mViewPager.getAdapter().notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
			mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5 * 1000);

			mCircleIndicator.setCount(pageCount);
			mCircleIndicator.setCurIndex(0);
			mCircleIndicator.setPercent(0.0f);
			if (pageCount > 1) {
				mCircleIndicator.setVisibility(View.VISIBLE);
			} else {
				mCircleIndicator.setVisibility(View.GONE);
			}
			int height;
			// The total item count, not the count per page, picks the height. With more than four
			// items the pager is two rows tall plus a 1 dp gap. With 100 px rows at density 3 this
			// gives 200 + 3 = 203 px, even for a last page that holds fewer items.
			if (size > 4) {
				int itemheight = mMainView.getResources()
						.getDimensionPixelSize(
								R.dimen.fushi_home_item_4);
				height = itemheight * 2
						+ (int) (1 * mMainView.getResources()
								.getDisplayMetrics().density + 0.5f);
			} else {
				height = mMainView.getResources().getDimensionPixelSize(
						R.dimen.fushi_home_item_4);
			}
			ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = height;
			mViewPager.setLayoutParams(params);
		} else {
			mCircleIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * 实现自动切换
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_NEXTIMG:
				if (mViewPagerList.size() > 0) {
					int index = mViewPager.getCurrentItem();
					index++;
					// This wraps back to the first page: with 3 pages, index 2 becomes 3 and then
					// resets to 0.
					if (index >= mViewPagerList.size()) {
						index = 0;
					}
					mViewPager.setCurrentItem(index, true);
				}
				break;
			}
		};
	};

	public void onResume() {
		// All pending messages are cleared first so that repeated resumes queue only one advance;
		// if there are no pages, the message fires and does nothing.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(MSG_NEXTIMG, 5 * 1000);
	}

	public void onStop() {
		// After this, nothing advances until onResume, a new setColumnBean or a page selection
		// posts another message.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}

/*
 * Shows a looping pager of ad fragments with a title line and a row of dot indicators, and
 * advances it on a timer. renderAD loads the list into MyAdapter, rebuilds the dots, jumps to a
 * page far from the start and restarts the timer. SlideShowTask moves one page ahead on the UI
 * thread, and MyPageChangeListener maps each page back to an ad by modulo to update the title and
 * dots. The context must be a FragmentActivity, as both the constructor and the task cast it.
 */
package com.telnozo.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.cms.ad.AdBean;
import com.telnozo.sdk.fuyao.ShowADFragment;
import com.telnozo.xinyu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ADView  extends NestView {

	private static final String TAG = ADView.class.getSimpleName();

	/**
	 * 上下文
	 */
	Context mContext;
	/**
	 * ViewPager
	 */
	private ViewPager mPager;
	/**
	 * 自定义Adapter
	 */
	private MyAdapter myAdapter;

	/**
	 * 广告的文字描述
	 */
	private TextView tv_title;

	/**
	 * Holds one dot ImageView per ad, in ad order.
	 */
	private LinearLayout ll_point_container;

	/**
	 * 广告数据
	 */
	private List<AdBean> activityADEntry;
	/**
	 * 图片轮播任务
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private boolean isAutoPlay;

	public ADView(Context context) {
		this.mContext = context;
		mMainView = LayoutInflater.from(context).inflate(
				R.layout.layout_ad_pager, null);

		tv_title = (TextView) mMainView.findViewById(R.id.tv_ad_title);

		mPager = (ViewPager) mMainView.findViewById(R.id.pager);
		// Starts with an empty list, so getCount is 0 until renderAD supplies data.
		myAdapter = new MyAdapter(
				((FragmentActivity) mContext).getSupportFragmentManager(),
				new ArrayList<AdBean>());
		mPager.setAdapter(myAdapter);
		mPager.setOffscreenPageLimit(1);
		mPager.setPageMargin(10);
		mPager.setOnPageChangeListener(new MyPageChangeListener());

		ll_point_container = (LinearLayout) mMainView
				.findViewById(R.id.ll_point_container);
	}
	
	public void renderAD(List<AdBean> list){
		this.activityADEntry = list;
		if (activityADEntry != null && activityADEntry.size() > 0) {
			tv_title.setText(activityADEntry.get(0).title);
			myAdapter.setData(activityADEntry);
			renderPoints(activityADEntry.size());
			// Starting at size * 100 leaves about a hundred rounds of pages for swiping backwards;
			// with 3 ads the pager opens at 300, and 300 % 3 = 0 matches the first ad's title. A
			// single ad stays at 0 because getCount is then 1.
			mPager.setCurrentItem(activityADEntry.size() == 1 ? 0 : activityADEntry.size() * 100);
		} else {
			ll_point_container.removeAllViews();
			myAdapter.setData(new ArrayList<AdBean>());
		}
		// Runs for an empty list too, so any earlier timer is shut down.
		startPlay();
	}
	
	/**
	 * Dot 0 starts selected, matching the start page, which always maps to ad 0; a size of 0
	 * leaves existing dots untouched.
	 */
	protected void renderPoints(int size) {
		if (size > 0) {
			ll_point_container.removeAllViews();
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				iv.setLayoutParams(params);
				if (i == 0) {
					iv.setBackgroundResource(R.drawable.point_select);
				} else {
					iv.setBackgroundResource(R.drawable.point_normal);
				}
				ll_point_container.addView(iv);
			}
		}// end of if
	}// end of renderPoints()
	
	/**
	 * 实现轮播
	 */
	private void startPlay() {
		// 停止上一次的轮播任务
		if (scheduledExecutorService != null) {
			// shutdown stops further runs of the old task; each call creates a fresh executor.
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First slide after 1 second, then every 4 seconds.
		if(activityADEntry != null && activityADEntry.size() > 1){
			//只有一张广告时不滚动
			scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(),
					1, 4, TimeUnit.SECONDS);
		} else {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 切换图片
	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(activityADEntry != null && activityADEntry.size() > 1)
					mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
				}
			});
		}
	}

	/**
	 * 自定义ChangeListener
	 * 
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0 当前页面，及你点击滑动的页面;
			// arg1 当前页面偏移的百分比
			// arg2 当前页面偏移的像素位置
		}

		@Override
		public void onPageSelected(int arg0) {
			Log.d(TAG, "onPageSelected" + arg0);
			isAutoPlay = true;
			// 更新标题
			if (activityADEntry != null && activityADEntry.size() > 0 && tv_title!=null) {
				// Example: page 301 with 3 ads shows ad 301 % 3 = 1.
				tv_title.setText(activityADEntry.get(arg0
						% activityADEntry.size()).title);
			}

			// 画圆点
			for (int i = 0; i < ll_point_container.getChildCount(); i++) {
				if (arg0 % activityADEntry.size() == i) {
					ll_point_container.getChildAt(i)
							.setBackgroundResource(R.drawable.point_select);
				} else {
					ll_point_container.getChildAt(i)
							.setBackgroundResource(R.drawable.point_normal);
				}
			}
		}
	}

	/**
	 * Serves one fragment per page, wrapping page numbers onto the ad list so a short list looks
	 * endless.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {

		List<AdBean> activityADItems;// 数据

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyAdapter(FragmentManager fm, List<AdBean> activityADEntry) {
			super(fm);
			this.activityADItems = activityADEntry;
		}

		public void setData(List<AdBean> activityADEntry) {
			this.activityADItems = activityADEntry;
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every fragment after setData, so a
			// new list replaces the old pages.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Page 301 with 3 ads builds a fragment for ad 1; each call creates a new fragment.
			return ShowADFragment.newInstance(activityADItems.get(position
					% activityADItems.size()));
		}

		/**
		 * 0 ads give no pages, 1 ad gives one page with no looping, and more ads give
		 * Integer.MAX_VALUE pages, which renderAD's start page and modulo mapping rely on.
		 */
		@Override
		public int getCount() {
			// 如果只有一张图片，取消循环
			return activityADItems.size() == 0 ? 0 : (activityADItems.size() == 1 ? 1
					: Integer.MAX_VALUE);
		}
	}

	
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	/**
	 * Stops the slide timer; no other resource is released.
	 */
	@Override
	public void onDestroy() {
		// 释放资源
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}

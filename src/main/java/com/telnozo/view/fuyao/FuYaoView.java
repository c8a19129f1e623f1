/*
 * Builds and runs a screen that shows coin and voucher totals, a looping ad carousel and a list of
 * activities, plus a shake button. The constructor inflates the layout, wires the click handlers
 * and starts background loaders. Each loader calls a network helper off the main thread and passes
 * any usable result to the shared main-thread handler under a numeric code, and the handler then
 * writes to the views. The host calls onResume, which reads the current user and restarts the
 * carousel timer, onStop, which stops the timer, and onDestroy, which sets the volatile mExit flag
 * that ends the retry loops. The context must be a FragmentActivity, because it is cast to both
 * Activity and FragmentActivity.
 */
package com.telnozo.view.fuyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.SystemUtil;
import com.telnozo.sdk.fuyao.ActivityADEntry;
import com.telnozo.sdk.fuyao.ActivityADItem;
import com.telnozo.sdk.fuyao.ActivityEntry;
import com.telnozo.sdk.fuyao.ActivityItem;
import com.telnozo.sdk.fuyao.CheckEntry;
import com.telnozo.sdk.fuyao.CheckVoucherEntry;
import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.ShakeEntry;
import com.telnozo.sdk.fuyao.ShowImageFragment;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.sdk.fuyao.shake.MyActivityDetailActivity;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.tmain.ActivityMall;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.adapter.ActivityAdapter;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FuYaoView {

	private static final String TAG = "FuYaoView";

	/**
	 * Used as an Activity for starting screens and transitions and as a FragmentActivity for the
	 * pager's fragment manager, so passing a plain Context would fail at those casts.
	 */
	private Context mContext;
	private View mMainView = null;
	private TextView mLastIncome;
	private TextView mTotleIncome;
	private TextView tv_voucher_number;

	private ListView mListView;
	private SoundPool soundPool;
	private ActivityAdapter mListAdapter;
	private SlidingMenuClickListener mListener;
	/**
	 * Read by background loader threads and written on the main thread, so it is volatile to make
	 * sure the loops see the change that onDestroy makes.
	 */
	private volatile boolean mExit;

	private ProgressHUD _pdPUD;
	/**
	 * Null until onResume runs, and onActionShake treats null as "not signed in" and opens login
	 * instead.
	 */
	private UserInfo userInfo;
	private TextView tv_title;

	private TextView mRankIncome;
	private LinearLayout ll_point_container;
	private ViewPager mPager;
	/**
	 * Written only on the main thread by handler code 4, and only with a non-empty list, so the
	 * carousel keeps its last good data when a later load comes back empty.
	 */
	private ActivityADEntry activityADEntry;
	/**
	 * Replaced on every startPlay; the previous instance is shut down first so at most one slide
	 * timer is active.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private boolean isAutoPlay;
	private MyAdapter myAdapter;
	public static final int SHAKE_DISTANCE = 1000;

	/**
	 * The order matters: initADPager must create myAdapter, mPager and the dot container before
	 * loadADs can post a result, because handler code 4 calls renderAD, which uses all three.
	 */
	public FuYaoView(Context context, SlidingMenuClickListener listener) {
		mContext = context;
		mListener = listener;

		mMainView = LayoutInflater.from(context).inflate(R.layout.fuyao, null);

		// 悬赏总值
		mTotleIncome = (TextView) mMainView
				.findViewById(R.id.tv_all_receive_money);

		// 代金券
		tv_voucher_number = (TextView) mMainView
				.findViewById(R.id.tv_voucher_number);

		mListView = (ListView) mMainView.findViewById(R.id.lv_message_list);

		// 活动列表
		mListAdapter = new ActivityAdapter(context, null, shakeListener);

		mListView.setAdapter(mListAdapter);

		// 摇一摇的声音
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// The returned sound id is not kept; onActionShake plays by a fixed id instead.
		soundPool.load(context, R.raw.shake_sound, 1);

		Button bt_shake = (Button) mMainView.findViewById(R.id.bt_shake);
		bt_shake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onActionShake();
			}
		});

		mDrawerChangeBtn = (ImageView) mMainView
				.findViewById(R.id.drawer_change_btn);
		mDrawerChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.click();
			}
		});

		TextView tv_mall = (TextView) mMainView.findViewById(R.id.tv_mall);
		tv_mall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityMall.class)
						.putExtra("ismarket", true);
				mContext.startActivity(intent);
			}
		});

		// 我所有的福币
		LinearLayout ll_all_coins = (LinearLayout) mMainView
				.findViewById(R.id.ll_all_coins);
		ll_all_coins.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tryJump(Parameter.getUriMyFuBi(),
						mContext.getString(R.string.personal_fubi));

			}

		});
		// 我所有的代金券
		LinearLayout ll_all_vouchers = (LinearLayout) mMainView
				.findViewById(R.id.ll_all_vouchers);
		ll_all_vouchers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tryJump(Parameter.getUriMyDaijinquan(), mContext.getString(R.string.personal_vouchers));

			}

			
		});
		TextView tv_coin_lable1=(TextView) mMainView.findViewById(R.id.tv_coin_lable1);
		// Neighbor users see the label formatted with their entry's appcoin value, and all other
		// users see the fixed string.
		if(NeighborLogic.getInstance().isNeighbor(mContext)){
			NeighborEntry entry=NeighborLogic.getInstance().getCurrentNeighbor(null);
			tv_coin_lable1.setText(mContext.getString(R.string.st_text2021_100,entry.appcoin));
		}else{
			tv_coin_lable1.setText(mContext.getString(R.string.st_text2021));
		}

		initADPager();
		loadADs();
		loadTVList();

	}

	/**
	 * Does nothing if UserManager.validUserAuth returns false; otherwise opens the web detail
	 * screen with the given title and url and slides it in from the right.
	 */
	private void tryJump( String url,String title){
		if(!UserManager.validUserAuth((Activity) mContext,0)){
			return ;
		}

		Intent intent = new Intent(mContext,ActivityWebDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
		((Activity) mContext)
		.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
	private void initADPager() {
		tv_title = (TextView) mMainView.findViewById(R.id.tv_ad_title);
		mPager = (ViewPager) mMainView.findViewById(R.id.pager);
		myAdapter = new MyAdapter(((FragmentActivity)mContext).getSupportFragmentManager(), new ArrayList<ActivityADItem>());
		mPager.setAdapter(myAdapter);
		// Keeps one page on each side alive, so the next slide is already built when the timer
		// advances.
		mPager.setOffscreenPageLimit(1);
		mPager.setPageMargin(10);

		mPager.setOnPageChangeListener(new MyPageChangeListener());

		ll_point_container = (LinearLayout) mMainView
				.findViewById(R.id.ll_point_container);
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Pager positions run far past the item count, so both the title and the highlighted dot
		 * use position modulo the item count; with 3 ads, position 301 shows item 1 and lights dot
		 * 1.
		 */
		@Override
		public void onPageSelected(int position) {
			Log.d(TAG, "onPageSelected" + position);
			isAutoPlay = true;
			if (activityADEntry != null
					&& activityADEntry.activityADItems.size() > 0) {
				if (tv_title != null) {
					tv_title.setText(activityADEntry.activityADItems
							.get(position
									% activityADEntry.activityADItems.size()).title);
				}
			}

			// The dots are rebuilt by renderPoints with one child per ad, so child index i lines
			// up with ad index i.
			for (int i = 0; i < ll_point_container.getChildCount(); i++) {
				if (position % activityADEntry.activityADItems.size() == i) {
					ll_point_container.getChildAt(i)
							.setBackgroundResource(R.drawable.point_select);
				} else {
					ll_point_container.getChildAt(i).setBackgroundResource(R.drawable.point_normal);
				}
			}
		}

	}

	/**
	 * 执行轮播图切换任务
	 */
	private class SlideShowTask implements Runnable {
		/**
		 * Runs on the executor thread and posts to the UI thread because the ViewPager may only be
		 * changed there; the size check is repeated because the ads may have been replaced since
		 * the task was scheduled.
		 */
		@Override
		public void run() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activityADEntry != null
							&& activityADEntry.activityADItems.size() > 1) {
						mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
					}
				}
			});
		}
	}

	/**
	 * Each call creates a new executor, so callers pair it with stopPlay. Both onResume and
	 * renderAD call it, so the previous executor is shut down before being replaced. The first
	 * slide comes 1 second after the call, then every 4 seconds.
	 */
	private void startPlay() {
		stopPlay();
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		if (activityADEntry != null && activityADEntry.activityADItems.size() > 1) {
			scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(),
					1, 4, TimeUnit.SECONDS);
		} else {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * Shutting down a scheduled executor drops its pending periodic runs, so no further slides
	 * fire after this call.
	 */
	private void stopPlay() {
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	/**
	 * The isAuth extra is passed to LoginActivity; what it changes there is decided by that
	 * screen.
	 */
	protected void enterAuth() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra("isAuth", true);
		mContext.startActivity(intent);
	}

	public View getMainView() {
		return mMainView;
	}

	public void onDestroy() {
		mExit = true;
	}

	public void onPause() {

	}

	public void onStop() {
		stopPlay();
	}

	public void onKeyDown(int keyCode) {
	}

	private ImageView mDrawerChangeBtn;

	/**
	 * Refreshes userInfo before anything else, so a shake after signing in elsewhere is no longer
	 * sent to login; it also restarts the carousel and reloads the totals once.
	 */
	public void onResume() {
		userInfo = UserManager.getManager().getUserInfo();
		startPlay();
		loadSuperValues();
	}

	/**
	 * Given to the list adapter, which calls it with a chosen item; the item is passed to the
	 * detail screen as the "activityItem" extra.
	 */
	IShakeListener shakeListener = new IShakeListener() {

		@Override
		public void shake(ActivityItem activityItem) {

			Intent intent = new Intent(mContext, MyActivityDetailActivity.class);
			intent.putExtra("activityItem", activityItem);
			mContext.startActivity(intent);
		}
	};

	public interface IShakeListener {
		public void shake(ActivityItem activityItem);
	}

	/**
	 * Makes the carousel endless by reporting a huge page count and wrapping positions back onto
	 * the real list.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {

		List<ActivityADItem> activityADItems;

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyAdapter(FragmentManager fm,
				List<ActivityADItem> activityADItems) {
			super(fm);
			this.activityADItems = activityADItems;
		}

		public void setData(List<ActivityADItem> activityADItems) {
			this.activityADItems = activityADItems;
			notifyDataSetChanged();
		}

		/**
		 * Wraps the position onto the list, for example position 300 with 3 ads gives index 0;
		 * this must only be called while the list is non-empty, which getCount ensures by
		 * returning 0 for an empty list.
		 */
		@Override
		public Fragment getItem(int position) {
			return ShowImageFragment.newInstance(activityADItems.get(position
					% activityADItems.size()));
		}

		/**
		 * With 0 ads the pager is empty, with 1 ad it shows a single page that cannot loop, and
		 * with 2 or more it reports Integer.MAX_VALUE pages so swiping never reaches an end.
		 */
		@Override
		public int getCount() {
			return activityADItems.size() == 0 ? 0 : (activityADItems.size() == 1 ? 1 : Integer.MAX_VALUE);
		}
	}

	/**
	 * Makes a single attempt with no retry: the totals are updated only when the reply exists and
	 * its result is "true", case-insensitively, and otherwise the views keep their old text. Each
	 * call creates a new thread pool.
	 */
	public void loadSuperValues() {
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				CheckEntry activityEntry = FuYaoUtil.getSuperValues(UserManager
						.getManager().getCookie());// 获得总值结果

				if ((activityEntry != null)
						&& ("true".equalsIgnoreCase(activityEntry.result))) {

					updateIncomeValues(activityEntry);
				}

			}
		});
	}

	private void initData(Context context) {
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				CheckEntry imcome = FuYaoUtil.getImcomeValues(UserManager
						.getManager().getCookie());
				Log.i(TAG, "init data " + imcome);
				if (imcome != null) {
					updateIncomeView(imcome);
				}
				SystemUtil.delay(2000);
			}
		});

		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				while (!mExit) {

					CheckVoucherEntry voucherEntry = FuYaoUtil
							.getVoucherValues(UserManager.getManager()
									.getCookie());// 获得可兑换福券结果

					if ((voucherEntry != null)
							&& ("true".equalsIgnoreCase(voucherEntry.result))) {
						updateCheckVoucherNumber(voucherEntry);
						break;
					}
					SystemUtil.delay(2000);
				}

			}
		});
	}

	/**
	 * Polls every 2 seconds until a reply with result "true" arrives or mExit is set, then hands
	 * the list to handler code 5, which ignores an empty list.
	 */
	private void loadTVList() {
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				while (!mExit) {

					ActivityEntry activityEntry = FuYaoUtil
							.getTVLists(UserManager.getManager().getCookie());// 获得活动列表

					if ((activityEntry != null)
							&& ("true".equalsIgnoreCase(activityEntry.result))) {
						updateActivities(activityEntry);
						break;
					}
					SystemUtil.delay(2000);
				}

			}
		});
	}

	private void loadADs() {
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// Retries every 2 seconds until a result of "true" arrives or mExit is set.
				// onDestroy sets mExit, so a server that never succeeds keeps this thread polling
				// until then.
				while (!mExit) {

					ActivityADEntry adEntry = FuYaoUtil
							.getADs(UserManager.getManager().getCookie());// 获得广告列表

					if ((adEntry != null)
							&& ("true".equalsIgnoreCase(adEntry.result))) {
						updateADs(adEntry);
						break;
					}
					SystemUtil.delay(2000);
				}

			}
		});
	}

	/**
	 * Codes 0 and 6 both reach refreshIncomeValues; the two names only mark which loader sent the
	 * result.
	 */
	protected void updateIncomeValues(CheckEntry activityEntry) {

		handler.obtainMessage(6, activityEntry).sendToTarget();
	}

	protected void updateActivities(ActivityEntry activityEntry) {
		handler.obtainMessage(5, activityEntry).sendToTarget();
	}

	protected void updateADs(ActivityADEntry adEntry) {
		handler.obtainMessage(4, adEntry).sendToTarget();
	}

	protected void updateCheckVoucherNumber(CheckVoucherEntry voucherEntry) {
		handler.obtainMessage(3, voucherEntry).sendToTarget();
	}

	protected void updateActivityView(ActivityEntry activityEntry) {
		handler.obtainMessage(1, activityEntry).sendToTarget();
	}

	/**
	 * Background loaders post results here by what code, so all view updates happen on the main
	 * thread. Code 1 refreshes the list explicitly, while code 5 relies on setData alone.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				ActivityEntry activityEntry = (ActivityEntry) msg.obj;
				mListAdapter.setData(activityEntry.activityItems);
				mListAdapter.notifyDataSetChanged();
			}
				break;

			// The total is skipped both when it is Java null and when it is the literal text
			// "null", so the view never shows that word.
			case 3:
				CheckVoucherEntry voucherEntry = (CheckVoucherEntry) msg.obj;
				if ((voucherEntry != null) && (voucherEntry.totalnums != null)
						&& !"null".equalsIgnoreCase(voucherEntry.totalnums)) {
					tv_voucher_number.setText(String
							.valueOf(voucherEntry.totalnums)
							+ mContext.getString(R.string.st_text2025));
				}
				break;
			// An entry with an empty list is dropped here, leaving activityADEntry and the
			// carousel unchanged.
			case 4:
				ActivityADEntry adEntry = (ActivityADEntry) msg.obj;
				if ((adEntry != null) && (adEntry.activityADItems.size() > 0)) {
					activityADEntry = adEntry;
					renderAD();
				}
				break;

			case 5:
				ActivityEntry activityEntry = (ActivityEntry) msg.obj;
				if ((activityEntry != null)
						&& (activityEntry.activityItems.size() > 0)) {
					mListAdapter.setData(activityEntry.activityItems);
				}
				break;
			// The toast is skipped for a null reply, but the totals are reloaded in every case,
			// because a shake may have changed the balance.
			case 2:
				ShakeEntry shakeEntry = (ShakeEntry) msg.obj;
				if (shakeEntry != null) {
					Toast.makeText(mContext, shakeEntry.message, Toast.LENGTH_SHORT).show();
				}
				loadSuperValues();
				break;
			// Both codes carry a CheckEntry; after case 6 control falls into default, which only
			// breaks.
			case 0:
			case 6:
				CheckEntry checkEntry = (CheckEntry) msg.obj;
				refreshIncomeValues(checkEntry);
			default:
				break;
			}
		}
	};

	private void updateIncomeView(CheckEntry imcome) {

		handler.obtainMessage(0, imcome).sendToTarget();
	}

	private void updateShakeMoney(ShakeEntry shakeEntry) {
		handler.obtainMessage(2, shakeEntry).sendToTarget();
	}

	/**
	 * Each part is written only when present. The voucher view is shared with handler code 3,
	 * which uses a different suffix string, so the reply that arrives last decides its text.
	 */
	private void refreshIncomeValues(CheckEntry checkEntry) {
		if (checkEntry != null) {
			if (checkEntry.coin != null) {
				mTotleIncome.setText(String.valueOf(checkEntry.coin.total)
						+ mContext.getString(R.string.st_text2026));
			}
			if (checkEntry.discount != null) {
				tv_voucher_number.setText(String
						.valueOf(checkEntry.discount.total)
						+ mContext.getString(R.string.st_text2027));

			}
		}
	}

	/**
	 * Each new ad list rebuilds the pages and dots, moves to a start position and then restarts
	 * the slide timer, which starts only when there are two or more ads.
	 */
	protected void renderAD() {
		if (activityADEntry != null && activityADEntry.activityADItems.size() > 0) {
			myAdapter.setData(activityADEntry.activityADItems);
			renderPoints(activityADEntry.activityADItems.size());
			// Starting at size*100 leaves room to swipe backwards and still maps to the first ad;
			// with 3 ads the pager goes to 300, and 300 % 3 = 0, which matches dot 0 selected by
			// renderPoints.
			mPager.setCurrentItem(activityADEntry.activityADItems.size() == 1 ? 0 : activityADEntry.activityADItems.size()*100);
		}
		startPlay();
	}

	protected void renderPoints(int size) {
		// Old dots are cleared only when new ones follow, so a call with size 0 leaves the
		// existing dots in place.
		if (size > 0) {
			ll_point_container.removeAllViews();
		}
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 0, 0);
			iv.setLayoutParams(params);

			if (i == 0) {
				iv.setBackgroundResource(R.drawable.point_select);
			} else {
				iv.setBackgroundResource(R.drawable.point_normal);
			}
			ll_point_container.addView(iv);
		}
	}

	/**
	 * Without a signed-in user, login is opened and no request is sent; otherwise the sound plays
	 * at once and the request runs in the background.
	 */
	private void onActionShake() {

		if (userInfo == null) {
			enterAuth();
		} else {
			soundPool.play(1, 1, 1, 0, 0, 1);

			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {

					if (!mExit) {
						// The 2-second wait runs on the worker thread, so the button stays
						// responsive while the sound plays. The reply is posted as code 2 even
						// when it is null, so the totals are reloaded either way.
						SystemUtil.delay(2000);

						final ShakeEntry shakeMoney = FuYaoUtil
								.getShakeMoney(UserManager.getManager()
										.getCookie());
						updateShakeMoney(shakeMoney);

					}

				}
			});
		}
	}

}

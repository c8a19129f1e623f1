/*
 * Shows live-stream groups in a pull-to-refresh list, with a header of up to four featured streams
 * in two rows. The constructor inflates the layout, adds the header, sets an empty adapter and
 * records the screen size. onResume, and each pull on the list, start a WeLiveTask that fetches
 * groups off the main thread. A non-empty result is stored and passed to renderView, which moves
 * the first group whose hometype is "0" into the header and gives the rest to the adapter. Clicks
 * on a stream check login before opening the player, and "more" clicks open the group's full list.
 */
package com.telnozo.weilive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.SWToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLive;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.ActivityWeLiveMore;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.view.widget.NestView;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeLiveView extends NestView {

	private static final String TAG = WeLiveView.class.getSimpleName();

	public ColumnBean mColumnBean = null;

	// 上下文
	private Context mContext;

	/** 直播集合 */
	private List<WeLive> mediaLives = null;

	public LayoutInflater inflater;
	private WeLiveListAdapter weLiveListAdapter;
	private PullToRefreshListView lv_lives;
	private UserInfo userInfo;

	private LinearLayout ll_container1;
	private LinearLayout ll_container2;
	private LinearLayout ll_container3;
	private int hotHeight;
	/**
	 * Read once in the constructor and used by renderView to size the header cells.
	 */
	private int screenWidth;
	private int screenHeight;

	public WeLiveView(Context context, ColumnBean columnBean) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_we_live, null);

		lv_lives = (PullToRefreshListView) mMainView
				.findViewById(R.id.lv_lives);
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.item_we_lives_header, null);
		// The header is added before the adapter is set, because older ListView versions reject
		// headers added after setAdapter.
		lv_lives.getRefreshableView().addHeaderView(header);

		// The click listeners are field initializers, which run before this constructor body, so
		// they are already non-null here; rows arrive later through setData.
		weLiveListAdapter = new WeLiveListAdapter(context,
				new ArrayList<WeLive>(), vedioOnclickListener,
				moreOnclickListener);
		lv_lives.setAdapter(weLiveListAdapter);
		// Every pull starts a fresh WeLiveTask, and that task's onPostExecute stops the refresh
		// indicator.
		lv_lives.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// 拉取微直播数据
				new WeLiveTask() {
				}.execute();
			}
		});

		ll_container1 = (LinearLayout) header
				.findViewById(R.id.ll_container1);
		ll_container2 = (LinearLayout) header
				.findViewById(R.id.ll_container2);
		
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void renderView() {
		if (mediaLives == null || mediaLives.size() == 0) {
			return;
		}

		// Both rows are cleared and hidden so a re-render does not stack cells on old ones; a row
		// is shown again only when a cell is added to it.
		ll_container1.removeAllViews();
		ll_container2.removeAllViews();
		ll_container1.setVisibility(View.GONE);
		ll_container2.setVisibility(View.GONE);
		
		hotHeight = mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_height);
		// Two cells share a row: width = (screenWidth - 2 * hot margin - normal margin) / 2, e.g.
		// (1080 - 2*20 - 10) / 2 = 515 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screenWidth-
				mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin)*2-
				mContext.getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin))/2,
				hotHeight);
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((screenWidth-
				mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin)*2-
				mContext.getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin))/2,
				hotHeight);
		
		// params1 has the same size plus a left margin and is used for the right-hand cell of each
		// row (indexes 1 and 3).
		params1.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin);

		// 取出hometype为0的数据
		WeLive hotItem = null;
		// Only the first group with hometype "0" is featured.
		for (WeLive bi : mediaLives) {
			if ("0".equalsIgnoreCase(bi.hometype)) {
				hotItem = bi;
				break;
			}
		}

		if (hotItem != null) {
			// Removing the group keeps it out of the list below. If it was the only group,
			// mediaLives becomes empty, so the next onResume fetches again.
			mediaLives.remove(hotItem);
			View v = null;

			// At most four cells: indexes 0 and 1 fill the first row, 2 and 3 the second.
			for (int i = 0; i < hotItem.mediaLiveBeans.size()&&i<4; i++) {
				WeLiveBean bInfo = hotItem.mediaLiveBeans.get(i);
				v = inflater.inflate(R.layout.item_face_header, null);
				ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
				TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
				ImageView iv_live = (ImageView) v.findViewById(R.id.iv_live);
				ImageView avatar = (ImageView) v.findViewById(R.id.avatar);
				TextView tv_time = (TextView) v.findViewById(R.id.tv_time);

				// 如果types是2，则为预告片
				if (bInfo.type == 2) {
					iv_live.setBackgroundResource(R.drawable.icon_tag_trailer);
				}
				// 如果types是0，则为直播
				else if (bInfo.type == 0) {
					iv_live.setBackgroundResource(R.drawable.icon_tag_live);
				} else {
					// Any other type gets a transparent background, so no tag image shows.
					iv_live.setBackgroundResource(R.drawable.transparent);
				}
				tv_text.setText(bInfo.title);
				ImageLoader.getInstance().displayImage(bInfo.pics, iv_icon, 
						Options.getHeadOptions());
				ImageLoader.getInstance().displayImage(bInfo.user_face, avatar,
						Options.getHeadOptions());
				// starttime is used when it is positive, otherwise createtime; either is formatted
				// as epoch milliseconds in the default time zone.
				long t = 0;
				if (bInfo.starttime <= 0) {
					t = bInfo.createtime;
				} else {
					t = bInfo.starttime;
				}
				tv_time.setText(new SimpleDateFormat("MM-dd HH:mm")
						.format(Long.valueOf(t)));

				// The bean is stored as the tag so that vedioOnclickListener can read it from the
				// clicked view.
				v.setTag(bInfo);
				v.setOnClickListener(vedioOnclickListener);
				
				if (i<2) {
					ll_container1.setVisibility(View.VISIBLE);
					if (i==1) {
						ll_container1.addView(v,params1);
					}else {
						ll_container1.addView(v,params);
					}
				}else if (i>=2&&i<4) {
					ll_container2.setVisibility(View.VISIBLE);
					if (i==3) {
						ll_container2.addView(v,params1);
					}else {
						ll_container2.addView(v,params);
					}
				}
			}
		} else {
			ll_container1.setVisibility(View.GONE);
			ll_container2.setVisibility(View.GONE);
		}

		// The adapter gets the groups left after the featured one is removed.
		weLiveListAdapter.setData(mediaLives);
	}
	
	/**
	 * Multiplies dp by the screen density and adds 0.5 so the int cast rounds half up, e.g. 10 dp
	 * at density 2.75 gives 27.5 + 0.5 = 28 px.
	 */
	public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	private boolean checkLoginStatu() {
		// Refreshes the cached userInfo each time; login counts as true whenever UserManager
		// returns a non-null user.
		userInfo = UserManager.getManager().getUserInfo();
		if (userInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * "更多"监听器
	 */
	View.OnClickListener moreOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// mContext is cast to Activity here and below, so this view must be built with an
			// Activity context. The clicked view's tag must be a WeLive.
			if (UserManager.validUserAuth((Activity) mContext, 0)) {
				WeLive bInfo = (WeLive) v.getTag();
				Intent intent = new Intent(mContext, ActivityWeLiveMore.class);
				intent.putExtra("weliveEntry", bInfo);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	};

	/**
	 * "进播放页"监听器
	 */
	View.OnClickListener vedioOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A logged-out user is sent to LoginActivity with a toast. Otherwise, after
			// validUserAuth, the player opens with the WeLiveBean taken from the tag.
			if (!checkLoginStatu()) {
				// 跳转登录界面
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("isAuth", true);
				mContext.startActivity(intent);
				SWToast.getToast().toast("请先登录应用", 1);
			} else {
				if (UserManager.validUserAuth((Activity) mContext, 0)) {
					WeLiveBean bInfo = (WeLiveBean) v.getTag();
					mContext.startActivity(new Intent(mContext,
							ActivityWeiLivePlayer.class).putExtra(
							"weilivebean", bInfo));
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		}
	};

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		// Fetches only while nothing is loaded, so returning to the screen keeps the current list.
		if (mediaLives == null || mediaLives.size() == 0) {

			// 拉取微直播数据
			new WeLiveTask() {
			}.execute();
		}
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
		
	}
	
	/** 异步微直播数据请求 */
	private class WeLiveTask extends AsyncTask<Void, Void, List<WeLive>> {

		@Override
		protected List<WeLive> doInBackground(Void... params) {
			// Runs on a background thread; the result is handled on the main thread in
			// onPostExecute.
			return MediaUtil.getMediaLives();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<WeLive> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the previous data and views untouched, but the refresh
			// indicator is still stopped below.
			if (result != null && result.size() > 0) {
				Log.d(TAG, "load data success");
				
				mediaLives = result; // 拉取微直播success
				
				renderView();// 显示数据
				
			}
			lv_lives.onRefreshComplete();
		}
	}
}

/*
 * Shows one activity's detail page with two tabs, a shake-to-win panel and a chatroom, and keeps
 * its coin, voucher and participant counters current. Each network call runs on a background
 * executor through FuYaoUtil with the user's cookie, and its result comes back to the main thread
 * as a handler message numbered 0 to 4, where the views are updated. onCreate loads the detail for
 * the activity id from the intent. Message 0 then records ctvid and activityid, which the later
 * shake, income and participant requests all read, so those requests depend on the detail having
 * arrived. A shake or the shake button stops the listener, waits SHAKE_DISTANCE, then calls
 * getMoney, and showShakeResult starts the listener again.
 */
package com.telnozo.sdk.fuyao.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.chatroom.UserBean;
import com.telnozo.sdk.fuyao.ActivityItem;
import com.telnozo.sdk.fuyao.CheckEntry;
import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.ShakeEntry;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.BaseActivity;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.view.chatroom.ChatRoomView;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.ShakeListener;
import com.telnozo.view.fuyao.ShakeListener.OnShakeListener;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;

import java.util.List;
import java.util.concurrent.Executors;

public class MyActivityDetailActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = MyActivityDetailActivity.class
			.getSimpleName();
	Vibrator mVibrator;
	private View mViewActivityParent;
	private View mViewYaoParent;
	private TextView mViewItemActivity;
	private TextView mViewItemChatroom;
	private FrameLayout mViewContentParent;
	/** 摇一摇监听 **/
	ShakeListener mShakeListener = null;
	private ChatRoomView mChatRoomView;
	/**
	 * Set by the background detail loaders; null or empty means the activity has no chatroom,
	 * which hides mViewActivityParent in messages 0 and 3. It is also passed to the ChatRoomView
	 * when that view is first built.
	 */
	private String mChatRoomId = null;
	private String mActivityId = null;
	private String mGuestAreaTitle = null;
	private List<UserBean> mListGuestBean = null;
	/**
	 * True while the activity (shake) tab is shown and false while the chatroom tab is; initViews
	 * starts it at true and only changeColumn flips it.
	 */
	private boolean mSelectedActivity = false;
	/**
	 * Written in onDestroy on the main thread and read by the polling thread in freshJoinPeople;
	 * volatile so that thread sees the write.
	 */
	private volatile boolean mExit;
	private SoundPool soundPool;
	private ProgressBar pb;
	private WebView webView;
	private ActivityItem activityItem;
	private TextView tv_title;
	private TextView tv_sub_title;
	/**
	 * Copied from the detail entry's tvid in messages 0 and 3 and read by every shake, income and
	 * participant request; it stays null until the first detail message is handled.
	 */
	private String ctvid;
	/**
	 * Starts as the id from the intent, then is replaced by the id of whichever detail was last
	 * shown; previous/next paging and getMoney send this value.
	 */
	private String activityid;
	private TextView tv_time;
	private TextView tv_join_people_number;
	private TextView tv_all_receive_money;
	private TextView tv_voucher_number;
	/**
	 * Unit suffix appended to the coin total; chosen in initViews from the current neighbor's
	 * appcoinunit or from a string resource.
	 */
	private String coin_lable1;
	/**
	 * Delay in milliseconds (3000) between a shake and the getMoney request; the progress HUD
	 * stays up for this whole time.
	 */
	public static final int SHAKE_DISTANCE = 3 * 1000;
	/**
	 * Bound to the main looper so background loaders can post results and have views touched only
	 * on the UI thread; msg.what selects the update and msg.obj carries its payload.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Initial detail load: drops any chatroom view, shows the chatroom tab only if a
			// chatroom id exists, then starts the income fetch and the participant poll for the
			// new tvid.
			case 0: // update webview
				if (mChatRoomView != null) {
					mChatRoomView.onDestroy();
					mChatRoomView = null;
				}
				if (TextUtils.isEmpty(mChatRoomId)) {
					mViewActivityParent.setVisibility(View.GONE);
				} else {
					mViewActivityParent.setVisibility(View.VISIBLE);
				}
				ActivityDetailEntry ade = (ActivityDetailEntry) msg.obj;
				// ctvid and activityid must be set before loadSuperValuesByTVid and
				// freshJoinPeople run, because both read them from the fields rather than from the
				// entry.
				ctvid = ade.tvid;
				activityid = ade.activityid;
				loadSuperValuesByTVid();
				fillData(ade);
				freshJoinPeople();
				break;
			case 1:
				CheckEntry activityEntry = (CheckEntry) msg.obj;
				refreshIncomeValues(activityEntry);
				break;
			case 2:// update participant count
				String[] peopleValue = (String[]) msg.obj;
				// fillActivityPeople takes a total and a winner count, so an array with fewer than
				// two entries is ignored here.
				if (peopleValue != null && peopleValue.length >= 2) {
					fillActivityPeople(peopleValue[0], peopleValue[1]);
				}
				break;
			// Paging result: removes and destroys the chatroom view, switches back to the activity
			// tab if the chatroom tab was showing, then shows the new activity; unlike message 0
			// it starts no participant poll.
			case 3:// update button post data
				if (mChatRoomView != null) {
					mViewContentParent.removeView(mChatRoomView.getRootView());
					mChatRoomView.onDestroy();
					mChatRoomView = null;
				}
				if (!mSelectedActivity) {
					changeColumn();
				}
				if (TextUtils.isEmpty(mChatRoomId)) {
					mViewActivityParent.setVisibility(View.GONE);
				} else {
					mViewActivityParent.setVisibility(View.VISIBLE);
				}
				ActivityDetailEntry adei = (ActivityDetailEntry) msg.obj;
				ctvid = adei.tvid;
				activityid = adei.activityid;
				loadSuperValuesByTVid();
				fillData(adei);
				break;
			case 4:  //摇一摇之后弹出的提示
				// Never null here, because getMoney posts this message only for a non-null entry.
				ShakeEntry shakeEntry = (ShakeEntry) msg.obj;
				showShakeResult(shakeEntry);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_activity_detail);
		// The full serialized item takes precedence over the plain string extra; if neither extra
		// was passed, activityid is null.
		activityItem = (ActivityItem) getIntent().getSerializableExtra(
				"activityItem");
		if (activityItem != null) {
			activityid = activityItem.activityid;
		} else {
			activityid = getIntent().getStringExtra("activityid");
		}
		// initTitle and initViews bind the views that handler messages write to, so they run
		// before the detail load is started.
		initTitle();
		initViews();
		initSoundShake();
		loadActivitiyDetail(activityid);
	}

	/**
	 * Requests the participant count every 5 seconds on a background thread, stopping once
	 * isFinishing() is true or the screen is destroyed. Exceptions, including interruption of the sleep, are printed and the
	 * loop continues.
	 */
	private void freshJoinPeople() {
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				while (true) {
					// Checked before every request, so after onDestroy sets mExit the thread stops
					// within about one 5-second sleep.
					if (isFinishing() || mExit) {
						break;
					}
					try {
						loadActivitiyPeople(ctvid);
						Thread.sleep(1000 * 5);// 每五秒请求一次
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A background load may still have the HUD showing, so it is dismissed before the window
		// is torn down.
		if (_pdPUD != null) {
			_pdPUD.dismiss();
		}
		super.onDestroy();
		// Signals the participant polling thread to stop.
		mExit = true;
		if (mChatRoomView != null) {
			mChatRoomView.onDestroy();
			mChatRoomView = null;
		}
	}

	/**
	 * Runs on the main thread through message 1. It writes the coin total followed by coin_lable1
	 * and the voucher total followed by a string resource. Each label is left unchanged when its
	 * part of the entry is null; for example, coin.total 12 shows "12" followed by the unit label.
	 */
	private void refreshIncomeValues(CheckEntry checkEntry) {
		if (checkEntry != null) {
			if (checkEntry.coin != null) {
				tv_all_receive_money
						.setText(checkEntry.coin.total + coin_lable1);
			}
			if (checkEntry.discount != null) {
				tv_voucher_number.setText(checkEntry.discount.total
						+ getString(R.string.st_text2027));
			}
		}
	}

	/**
	 * The samples loaded below are played elsewhere by id 1 (shake), 2 (match) and 3 (no match),
	 * matching their load order.
	 */
	private void initSoundShake() {
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			soundPool.load(mContext, R.raw.shake_sound, 1);
			soundPool.load(mContext, R.raw.shake_match, 2);
			soundPool.load(mContext, R.raw.shake_nomatch, 3);
		}
		mVibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(mContext);
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			public void onShake() {
				// Without userInfo the shake calls enterAuth and no draw is made.
				if (userInfo == null) {
					enterAuth();
				} else {
					// This stop is paired with the start at the end of showShakeResult.
					mShakeListener.stop();
					soundPool.play(1, 1, 1, 0, 0, 1);
					_pdPUD = ProgressHUD.show(mContext, "", true,
							true, null);
					// 抽奖，调接口摇一摇
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							getMoney(ctvid);
						}
					},SHAKE_DISTANCE);
				}
			}
		});
		mShakeListener.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mChatRoomView != null) {
			mChatRoomView.onResume();
		}
		mShakeListener.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mChatRoomView != null) {
			mChatRoomView.onPause();
		}
		// Shake detection follows the screen's visibility: it starts on resume and stops on pause.
		mShakeListener.stop();
	}

	/**
	 * Runs the draw on a background thread, sending the current ctvid and activityid fields with
	 * the cookie. It then dismisses the HUD on the UI thread and hands the result to the handler
	 * as message 4.
	 */
	private void getMoney(final String tvid) {
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				final ShakeEntry shakeEntry = FuYaoUtil.getShakeEntry(
						UserManager.getManager().getCookie(),
						ctvid,
						activityid);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}						
					}
				});
				// Only a non-null entry reaches message 4; when the entry is null, the HUD is
				// still dismissed.
				if (shakeEntry != null) {
					updateShakeEntry(shakeEntry);
				}
			}
		});
	}

	/**
	 * Toggles between the two tabs. Going to the activity tab detaches the chatroom view but keeps
	 * it, and starts shake detection. Going to the chatroom tab stops shake detection, builds the
	 * ChatRoomView on first use from the stored chatroom fields, and reattaches it if it was
	 * detached. Callers check mSelectedActivity first, so a click switches only when the other tab
	 * is showing.
	 */
	private void changeColumn() {
		mSelectedActivity = !mSelectedActivity;
		if (mSelectedActivity) {

			if (mChatRoomView != null)
				mViewContentParent.removeView(mChatRoomView.getRootView());
			mViewYaoParent.setVisibility(View.VISIBLE);
			mShakeListener.start();
		} else {
			mShakeListener.stop();
			mViewYaoParent.setVisibility(View.GONE);

			// Both checks are needed. The first covers a view that was never created; the second
			// covers a view that was kept but removed from its parent when the activity tab was
			// shown. After the first adds the view, getParent is non-null, so the second is
			// skipped.
			if (mChatRoomView == null) {
				mChatRoomView = new ChatRoomView(this, mChatRoomId, mActivityId,
						mGuestAreaTitle, mListGuestBean);
				mViewContentParent.addView(mChatRoomView.getRootView(),
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
				mChatRoomView.getRootView().requestLayout();
			}
			if (mChatRoomView.getRootView().getParent() == null) {
				mViewContentParent.addView(mChatRoomView.getRootView(),
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
				mChatRoomView.getRootView().requestLayout();
			}
		}

		checkColumnItemColor();
	}

	/**
	 * The focused tab gets red text and the focus background; the other tab gets black text and
	 * the unfocus background.
	 */
	private void checkColumnItemColor() {
		if (mSelectedActivity) {
			mViewItemChatroom.setTextColor(getResources().getColor(
					R.color.fushi_chatroom_black));
			mViewItemActivity.setTextColor(getResources().getColor(
					R.color.red_background));
			mViewItemChatroom
					.setBackgroundResource(R.drawable.filter_column_unfocus);
			mViewItemActivity
					.setBackgroundResource(R.drawable.filter_column_focus);
		} else {
			mViewItemActivity.setTextColor(getResources().getColor(
					R.color.fushi_chatroom_black));
			mViewItemChatroom.setTextColor(getResources().getColor(
					R.color.red_background));
			mViewItemActivity
					.setBackgroundResource(R.drawable.filter_column_unfocus);
			mViewItemChatroom
					.setBackgroundResource(R.drawable.filter_column_focus);
		}
	}

	private void initViews() {
		mViewItemActivity = (TextView) findViewById(R.id.activity);
		mViewItemChatroom = (TextView) findViewById(R.id.chatroom);
		mViewActivityParent = findViewById(R.id.activity_parent);
		mViewYaoParent = findViewById(R.id.yao_parent);
		mViewContentParent = (FrameLayout) findViewById(R.id.content_parent);
		// The screen starts on the activity tab, with the chatroom tab hidden until a detail with
		// a chatroom id arrives.
		mViewActivityParent.setVisibility(View.GONE);
		mViewYaoParent.setVisibility(View.VISIBLE);
		mSelectedActivity = true;
		mViewItemActivity.setOnClickListener(this);
		mViewItemChatroom.setOnClickListener(this);
		checkColumnItemColor();

		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// 设置不用系统浏览器打开,直接显示在当前Webview
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		Button bt_precious = (Button) findViewById(R.id.bt_precious);
		bt_precious.setOnClickListener(this);
		Button bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);

		tv_all_receive_money = (TextView) findViewById(R.id.tv_all_receive_money);
		tv_voucher_number = (TextView) findViewById(R.id.tv_voucher_number);
		Button bt_shake = (Button) findViewById(R.id.bt_shake);
		bt_shake.setOnClickListener(this);
		tv_join_people_number = (TextView) findViewById(R.id.tv_join_people_number);
		LinearLayout ll_all_coins = (LinearLayout) findViewById(R.id.ll_all_coins);
		ll_all_coins.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tryJump(Parameter.getUriMyFuBi(), 
						mContext.getString(R.string.personal_fubi));
			}
		});
		LinearLayout ll_all_vouchers = (LinearLayout) findViewById(R.id.ll_all_vouchers);
		ll_all_vouchers.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryJump(Parameter.getUriMyDaijinquan(),
						mContext.getString(R.string.personal_vouchers));
			}
		});
		// Chooses the coin unit label: the current neighbor's unit when this is a neighbor app,
		// otherwise a string resource. The label is shown alone until income values arrive.
		if (NeighborLogic.getInstance().isNeighbor(mContext)) {
			NeighborEntry entry = NeighborLogic.getInstance()
					.getCurrentNeighbor(null);
			coin_lable1 = entry.appcoinunit;
		} else {
			coin_lable1 = getString(R.string.st_text2026);
		}
		tv_all_receive_money.setText(coin_lable1);
	}

	/**
	 * Called on the main thread from messages 0 and 3; it trims the title and loads the content
	 * URL into the WebView.
	 */
	protected void fillData(ActivityDetailEntry activityDetailEntry) {
		tv_title.setText(activityDetailEntry.title.trim());
		webView.loadUrl(activityDetailEntry.content);
	}

	/**
	 * 加载后台数据
	 **/
	private void loadActivitiyDetail(final String activityid) {
		// Shows the HUD and fetches the detail in the background. The chatroom fields are recorded
		// whenever the entry has a chatroom id, even if result is not "true", but message 0 is
		// posted only on a "true" result.
		_pdPUD = ProgressHUD.show(mContext, "", true,
				true, null);
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				final ActivityDetailEntry activityEntry = FuYaoUtil
						.getTVDetail(UserManager.getManager().getCookie(),
								activityid);
				if (activityEntry != null
						&& !TextUtils.isEmpty(activityEntry.chatroomid)) {// 说明有
					mChatRoomId = activityEntry.chatroomid;
					mActivityId = activityEntry.activityid;
					mGuestAreaTitle = activityEntry.title;
					mListGuestBean = activityEntry.guestList;
				} else {
					mChatRoomId = null;
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}						
					}
				});
				if (activityEntry != null
						&& "true".equalsIgnoreCase(activityEntry.result)) {
					updateActivities(activityEntry);
				}
			}
		});
	}

	/**
	 * These five methods are how background code hands results to the handler; each one wraps its
	 * payload in the message for its own what value.
	 */
	protected void updateShakeEntry(ShakeEntry shakeEntry) {
		handler.obtainMessage(4, shakeEntry).sendToTarget();
	}

	protected void updateActivitiesByIndex(ActivityDetailEntry activityDetailEntry) {
		handler.obtainMessage(3, activityDetailEntry).sendToTarget();
	}

	protected void updateActivityPeople(String[] activityEntry) {
		handler.obtainMessage(2, activityEntry).sendToTarget();
	}

	protected void updateIncomeValues(CheckEntry activityEntry) {
		handler.obtainMessage(1, activityEntry).sendToTarget();
	}

	protected void updateActivities(ActivityDetailEntry activityDetailEntry) {
		handler.obtainMessage(0, activityDetailEntry).sendToTarget();
	}

	/**
	 * Kinds 4, 5 and 2 count as a win: they play sample 2, refresh the coin and voucher totals
	 * through loadSuperValuesByTVid, and toast the message. Any other kind, or a result other than
	 * "true", plays sample 3 and toasts the message. The listener is started again in every case.
	 */
	private void showShakeResult(ShakeEntry shakeEntry) {
		if (!"true".equalsIgnoreCase(shakeEntry.result)) {
			soundPool.play(3, 1, 1, 0, 0, 1); // 3  失败
			Toast.makeText(mContext, shakeEntry.message, Toast.LENGTH_SHORT)
					.show();
		} else {
			Log.d(TAG, "shakeEntry.message:" + shakeEntry.message);
			if ("4".equalsIgnoreCase(shakeEntry.kind)) {
				soundPool.play(2, 1, 1, 0, 0, 1); //自定义碰运气声音 2
				loadSuperValuesByTVid();
				Toast.makeText(mContext, shakeEntry.message, Toast.LENGTH_SHORT).show();
			} else if ("5".equalsIgnoreCase(shakeEntry.kind)) {
				soundPool.play(2, 1, 1, 0, 0, 1); //自定义碰运气声音 2
				loadSuperValuesByTVid();
				Toast.makeText(mContext, shakeEntry.message, Toast.LENGTH_SHORT).show();
			} else if ("2".equalsIgnoreCase(shakeEntry.kind)) {
				loadSuperValuesByTVid();
				soundPool.play(2, 1, 1, 0, 0, 1); //自定义碰运气声音 2
				Toast.makeText(mContext, shakeEntry.message, Toast.LENGTH_SHORT).show();
			} else {
				soundPool.play(3, 1, 1, 0, 0, 1); // 3  失败
				Toast.makeText(mContext, shakeEntry.message, Toast.LENGTH_SHORT).show();
			}
		}
		mShakeListener.start();
	}

	/**
	 * 加载后台数据
	 **/
	private void loadActivitiyDetailByIndex(final String kind) {
		_pdPUD = ProgressHUD.show(mContext, "", true,
				true, null);
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				final ActivityDetailEntry activityEntry = FuYaoUtil
						.getTVDetailByIndex(UserManager.getManager()
								.getCookie(), activityid, kind);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}						
					}
				});
				if (activityEntry != null
						&& "true".equalsIgnoreCase(activityEntry.result)) {
					if (activityEntry != null
							&& !TextUtils.isEmpty(activityEntry.chatroomid)) {// 说明有
						mChatRoomId = activityEntry.chatroomid;
						mActivityId = activityEntry.activityid;
						mGuestAreaTitle = activityEntry.title;
						mListGuestBean = activityEntry.guestList;
					} else {
						mChatRoomId = null;
					}
					updateActivitiesByIndex(activityEntry);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (activityEntry != null) {
								Toast.makeText(mContext, activityEntry.message,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
	}
	
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText(R.string.st_back);
		tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.st_text2017);
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setText("Aa");
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				WebSettings settings = webView.getSettings();
				// Text zoom cycles 100, 120, 80, 100: a value of 120 or more wraps to 80, and
				// anything lower grows by 20.
				if (wSize >= 120) {
					wSize = 80;
				} else {
					wSize += 20;

				}
				settings.setTextZoom(wSize);
			}
		});

	}

	/**
	 * Current WebView text zoom percent used by the Aa button; it starts at 100.
	 */
	private int wSize = 100;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Follows the same path as a physical shake, except that here the sound plays before the
		// listener is stopped.
		case R.id.bt_shake:
			if (userInfo == null) {
				enterAuth();
			} else {
				soundPool.play(1, 1, 1, 0, 0, 1);
				mShakeListener.stop();
				_pdPUD = ProgressHUD.show(mContext, "",
						true, true, null);
				// 抽奖，调接口摇一摇
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getMoney(ctvid);
					}
				}, SHAKE_DISTANCE);
			}
			break;
		case R.id.activity:
			if (!mSelectedActivity) {
				changeColumn();
			}
			break;
		case R.id.chatroom:
			// The chatroom tab opens only when validUserAuth passes; the activity tab needs no
			// check.
			if (UserManager.validUserAuth(this, 0)) {
				if (mSelectedActivity) {
					changeColumn();
				}
			}
			break;
		case R.id.bt_precious:
			loadActivitiyDetailByIndex("0");
			break;
		case R.id.bt_next:
			loadActivitiyDetailByIndex("1");
			break;
		}
	}

	/**
	 * Fetches the coin and voucher totals for ctvid in the background and posts message 1 only on
	 * a "true" result. It is called after each detail load and after a winning shake.
	 */
	public void loadSuperValuesByTVid() {
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				final CheckEntry activityEntry = FuYaoUtil
						.getSuperValuesByTVid(UserManager.getManager()
								.getCookie(),ctvid);
				if (activityEntry != null
						&& "true".equalsIgnoreCase(activityEntry.result)) 
				{
					updateIncomeValues(activityEntry);
				}
			}
		});
	}

	/**
	 * Runs on the polling thread, not the UI thread, and sends ctvid from the field. Any non-empty
	 * array is posted as message 2, which the handler then drops unless it has at least two
	 * entries.
	 */
	private void loadActivitiyPeople(String tvid) {
		String[] activityEntry = FuYaoUtil.getActivitiyPeople(UserManager
				.getManager().getCookie(),
				ctvid);
		if (activityEntry != null && activityEntry.length > 0) {
			updateActivityPeople(activityEntry);
		}
	}

	/**
	 * Only the total is shown, formatted into a string resource; the winning count is not
	 * displayed.
	 */
	protected void fillActivityPeople(String totals, String winning) {
		tv_join_people_number.setText(getString(R.string.st_text1, totals));
	}

	/** 跳转到对应的领取窗口 */
	private void tryJump(String url, String title) {
		// The web detail screen opens only when validUserAuth passes; it receives the title and
		// URL as extras and uses a slide-in-from-right transition.
		if(UserManager.validUserAuth(this, 0)) {
			Intent intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			mContext.startActivity(intent); // 跳转
			((Activity) mContext).overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}
}

/*
 * A registration screen with two swipeable pages: phone registration with an SMS verification
 * code, and plain registration with a phone number and password. Tapping a header or swiping
 * changes the page, and a cursor image slides under the headers. A code request runs in an
 * AsyncTask while a Timer sends ticks to countHandler, which counts down on the button and
 * re-enables it at zero. Either register button validates the input on the UI thread, then runs
 * UserUtil.registerAndLogin on a worker thread; doRegisterDone posts the outcome back to the main
 * thread, which stores the user and finishes the activity.
 */
package com.telnozo.sdk.fuyao.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivityCyh extends ActivityBase implements View.OnClickListener {
	private EditText et_usernamePhone;// 电话注册账户名
	private EditText telephone;
	private EditText telephonePuTong;// 普通注册电话
	private EditText yzm;
	private EditText pwdPhone;
	private EditText repwdPhone;
	private EditText pwdPuTong;
	private EditText repwdPuTong;
	private Button getyzm;
	private Button registerandloginPhone;
	private Button registerandloginPuTong;
	// 电话注册
	private int count = 60;
	/**
	 * Rebuilt on every code request; countHandler cancels it once count reaches zero.
	 */
	private TimerTask timerTask;
	/**
	 * Progress dialog shown during a code request; getYZM.onPostExecute dismisses it, and so does
	 * onDestroy if it is still up.
	 */
	private ProgressHUD _pdPUD;
	private String TAG = "RegisterActivityCyh";
	/**
	 * When true, the worker thread in registerAndLogin skips the server call.
	 */
	protected boolean mExit;
	private Context mContext;
	/**
	 * One Timer for the whole activity; onDestroy cancels it, after which it can no longer
	 * schedule tasks.
	 */
	private Timer timer = new Timer();
	// 动画效果
	private ImageView mImageView;
	private ViewPager mViewPager;
	/** cursor 位置 */
	private int offset;
	/** 滑动条长度 */
	private int pWidth;
	/** 当前页卡编号 */
	private int currentIndex;

	@Override
	protected void onDestroy() {
		// Stops further ticks and drops any tick already queued, so countHandler does not update
		// the button after the activity is gone.
		timer.cancel();
		countHandler.removeMessages(1);
		if (_pdPUD != null) {
			_pdPUD.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registermain);
		mContext = this;
		// Runs after setContentView, because initView looks up views in the inflated layout.
		initView();
		initTitle();
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText(R.string.st_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(R.string.st_text2014);
		this.changeSubTitleColor(findViewById(R.id.title_bar));
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewFlipper1);
		List<View> mList = new ArrayList<View>();
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.layout_register1, null);
		View view2 = mLi.inflate(R.layout.layout_register2, null);
		registerandloginPhone = (Button) view1
				.findViewById(R.id.registerandloginPhone);
		registerandloginPhone.setOnClickListener(this);
		yzm = (EditText) view1.findViewById(R.id.yzm);
		pwdPhone = (EditText) view1.findViewById(R.id.pwdPhone);
		repwdPhone = (EditText) view1.findViewById(R.id.et_pwdPhone_confirm);
		// The lookup is done inside pwdPhone rather than view1.
		et_usernamePhone = (EditText) pwdPhone
				.findViewById(R.id.et_username_Phone);
		getyzm = (Button) view1.findViewById(R.id.getyzm);
		getyzm.setOnClickListener(this);
		telephone = (EditText) view1.findViewById(R.id.telephone);
		telephonePuTong = (EditText) view2.findViewById(R.id.telephonePuTong);
		pwdPuTong = (EditText) view2.findViewById(R.id.pwdPuTong);
		repwdPuTong = (EditText) view2.findViewById(R.id.et_pwdPuTong_confirm);
		registerandloginPuTong = (Button) view2
				.findViewById(R.id.registerandloginPuTong);
		registerandloginPuTong.setOnClickListener(this);
		mList.add(view1);
		mList.add(view2);
		// The adapter is also the page-change listener, so its onPageSelected moves the cursor
		// whenever the page changes.
		MyPagerAdapter mPa = new MyPagerAdapter(mList);
		mViewPager.setAdapter(mPa);
		mViewPager.setOnPageChangeListener(mPa);

		findViewById(R.id.phone).setOnClickListener(this);
		findViewById(R.id.puTong).setOnClickListener(this);

		mImageView = (ImageView) findViewById(R.id.cursor);
		Bitmap mBitmapCursor = BitmapFactory.decodeResource(getResources(),
				R.drawable.select);
		pWidth = mBitmapCursor.getWidth();
		// 分辨率
		Display mDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		int screenW = mDisplayMetrics.widthPixels;

		// 计算偏移量
		offset = (screenW / 2 - pWidth) / 2;

		// offset centres the cursor within the first half of the screen; e.g. screenW 1080 and
		// pWidth 200 give offset (540 - 200) / 2 = 170.
		Matrix mMatrix = new Matrix();
		mMatrix.postTranslate(offset, 0);
		mImageView.setImageMatrix(mMatrix);
	}

	/**
	 * Serves a fixed list of pre-inflated page views, adding each to the container when shown and
	 * removing it when destroyed.
	 */
	class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private List<View> mList;

		public MyPagerAdapter(List<View> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, because instantiateItem returns the view it
			// added.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mList.get(position), 0);
			return mList.get(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// curr_width is the width of one header slot (half the screen). With offset 170 and
			// pWidth 200 it is 540, so moving from page 0 to page 1 animates the cursor from x = 0
			// to x = 540.
			int curr_width = offset * 2 + pWidth;
			Animation mAnimation = new TranslateAnimation(currentIndex
					* curr_width, curr_width * position, 0, 0);
			// currentIndex must be updated only after the animation is built, since the animation
			// starts from the old index's position.
			currentIndex = position;
			mAnimation.setDuration(300);
			// Keeps the cursor at the end position after the animation finishes; a
			// TranslateAnimation does not move the view itself.
			mAnimation.setFillAfter(true);
			mImageView.startAnimation(mAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone:
			currentIndex = 0;
			mViewPager.setCurrentItem(currentIndex);
			break;
		case R.id.puTong:
			currentIndex = 1;
			mViewPager.setCurrentItem(currentIndex);
			break;
		case R.id.getyzm:
			// The button stays disabled while the countdown runs, so a new request cannot be
			// started before count reaches zero.
			if (getyzm.isEnabled()) {
				this.getVerification();
			}
			break;
		case R.id.registerandloginPhone:
			this.preRegister();
			break;
		case R.id.registerandloginPuTong:
			this.preRegisterPuTong();
			break;
		}
	}

	/**
	 * Checks the number in two steps: empty, then the pattern. The pattern requires a 1 followed
	 * by exactly ten digits, so an 11-digit number starting with 1 passes, while 10 digits or a
	 * leading 2 fail.
	 */
	private void getVerification() {
		if ("".equals(telephone.getText().toString())) {
			Toast.makeText(mContext,
					getString(R.string.st_login_hint_telephone),
					Toast.LENGTH_SHORT).show();
		} else {
			String regExp = "^1\\d{10}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(telephone.getText().toString());
			if (!m.find()) {
				Toast.makeText(mContext,
						getString(R.string.st_login_hint_telephone_format_error),
						Toast.LENGTH_SHORT).show();
			} else {
				_pdPUD = ProgressHUD
						.show(mContext,
								getString(R.string.st_login_register_load_verify),
								true, true, null);
				// Resets the countdown on each request, so the button text starts from 60 again.
				count = 60;
				// A new TimerTask is needed for each request because a cancelled TimerTask cannot
				// be scheduled again.
				timerTask = new TimerTask() {
					@Override
					public void run() {
						// The Timer runs on its own thread, so the tick is passed to countHandler,
						// which updates the button on the main thread.
						Message message = new Message();
						message.what = 1;
						countHandler.sendMessage(message);
					}
				};
				getyzm.setEnabled(false);
				String mphone = telephone.getText().toString().trim();
				timer.schedule(timerTask, 500, 1000); // 延时0.5s,表示reload的频率
				new getYZM().execute(mphone);
				AppUtil.colseKeyboard(mContext, telephone);
			}
		}
	}

	/**
	 * Sends the code request for the phone number in params[0]. The progress dialog is dismissed
	 * when the reply arrives; if result is not "true", the server's message is shown.
	 */
	class getYZM extends AsyncTask<String, Void, YzmModel> {
		@Override
		protected YzmModel doInBackground(String... params) {
			// Runs off the main thread; the returned model is handed to onPostExecute on the UI
			// thread.
			return FuYaoUtil.requestVerify(params[0]);
		}

		@Override
		protected void onPostExecute(YzmModel result) {
			super.onPostExecute(result);
			_pdPUD.dismiss();
			if (!result.result.equals("true")) {
				Toast.makeText(mContext, result.message,
						Toast.LENGTH_SHORT).show();
			}
			Log.i(TAG, "YZM:" + result.result);
		}
	}

	/**
	 * Reply of a code request, filled by FuYaoUtil.requestVerify; onPostExecute treats any result
	 * other than the string "true" as a failure.
	 */
	public class YzmModel implements Serializable {
		public String result;
		public String message;
	}

	/**
	 * Checks run in order: phone empty, phone format, password empty, confirmation empty,
	 * passwords differ. The first check that fails shows a toast and stops. This path sends an
	 * empty verification code and an empty username.
	 */
	private void preRegisterPuTong() {
		String phone = telephonePuTong.getText().toString().trim();
		String password = pwdPuTong.getText().toString();
		String username = "";
		String confirmPsw = repwdPuTong.getText().toString();
		if ("".equals(phone)) {
			Toast.makeText(mContext, getString(R.string.st_text11),
					Toast.LENGTH_SHORT).show();
		} else {
			String regExp = "^1\\d{10}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(phone);
			if (!m.find()) {
				Toast.makeText(mContext,
						getString(R.string.st_login_hint_telephone_format_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(password)) {
					Toast.makeText(mContext, getString(R.string.st_text14),
							Toast.LENGTH_SHORT).show();
				} else {
					if ("".equals(confirmPsw)) {
						Toast.makeText(mContext, R.string.st_text2015,
								Toast.LENGTH_SHORT).show();
					} else {
						if (!password.equals(confirmPsw)) {
							Toast.makeText(mContext,
									getString(R.string.st_text13),
									Toast.LENGTH_SHORT).show();
						} else {
							this.registerAndLogin(phone, "", password, username);
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the same chain as preRegisterPuTong, with an extra check for an empty verification code
	 * after the phone format check.
	 */
	private void preRegister() {
		String phone = telephone.getText().toString().trim();
		String verificationCode = yzm.getText().toString();
		String password = pwdPhone.getText().toString();
		String username = "";
		String confirmPsw = repwdPhone.getText().toString();

		if ("".equals(phone)) {
			Toast.makeText(mContext, getString(R.string.st_text11),
					Toast.LENGTH_SHORT).show();
		} else {
			String regExp = "^1\\d{10}$";
			Pattern p = Pattern.compile(regExp);
			// The pattern is tested against the untrimmed field text, while the phone number that
			// is sent is the trimmed value.
			Matcher m = p.matcher(telephone.getText().toString());
			if (!m.find()) {
				Toast.makeText(mContext,
						getString(R.string.st_login_hint_telephone_format_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(verificationCode)) {
					Toast.makeText(mContext, getString(R.string.st_text12),
							Toast.LENGTH_SHORT).show();
				} else {
					if ("".equals(password)) {
						Toast.makeText(mContext, getString(R.string.st_text14),
								Toast.LENGTH_SHORT).show();
					} else {
						if ("".equals(confirmPsw)) {
							Toast.makeText(mContext, R.string.st_text2015,
									Toast.LENGTH_SHORT).show();
						} else {
							if (!password.equals(confirmPsw)) {
								Toast.makeText(mContext,
										getString(R.string.st_text13),
										Toast.LENGTH_SHORT).show();
							} else {
								this.registerAndLogin(phone, verificationCode,
										password, username);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the network call on a new cached thread pool so the UI thread is not blocked.
	 * UserUtil.registerAndLogin takes password before verificationCode, unlike this method's
	 * parameter order.
	 */
	private void registerAndLogin(final String telephone,
			final String verificationCode, final String password,
			final String username) {
		ExecutorService executor = Executors.newCachedThreadPool();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!mExit) {
					UserInfo userInfo = UserUtil.registerAndLogin(telephone,
							password, verificationCode, username);
					Log.i(TAG, "registerAndLogin " + userInfo);
					doRegisterDone(userInfo);
				}
			}
		});
	}

	/**
	 * Called from the worker thread, so it posts to the main looper before touching the UI. A null
	 * userInfo shows a generic failure message, result false shows the server's message, and
	 * success stores the user in UserManager and closes the screen.
	 */
	protected void doRegisterDone(final UserInfo userInfo) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (userInfo == null) {
					Toast.makeText(mContext, R.string.st_text2013,
							Toast.LENGTH_SHORT).show();
				} else {
					if (!userInfo.result) {
						Toast.makeText(mContext, userInfo.message,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext,
								R.string.brarefen_user_register_success,
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "regis,updateUserInfo,userInfo = "
								+ userInfo);
						UserManager manager = UserManager.getManager();
						manager.updateUserInfo(userInfo);

						RegisterActivityCyh.this.finish();
					}
				}
			}
		});
	}

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that builds the
	 * activity, normally the main thread.
	 */
	public Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Each tick shows count, then decrements it: 60, 59, down to 1. The next tick
				// finds 0, cancels the task and re-enables the button, about 60.5 seconds after
				// scheduling.
				if (count <= 0) {
					if (timerTask != null) {
						timerTask.cancel();
					}
					getyzm.setText(getString(R.string.st_login_register_reload_verify));
					getyzm.setEnabled(true);
				} else {
					getyzm.setText(getString(R.string.st_login_register_reload_verify_release, Integer.toString(count--)));
				}
			} else {
				int what = msg.what;
			}
		};
	};
}

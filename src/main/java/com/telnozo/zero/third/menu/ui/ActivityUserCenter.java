/*
 * Shows the user's profile header and a set of entries, each opening another screen. Most entries
 * open a web page through tryJump. On every resume, LoadUserInfoTask reloads the user and then
 * calls checkLogin, which draws the name, masked mobile number and avatar from UserManager's
 * cached user. At the same time, loadSuperValues fetches the coin and discount totals on a worker
 * thread and posts them back with runOnUiThread. The check-in entry runs GetCoinTask, keeps a
 * progress dialog up until its listener fires, plays a sound from the SoundPool and reloads the
 * totals on success. Most entries are guarded by UserManager.validUserAuth.
 */
package com.telnozo.zero.third.menu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.telnozo.cms.yao.GetCoinAsyncTaskDoneListener;
import com.telnozo.cms.yao.GetCoinBean;
import com.telnozo.cms.yao.GetCoinTask;
import com.telnozo.cms.yao.GetCoinUtil;
import com.telnozo.sdk.fuyao.CheckEntry;
import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.ActivityMall;
import com.telnozo.tmain.ActivityNetUploads;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.view.live.CircleImageView;
import com.telnozo.view.personal.ActivitySetting;
import com.telnozo.view.personal.ActivityUserInfo;
import com.telnozo.view.personal.QiandaoSuccessDialog;
import com.telnozo.view.personal.like.ActivityLikeCollects;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户中心
 * */
public class ActivityUserCenter extends ActivityBase implements View.OnClickListener{
	/**
	 * Written only by loadSuperValues, and only when the server sends a real total; otherwise the
	 * current text stays.
	 */
	private TextView tv_coin_number, tv_discount_number;

	private View mCheckInLayout, //签到
			mVouchersLayout, //代金券
			mFuBiLayout, //福币
			mFubiDescLayout, //福币说明
			mLikeLayout, //我的收藏
			mUploadLayout, //我的上传
			mEditPasswordLayout, //密码修改
			mShoppingCarLayout, //我的购物车
			mFeedbackLayout, //意见反馈
			mAboutUsLayout;//关于我们
	
	private View mSetView;
	private TextView mNickName, mMobile;//用户名，手机号
	private CircleImageView mUserPicture;
	
	/**
	 * Created on the first showDialog(true) and reused after that, so repeated check-ins share one
	 * dialog.
	 */
	private DialogProgress mDialogProgress = null;
	
	/**
	 * Same object as this; the many ((Activity)mContext) casts below depend on that.
	 */
	Context mContext = this;
	/**
	 * Used both for the login screen and for the user info screen. Whichever one returns, onResume
	 * reloads the user anyway.
	 */
	private static final int REQUESTCODE_LOGIN = 132;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initTitle and initViews look up their views.
		setContentView(R.layout.layout_user_center);
		initTitle();
		initViews();
	}
	
	/**
	 * Every tappable entry is routed to this activity's onClick, which switches on the view id.
	 */
	private void initViews(){
		mNickName = (TextView)findViewById(R.id.nickname);
		mMobile = (TextView)findViewById(R.id.mobile);
		mUserPicture = (CircleImageView) findViewById(R.id.user_picture);
		
		mCheckInLayout = findViewById(R.id.check_in);
		mCheckInLayout.setOnClickListener(this);
		mVouchersLayout = findViewById(R.id.vouchers);
		mVouchersLayout.setOnClickListener(this);
		mFuBiLayout = findViewById(R.id.fubi);
		mFuBiLayout.setOnClickListener(this);
		mFubiDescLayout = findViewById(R.id.fubi_desc);
		mFubiDescLayout.setOnClickListener(this);
		mLikeLayout = findViewById(R.id.like);
		mLikeLayout.setOnClickListener(this);
		mUploadLayout = findViewById(R.id.upload);
		mUploadLayout.setOnClickListener(this);
		findViewById(R.id.user).setOnClickListener(this); // 用户信息
		mEditPasswordLayout = findViewById(R.id.edit_password);
		mEditPasswordLayout.setOnClickListener(this);
		mShoppingCarLayout = findViewById(R.id.shopping);
		mShoppingCarLayout.setOnClickListener(this);
		mFeedbackLayout = findViewById(R.id.feedback);
		mFeedbackLayout.setOnClickListener(this);
		mAboutUsLayout = findViewById(R.id.about_us);
		mAboutUsLayout.setOnClickListener(this);
		mSetView = findViewById(R.id.u_set);
		mSetView.setOnClickListener(this);
		
		
		View mScanTwoCodeView = findViewById(R.id.scan_two_code); // 扫描二维码
		mScanTwoCodeView.setOnClickListener(this);
		
		View mMyOrderView = findViewById(R.id.my_order); // 我的订单
		mMyOrderView.setOnClickListener(this);
		
		View mWelfareView = findViewById(R.id.welfare); // 福祉
		mWelfareView.setOnClickListener(this);
		
		View mQuestionView = findViewById(R.id.question); // 我的提问
		mQuestionView.setOnClickListener(this);
		
		// SoundPool loads clips asynchronously, so loading them here gives them time to be ready
		// before the first check-in.
		initSound();
		
		
		tv_coin_number = (TextView) findViewById(R.id.tv_coin_number);
		tv_discount_number = (TextView) findViewById(R.id.tv_discount_number);
		
		TextView tv_welfare_lable1 = (TextView) findViewById(R.id.tv_welfare_lable1);//邻居显示其币名，否则显示默认文字
		
		// A neighbor sees entry.appcoin from the current neighbor entry as the label; everyone
		// else sees a fixed string.
		if(NeighborLogic.getInstance().isNeighbor(mContext)){
			NeighborEntry entry = NeighborLogic.getInstance().getCurrentNeighbor(null);
			tv_welfare_lable1.setText(entry.appcoin);
			
		}else{
			tv_welfare_lable1.setText(mContext.getString(R.string.st_text1016));
		}
	}
	
	/**
	 * Null until initSound runs; playSound calls initSound again if it is still null.
	 */
	private SoundPool mSoundPool;
	
	private void initSound(){
		// The null guard keeps onCreate and playSound from loading the two clips twice. Up to 10
		// streams can play at once on the system stream.
		if(mSoundPool == null){
			mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);  
			mSoundPool.load(mContext, R.raw.qiandao_un, 1);
			mSoundPool.load(mContext, R.raw.qiandao_ed, 2);
		}
	}
	
	/**
	 * soundId must be an id that SoundPool.load returned. The clip plays once at full left and
	 * right volume, with priority 0, no loop and normal rate.
	 */
	private void playSound(int soundId){
		if(mSoundPool == null){
			initSound();
		}
		mSoundPool.play(soundId, 1, 1, 0, 0, 1);
	}
	
	
	/**
	 * true shows the shared progress dialog, creating it on first use. false dismisses it only if
	 * it was ever created, so calling with false first does nothing.
	 */
	private void showDialog(boolean show){
		if(show){
			if(mDialogProgress == null){
				mDialogProgress = DialogProgress.create(mContext, "", true, true, null);
			}
			mDialogProgress.show();
		}else{
			if(mDialogProgress != null){
				mDialogProgress.dismiss();
			}
		}
	}
	
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.back);
		tv_back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(getString(R.string.st_text1011));

		changeSubTitleColor(findViewById(R.id.up_line));
	}
	
	/**
	 * Runs on every return to this screen, so changes made in login, settings or other screens
	 * show up again. The user reload and the totals reload run side by side.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new LoadUserInfoTask().execute();
		loadSuperValues();
	}
	
	/**
	 * Fetches the user info with the stored cookie off the main thread while a ProgressHUD is
	 * shown. A null result counts as a network failure and only shows a toast. A result whose
	 * result flag is false clears the cached user before checkLogin redraws the header.
	 */
	private class LoadUserInfoTask extends AsyncTask<String, Void, UserInfo>{
		
		public LoadUserInfoTask(){}
		
		private ProgressHUD _pdPUD;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		
		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			
			if(_pdPUD != null)_pdPUD.dismiss();
			
			if(result != null){
				if(!result.result){
					UserManager.getManager().deleteUserInfo();
				}
				checkLogin();
			}else{
				Toast.makeText(mContext, mContext.getString(R.string.network_watch_no), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected UserInfo doInBackground(String... params) {
			return UserUtil.loadUserInfo(UserManager.getManager().getCookie());
		}
	}
	
	/**
	 * Draws the header from UserManager's cached user, not from the task result. With no user, red
	 * prompt texts appear. With a user, the nickname appears (empty if null) in the title color.
	 * The avatar is loaded in both cases.
	 */
	private void checkLogin(){
		final UserInfo userInfo = UserManager.getManager().getUserInfo();
		if(userInfo == null){
			mNickName.setText(R.string.userinfo_prompt_login_need);
			mNickName.setTextColor(mContext.getResources().getColor(R.color.fushi_text_red));
			mMobile.setText(R.string.userinfo_nologin_prompt);
		}else{
			mNickName.setText(userInfo.nickname == null ? "" : userInfo.nickname);
			mNickName.setTextColor(mContext.getResources().getColor(R.color.fushi_text_black_title));
			
			String text = null;
			// The mobile line depends on the length of mpno. Null gives one fixed string, and more
			// than 11 characters gives another. Exactly 11 is masked, so "12345678901" shows as
			// the prefix plus "123****8901". Ten or fewer are shown whole after the prefix.
			if(userInfo.mpno == null){
				text = mContext.getString(R.string.userinfo_mobile1);
			}else if(userInfo.mpno.length() > 11){
				text = mContext.getString(R.string.st_text37);
			}else if(userInfo.mpno.length() > 10){
				text = mContext.getString(R.string.st_text38) + userInfo.mpno.substring(0, 3) + "****" + userInfo.mpno.substring(7);
			}else{
				text = mContext.getString(R.string.st_text38) + userInfo.mpno;
			}
			mMobile.setText(text);
		}
		
		// Runs for signed-out users too; the URL comes from UserUtil, not from userInfo.
		ImageLoader.getInstance().displayImage(UserUtil.getHeadImgUrl(), mUserPicture, Options.getPersonHeadOptions());
	}
	
	/**
	 * Opens the login screen when no user is cached, otherwise the user info screen. Both are
	 * started for result with REQUESTCODE_LOGIN and slide in from the right.
	 */
	private void tryShowUserInfo(){
		UserInfo userInfo = UserManager.getManager().getUserInfo();
		Intent intent = null;
		if(userInfo == null){//暂未登录
			intent = new Intent(mContext, LoginActivity.class);
			((Activity)mContext).startActivityForResult(intent, REQUESTCODE_LOGIN);
		}else{
			intent = new Intent(mContext, ActivityUserInfo.class);
			((Activity)mContext).startActivityForResult(intent, REQUESTCODE_LOGIN);
		}
		((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}
	
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		Intent intent = null;
		// Each case matches one entry wired in initViews. The variable uri, declared in the
		// fubi_desc case, is reused by later cases; Java allows this because the whole switch body
		// is one scope, and each case assigns it before use.
		switch (viewID) {
		case R.id.check_in: // 签到
			// If validUserAuth fails, nothing more happens here. When GetCoinUtil.QIANDAO_ED is 2,
			// the already-done toast shows without any request to the server.
			if(UserManager.validUserAuth((Activity)mContext, 0)){
				if(GetCoinUtil.QIANDAO_ED == 2){
					SWToast.getToast().toast(R.string.userinfo_qiandao_ed, Toast.LENGTH_LONG);
					return;
				}
				
				showDialog(true);
				
				// A null bean gives a failure sound and toast. On success, the totals reload and a
				// dialog shows the fubi amount. A failCode of 2 shows the same already-done toast
				// as the local check, with no sound. Any other failure appends the server msg
				// after a colon when msg is not empty.
				new GetCoinTask(new GetCoinAsyncTaskDoneListener() {
					@Override
					public void done(GetCoinBean getCoinBean) {
						// The user may have left before the reply, so no dialog is touched then.
						if(isFinishing()){
							return;
						}
						showDialog(false);
						if(getCoinBean == null){
							playSound(2);
							SWToast.getToast().toast(R.string.userinfo_qiandao_fail, Toast.LENGTH_LONG);
							return;
						}
						
						if(getCoinBean.success){
							playSound(1);
							loadSuperValues();
							QiandaoSuccessDialog.show(mContext, getCoinBean.fubi + "");
						}else{
							if(getCoinBean.failCode == 2){
								SWToast.getToast().toast(R.string.userinfo_qiandao_ed, Toast.LENGTH_LONG);
							}else{
								playSound(2);
								SWToast.getToast().toast(mContext.getString(R.string.userinfo_qiandao_fail) + (TextUtils.isEmpty(getCoinBean.msg) ? "" : ":  " + getCoinBean.msg), Toast.LENGTH_LONG);
							}
						}
					}
				}).executeOnExecutor(Executors.newCachedThreadPool(), true);
			}
			
			break;
		case R.id.shopping: // 购物车
			// The mall screen gets "ismarket" set to true and the cart URL under "url".
			intent = new Intent(mContext, ActivityMall.class).putExtra("ismarket", true);
			intent.putExtra("url", Parameter.getUriShoppingCar()); // 购物车
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			break;
		case R.id.user: // point用户头部
			tryShowUserInfo();
			break;
		case R.id.upload: //  我的上传
			if (UserManager.validUserAuth((Activity)mContext, 0)) {
				intent = new Intent(mContext, ActivityNetUploads.class);
				mContext.startActivity(intent);
				
				((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		case R.id.u_set: // 设置
			intent = new Intent(mContext, ActivitySetting.class);
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.vouchers: // 代金券
			intent = null;
			// intent is not used here; tryJump builds its own after the sign-in check.
			tryJump(Parameter.getUriMyDaijinquan(), mContext.getString(R.string.personal_vouchers));
			break;
		case R.id.fubi: // 福币
			intent = null;
			tryJump(Parameter.getUriMyFuBi(), mContext.getString(R.string.personal_fubi));
			break;
		case R.id.fubi_desc: // 福币说明
			String uri = Parameter.getUriFuBiDes();
			intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", mContext.getString(R.string.personal_fubi_desc));
			intent.putExtra("url", uri);
			mContext.startActivity(intent);
			
			((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			tryJump(uri, mContext.getString(R.string.personal_fubi_desc));
			break;
		case R.id.like: // 我的收藏
			if (UserManager.validUserAuth((Activity)mContext, 0)) {
				mContext.startActivity(new Intent(mContext, ActivityLikeCollects.class));
				
				// Unlike the other entries, this one closes the user center after starting the
				// collects screen, so going back from there does not land here.
				finish();
				
				((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		case R.id.edit_password: // 密码修改
			break;
		case R.id.feedback: // 意见反馈
			uri = Parameter.getUriFeedback();
			
			// Appends os=1, the project id and the software version. A base ending in '?' gets
			// them directly; any other base gets '?' first. For example, base "/fb" with project P
			// and version V becomes "/fb?os=1&project=P&ver=V".
			uri += (uri.endsWith("?") ? "" : "?") + "os=1&project=" + Parameter.getProjectId() + "&ver=" + Parameter.getSoftVer();
			tryJump(uri, getString(R.string.personal_feedback));
			break;
		case R.id.about_us: // 关于我们
			intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", getString(R.string.personal_about_us));
			// Same '?' rule as feedback, with only the ver parameter. getUriAbout is called twice,
			// and the two calls must return the same string.
			intent.putExtra("url", Parameter.getUriAbout() + (Parameter.getUriAbout().endsWith("?") ? "" : "?") + "ver=" + Parameter.getSoftVer());
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
			
		case R.id.scan_two_code:
			uri = Parameter.getUriQrcode();
			tryJump(uri, getString(R.string.personal_two_code));
			break;
			
		case R.id.my_order:
			uri = Parameter.getUriMyOrder();
			tryJump(uri, getString(R.string.personal_my_order));
			break;
			
		case R.id.welfare:
			uri = Parameter.getUriWelfare();
			tryJump(uri, getString(R.string.personal_welfare));
			break;
			
		case R.id.question:
			uri = Parameter.getUriMyqna();
			tryJump(uri, getString(R.string.personal_question));
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Opens uri in ActivityWebDetail under the given title, but only after validUserAuth passes;
	 * otherwise nothing is started here.
	 */
	private void tryJump(String uri, String title){
		if(UserManager.validUserAuth((Activity)mContext, 0)){
			Intent intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", title);
			intent.putExtra("url", uri);
			mContext.startActivity(intent);;
			((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	
	/**
	 * Reads the coin and discount totals with the cookie on a worker thread. Nothing changes
	 * unless the entry is non-null and its result equals "true", ignoring case. Each total is
	 * posted separately, and only when it is non-null and not the text "null", so one missing
	 * total does not block the other. UI writes go through runOnUiThread and are skipped once the
	 * activity is finishing. Called from onResume and after a successful check-in.
	 */
	public void loadSuperValues() {
		ExecutorService pool = Executors.newCachedThreadPool();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				final CheckEntry activityEntry = FuYaoUtil.getSuperValues(UserManager.getManager().getCookie());
				if ((activityEntry != null) && "true".equalsIgnoreCase(activityEntry.result)){
					if(activityEntry.coin != null && activityEntry.coin.total != null && !"null".equalsIgnoreCase(activityEntry.coin.total)){
						runOnUiThread(new Runnable() {
							public void run() {
								if(!isFinishing()){
									tv_coin_number.setText(activityEntry.coin.total);
								}
							}
						});
					}
					
					
					if (activityEntry.discount != null && activityEntry.discount.total != null && !"null".equalsIgnoreCase(activityEntry.discount.total)) {
						runOnUiThread(new Runnable() {
							public void run() {
								if(!isFinishing()){
									tv_discount_number.setText(activityEntry.discount.total);
								}
							}
						});
					}
				}
			}
		};
		pool.execute(run);
	}
	
}

/*
 * Shows a splash screen that fades in its root layout, clears any neighbor-specific settings, then
 * runs LoadADTask, which downloads the bottom menu and an ad in the background. The isJump flag is
 * shared by the skip button, the task result and the delayed-entry thread. When the task ends and
 * the user has not skipped, the last ad image is shown and a 3-second thread calls enterLogin on
 * the UI thread. enterLogin reads the locally stored bottom menu. If the menu is missing or empty,
 * it offers a retry that re-runs the task; otherwise it opens MainActivity and finishes.
 */
package com.telnozo.zero.third.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.AlertUtils;
import com.telnozo.sdk.util.Options;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.listener.IDialogClickListener;
import com.telnozo.zero.third.menu.logic.ColumnListMenuManager;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ADEntry;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动页
 */
public class SplashActivity extends ActivityBase {
	/** 根布局 */
	private RelativeLayout rl_splash_root;
	/** 广告图 */
	private ImageView iv_ad;
	/** 跳过 */
	private TextView tv_jump;
	/** 是否跳过 */
	private boolean isJump = false;
	/** 是否正在加载数据 */
	private boolean isLoading = false;
	/** 是否进入欢迎页 */
	private boolean hasEnter = false;
	/** 引用 */
	private Context mContext = this;

	/**
	 * The order matters: the cached neighbor menu is cleared before LoadADTask starts, so if the
	 * download fails enterLogin finds no menu and offers a retry instead of using a stale one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, false);
		// 构建视图
		setContentView(R.layout.layout_splash);
		// 初始化组件
		initViews();
		// 清除选中的Neighbor信息
		clearNeighborConfig();
		// 渲染View层
		renderSplashScreen();
		// 启动广告任务
		new LoadADTask().execute();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {

		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		// 有广告加载广告，没有广告直接进入
		tv_jump = (TextView) findViewById(R.id.tv_jump);

		tv_jump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isJump is set before entering, so a later task result neither shows the ad nor
				// schedules a delayed entry. If enterLogin shows the retry dialog, it stays true
				// until the dialog is confirmed.
				isJump = true;
				enterLogin();
			}
		});
	}

	/**
	 * 渲染视图
	 */
	private void renderSplashScreen() {
		rl_splash_root = (RelativeLayout) findViewById(R.id.rl_splash_root);
		// Fades from 40% to full opacity over 1.5 seconds. The listener callbacks are empty, so
		// nothing waits on the animation end.
		Animation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		rl_splash_root.startAnimation(alphaAnimation);
	}

	/**
	 * 延时N秒进入
	 */
	public void SlowEnterMain() {
		// The 3-second wait runs on a plain thread so the UI stays responsive. The entry itself is
		// posted back to the UI thread and dropped if the activity is finishing or the user
		// skipped.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);// 延时3秒
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Activity未被销毁并且isJump为FALSE
							if (!isFinishing() && !isJump) {
								enterLogin();
							}
						}
					});
				} catch (Exception e) {
					// If the sleep is interrupted, the exception is only printed and no automatic
					// entry happens.
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * 进入主页面，没有底部菜单时提示重试
	 */
	protected void enterLogin() {
		// A null store result, a null list or an empty list all count as having no menu and lead
		// to the retry dialog.
		if (ColumnListMenuManager.getInstance().loadLocalBottomColumn() == null
				|| ColumnListMenuManager.getInstance().loadLocalBottomColumn().list == null
				|| ColumnListMenuManager.getInstance().loadLocalBottomColumn().list.size() == 0) {
			AlertUtils.showConfirmDialog((Activity) mContext, new IDialogClickListener() {

				@Override
				public void onConfirm() {
					// Clears the skip flag so the retried task's result can schedule the delayed
					// entry again.
					isJump = false;
					// 启动广告任务
					new LoadADTask() {
					}.execute();
				}

				@Override
				public void onCancel() {
					finish();
				}
			}, "没有获取到菜单栏目，是否重试", "确定");
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Finishing keeps the splash off the back stack, so Back from MainActivity does not
			// return here.
			this.finish();
			overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
		}
	}

	/**
	 * 判断当前是否是Neighbor，如果是，需要清除相关配置
	 */
	private void clearNeighborConfig() {
		// Only in neighbor mode: the cached bottom and news menus are removed and Parameter is
		// reset to defaults and persisted.
		if (NeighborLogic.getInstance().isNeighbor(mContext)) {
			// 清除选中的Neighbor
			NeighborLogic.getInstance().setCurrentNeighbor(mContext, null);
			// 移除缓存的底部菜单
			ColumnListMenuManager.getInstance().removeLocalBottomColumn();
			// 移除缓存的新闻菜单
			ColumnListMenuManager.getInstance().removeLocalNewsColumn();
			// 重置Parameter
			Parameter.default_param();
			Parameter.save();
		}
	}

	/*
	 * -------------------------获取广告内部类----------------------------
	 */
	/**
	 * 加载广告类
	 */

	private class LoadADTask extends AsyncTask<Void, Void, ADEntry> {
		@Override
		protected ADEntry doInBackground(Void... params) {

			// 获取底部菜单
			ColumnEntry bottomListMenu = MenuUtils.getBottomMenuColumnEntry();

			// Only a non-empty downloaded menu overwrites the local copy. A failed or empty
			// download leaves whatever is stored.
			if (bottomListMenu != null && bottomListMenu.list != null && bottomListMenu.list.size() > 0) {
				// 有底部菜单，把从服务端下载的菜单覆盖到本地配置中
				ColumnListMenuManager.getInstance().saveLocalBottomColumn(bottomListMenu);
			}

			// 获得广告
			return MenuUtils.getADEntry();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected void onPostExecute(ADEntry result) {
			super.onPostExecute(result);
			isLoading = false;
			// After a skip, the result is ignored.
			if (!isJump) {
				// 如果广告如果不为空,显示广告，否则直接进入
				if (result != null && result.list != null && result.list.size() > 0) {
					// The last entry of the ad list is shown. A null list leads to the delayed
					// entry without an ad.
					ADEntry.Entry adEntry = result.list.get(result.list.size() - 1);

					// 使用universal image loader来加载广告
					ImageLoader.getInstance().displayImage(adEntry.pics, iv_ad, Options.getADOptions());

					// 延时后进入
					SlowEnterMain();
				} else {
					// 延时N秒进入
					SlowEnterMain();

				}
			}
		}

	}
}

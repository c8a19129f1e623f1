/*
 * Builds and drives the main screen's title bar: it inflates the title layout into the given
 * container, wires the buttons and registers on EventBus, so destory must be called to unregister.
 * switchTitleView picks the welive, upload or normal button layout from the entry's listtype and
 * upstatus, and each ends in checkFirstTitle. checkFirstTitle sets the title text and decides what
 * the user button shows and does, depending on neighbor mode. EventBus messages open the welive
 * popup, re-pick the layout, toggle the radio button and re-check the transfer setting.
 * SwitchStationTask resets parameters, reloads user info and fetches the bottom menu. On success
 * it clears the neighbor and broadcasts a switch-station event; on failure it restores parameters
 * from the current neighbor.
 */
package com.telnozo.zero.third.main.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.SWToast;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.AlertUtils;
import com.telnozo.tmain.ActivityNetUploads;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.weilive.ActionBarPopWindow;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.listener.IDialogClickListener;
import com.telnozo.zero.third.listener.IMainMenuListener;
import com.telnozo.zero.third.listener.ISlideChangeListener;
import com.telnozo.zero.third.menu.logic.ColumnListMenuManager;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.ListType;
import com.telnozo.zero.third.menu.model.MenuType;
import com.telnozo.zero.third.menu.ui.ActivitySwitchStation;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;

import de.greenrobot.event.EventBus;

public class TitleManager {

	private static final String TAG = TitleManager.class.getSimpleName();
	/** LayoutInflater */
	LayoutInflater inflater;

	/** 顶部标题包含的视图 */
	private View mainTitle;

	/**
	 * Every view lookup goes through this container, so the ids must exist in the inflated title
	 * layout.
	 */
	LinearLayout ll_main_title_bar;

	/** 上下文 */
	Context context;

	/** 侧滑菜单监听 */
	ISlideChangeListener iSlideChangeListener;

	/**
	 * The camera click checks this for null, but showUploadView and showNomalTitle call it
	 * directly, so those paths need a non-null listener.
	 */
	private IMainMenuListener iMainMenuListener;

	/** 显示的标题 */
	private TextView tv_title;
	/** 发布微播button */
	private ImageButton ib_camera;
	/** 新闻Banner */
	private ImageView iv_news_logo;
	/** 标题栏左侧button */
	private ImageButton iv_menu;
	/** 用户中心按钮 */
	private ImageButton ib_user;
	/** 电台按钮 */
	private ImageButton ib_radio;

	/** 我的上传按钮 */
	private ImageButton ib_my_upload;
	/** 我要广播pop */
	private ActionBarPopWindow weLivePopMenu;

	/** 搜索框 */
	private EditText et_search;
	/** 微播对象 */
	private ColumnItemEntry uploadColumnItemEntry;

	/** 标题初始顺序 */
	private int currentTitleIndex = 0;

	LinearLayout.LayoutParams params;

	private boolean showRadioButton = false;

	public TitleManager(Context context, LinearLayout ll_main_title_bar, ISlideChangeListener iSlideChangeListener,
			IMainMenuListener iMainMenuListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.ll_main_title_bar = ll_main_title_bar;
		this.iSlideChangeListener = iSlideChangeListener;
		this.iMainMenuListener = iMainMenuListener;
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Inflated without a parent, then added with match-parent params so it fills the
		// container.
		View view = inflater.inflate(R.layout.layout_app_main_title, null);
		ll_main_title_bar.addView(view, params);

		// 初始化顶部标题
		initTitle();

		// Registration comes after the views are looked up, because event handlers touch them.
		EventBus.getDefault().register(this);

	}

	/**
	 * 初始化顶部标题
	 */
	private void initTitle() {
		// 标题
		tv_title = (TextView) ll_main_title_bar.findViewById(R.id.tv_title);
		// 我要广播
		ib_camera = (ImageButton) ll_main_title_bar.findViewById(R.id.ib_camera);
		ib_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The column is passed under the key "cloumnItem", which onEventMainThread reads
				// back; both spellings must match.
				if (iMainMenuListener != null) {
					// 拿起当前页面的ColumnEntry
					ColumnItemEntry entry = iMainMenuListener.getLiveColumnItem();
					if (entry != null) {
						Intent intent = new Intent();
						intent.putExtra("cloumnItem", entry);
						EventBus.getDefault().post(new EventAction(intent, "e_message_show_welive_pop_set"));
					} else {
						EventBus.getDefault().post(new EventAction(null, "e_message_show_welive_pop_get"));
					}
				} else {
					EventBus.getDefault().post(new EventAction(null, "e_message_show_welive_pop_get"));
				}

			}
		});
		// 新闻logo
		iv_news_logo = (ImageView) ll_main_title_bar.findViewById(R.id.iv_news_logo);
		// 标题栏菜单按钮
		iv_menu = (ImageButton) ll_main_title_bar.findViewById(R.id.ib_menu);
		iv_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iSlideChangeListener != null)
					iSlideChangeListener.toggleSlideMenu();
			}
		});
		// 用户中心
		ib_user = (ImageButton) ll_main_title_bar.findViewById(R.id.ib_user);
		// Starts hidden; checkFirstTitle decides later whether to show it.
		ib_user.setVisibility(View.GONE);
		ib_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterUserCenter();
			}
		});

		// 上传
		ib_my_upload = (ImageButton) ll_main_title_bar.findViewById(R.id.ib_my_upload);

		// 播放器
		ib_radio = (ImageButton) ll_main_title_bar.findViewById(R.id.ib_radio);
		ib_radio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new EventAction(null, "e_message_enter_radio_detail"));
			}
		});

		// 标题栏
		RelativeLayout rl_main_title = (RelativeLayout) ll_main_title_bar.findViewById(R.id.rl_main_title);
		if (NeighborLogic.getInstance().isNeighbor(context)) {
			NeighborEntry entry = NeighborLogic.getInstance().getCurrentNeighbor(context);
			// Color.parseColor throws IllegalArgumentException when the neighbor's appcolor is not
			// a valid color string such as "#3366CC".
			rl_main_title.setBackgroundColor(Color.parseColor(entry.appcolor));
		} else {
			rl_main_title.setBackgroundResource(R.color.blue_background);
		}
	}

	/**
	 * Only refreshes the title text and user button; the other buttons keep their current
	 * visibility.
	 */
	public void showNewsTitle(ColumnItemEntry entry) {
		checkFirstTitle();

	}

	/**
	 * 微播视图
	 */
	public void showWeliveTitle(ColumnItemEntry entry) {
		iv_menu.setVisibility(View.VISIBLE);
		// With the camera visible, checkFirstTitle will hide the user button.
		ib_camera.setVisibility(View.VISIBLE);
		ib_my_upload.setVisibility(View.GONE);
		iv_news_logo.setVisibility(View.GONE);
		ib_user.setVisibility(View.GONE);
		checkFirstTitle();

	}

	/**
	 * 上传视图
	 */
	public void showUploadView(final ColumnItemEntry entry) {
		iv_menu.setVisibility(View.VISIBLE);
		ib_camera.setVisibility(View.GONE);
		ib_my_upload.setVisibility(View.VISIBLE);
		// The listener captures this entry; its cid is sent as columnId, or -1 when the entry is
		// null.
		ib_my_upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uploading needs a logged-in user; otherwise only a toast is shown.
				if (UserManager.getManager().getUserInfo() == null) {
					SWToast.getToast().toast(R.string.login_request, Toast.LENGTH_LONG);
				} else {
					// 上传按钮
					context.startActivity(
							new Intent(context, ActivityNetUploads.class).putExtra("columnId", entry == null ? -1 : entry.cid));
					((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}

			}
		});
		iv_news_logo.setVisibility(View.GONE);
		ib_user.setVisibility(View.GONE);

		iMainMenuListener.dealUploadViewStatu(entry, true);
		checkFirstTitle();

	}

	/**
	 * 普通状态
	 * 
	 * @param entry
	 */
	public void showNomalTitle(ColumnItemEntry entry) {
		iv_menu.setVisibility(View.VISIBLE);
		ib_camera.setVisibility(View.GONE);
		ib_my_upload.setVisibility(View.GONE);
		iMainMenuListener.dealUploadViewStatu(entry, false);
		iv_news_logo.setVisibility(View.GONE);
		ib_user.setVisibility(View.VISIBLE);
		checkFirstTitle();
	}

	/**
	 * 进入个人中心
	 */
	private void enterUserCenter() {

	}

	@SuppressWarnings("unused")
	public void onEventMainThread(EventAction actiontag) {
		if ("e_message_show_welive_pop_set".equalsIgnoreCase(actiontag.getMessageTag())) {
			ColumnItemEntry entry = (ColumnItemEntry) actiontag.getIntent().getSerializableExtra("cloumnItem");
			// The popup is built once with the first entry; later shows pass the current entry
			// instead.
			if (weLivePopMenu == null)
				weLivePopMenu = new ActionBarPopWindow(context, entry);
			weLivePopMenu.showPopupWindow(ib_camera, entry);
		} else if ("e_message_show_welive_camera".equalsIgnoreCase(actiontag.getMessageTag())) {
			ColumnItemEntry entry = (ColumnItemEntry) actiontag.getIntent().getSerializableExtra("currentColumn");
			// Index -1 keeps the current title text and index, so only the buttons are re-chosen.
			switchTitleView(entry, -1);
		} else if ("e_message_play_a_audio".equalsIgnoreCase(actiontag.getMessageTag())) {
			showRadioButton = true;
			showRadioButton();
		} else if ("e_message_radio_close".equalsIgnoreCase(actiontag.getMessageTag())
				|| "e_message_stop_audio_service".equalsIgnoreCase(actiontag.getMessageTag())) {
			showRadioButton = false;
			hideRadioButton();
		} else if ("e_message_is_transder".equalsIgnoreCase(actiontag.getMessageTag())) {
			checkIsTransfer();
		}
	}

	/**
	 * 检测是否设置成可改变左右台
	 */
	private void checkIsTransfer() {
		// "1" shows the user button only when neither the camera nor the upload button is visible.
		// Any other value, including null, hides it.
		String isTransfer = Parameter.getUriIstransfer();
		if ("1".equals(isTransfer)) {
			if (ib_camera.getVisibility()==View.GONE && ib_my_upload.getVisibility()==View.GONE) {
				ib_user.setVisibility(View.VISIBLE);
			}
		} else {
			ib_user.setVisibility(View.GONE);
		}
	}

	public void destory() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 切换标题试图
	 */
	public void switchTitleView(ColumnItemEntry entry, int index) {
		
		// With index 0, checkFirstTitle then replaces the text: switchTitleView(e, 0) ends up
		// showing the app or neighbor name, not e.name.
		if (index != -1) {
			currentTitleIndex = index;
			tv_title.setText(entry.name);
		}
		// All three cases call checkListTypeTitle, so menutype does not change the outcome.
		switch (entry.menutype) {
		case MenuType.MENU_NEWS_NO_COLUMNS:
			checkListTypeTitle(entry);
			break;
		case MenuType.MENU_NEWS_WITH_COLUMNS:
			checkListTypeTitle(entry);
			break;
		default:
			checkListTypeTitle(entry);
			break;
		}

	}

	/**
	 * 检测是否满足listtype
	 * 
	 * @param entry
	 */
	private void checkListTypeTitle(ColumnItemEntry entry) {
		Log.d(TAG, "entry:" + entry.upstatus + "......" + entry.name);
		// Both welive list types get the camera layout. Any other type gets the upload layout when
		// upstatus is 1, else the normal layout.
		switch (entry.listtype) {
		case ListType.WeLive:
			showWeliveTitle(entry);
			break;
		case ListType.Litchi_welive:
			showWeliveTitle(entry);
			break;
		default:
			if (entry.upstatus == 1) {
				showUploadView(entry);
			} else {
				showNomalTitle(entry);
			}
			break;
		}
	}

	private void checkFirstTitle() {
		// Index 0 is the first tab, which shows the neighbor's appname in neighbor mode or the app
		// name otherwise.
		if (currentTitleIndex == 0) {
			iv_news_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			String title;
			if (NeighborLogic.getInstance().isNeighbor(context)) {
				NeighborEntry neighbor = NeighborLogic.getInstance().getCurrentNeighbor(context);
				title = neighbor.appname;
			} else {
				title = context.getString(R.string.app_name);
			}
			tv_title.setText(title);
		} else {
			iv_news_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
		}
		// The user button appears only when neither the camera nor upload is visible. In neighbor
		// mode it offers a confirm dialog that runs SwitchStationTask; otherwise it opens
		// ActivitySwitchStation.
		if (ib_camera.getVisibility() == View.GONE && ib_my_upload.getVisibility() == View.GONE) {
		if (NeighborLogic.getInstance().isNeighbor(context)) {
			ib_user.setVisibility(View.VISIBLE);
			ib_user.setImageResource(R.drawable.ic_mypartner_rocket);
			ib_user.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String appName = context.getString(R.string.app_name);
					AlertUtils.showConfirmDialog((Activity) context, new IDialogClickListener() {
						@Override
						public void onConfirm() {
							new SwitchStationTask().execute();
						}

						@Override
						public void onCancel() {
						}
					}, context.getString(R.string.st_text_114, appName), context.getString(R.string.st_text39));
				}
			});
		} else {
			ib_user.setVisibility(View.VISIBLE);
			ib_user.setImageResource(R.drawable.ic_mypartner_linju);
			ib_user.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					enterSwitchStation();
				}
			});
			// Runs after the button is made visible, so a transfer value other than "1" hides it
			// again.
			checkIsTransfer();
		}
		} else {
			ib_user.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示电台按钮
	 */
	private void showRadioButton() {
		ib_radio.setVisibility(View.VISIBLE);
	}

	private void hideRadioButton() {
		ib_radio.setVisibility(View.GONE);
	}

	/*
	 * ---------------------------------------以下是周边切换台等的代码---------------------------------------
	 */

	/**
	 * 进入月球周边管理-切换台页面
	 */
	private void enterSwitchStation() {
		Intent intent = new Intent(context, ActivitySwitchStation.class);
		context.startActivity(intent);
	}

	/**
	 * 返回月球Task
	 */
	private class SwitchStationTask extends AsyncTask<Void, Void, ColumnEntry> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressHUD _pdPUD;

		@Override
		protected ColumnEntry doInBackground(Void... params) {

			// 重置Parameter
			Parameter.default_param();
			Parameter.save();

			// 重新加载用户信息
			UserUtil.loadUserInfo(UserManager.getManager().getCookie());

			// 获取底部菜单
			return MenuUtils.getBottomMenuColumnEntry();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(context, "", true, true, null);
		}

		@Override
		protected void onPostExecute(ColumnEntry result) {
			super.onPostExecute(result);

			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}

			// Only a non-empty menu counts as a successful switch; the neighbor is cleared after
			// the new menu is saved.
			if (result != null && result.list != null && result.list.size() > 0) {
				// 有底部菜单，把从服务端下载的菜单覆盖到本地配置中
				ColumnListMenuManager.getInstance().saveLocalBottomColumn(result);
				// 移除缓存的新闻菜单
				ColumnListMenuManager.getInstance().removeLocalNewsColumn();

				// 清除選中的Neighbor
				NeighborLogic.getInstance().setCurrentNeighbor(context, null);

				// Toast提示
				Toast.makeText(context, context.getString(R.string.st_text_115), Toast.LENGTH_SHORT).show();

				// Event
				EventBus.getDefault().post(new EventAction(null, "e_message_switch_station"));

			} else {
				// 使用当前Neighbor恢复Parameter
				NeighborEntry launchItem = NeighborLogic.getInstance().getCurrentNeighbor(context);
				// With no current neighbor, the defaults set in the background step stay in place.
				if (launchItem != null) {
					Parameter.setUriMediaWithAll(launchItem);
				}
				Toast.makeText(context, context.getString(R.string.st_text_116), Toast.LENGTH_SHORT).show();
			}

		}

	}

}

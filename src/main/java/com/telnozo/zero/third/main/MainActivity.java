/*
 * Main screen hosting a tab bar built from the bottom menu columns, a sliding side menu and a
 * title bar. onCreate loads the locally stored bottom column list and adds one tab per entry,
 * picking a fragment class from the entry's menu type and list type. Each tab's tag is its index
 * in bottomColumnEntry.list, and onTabChanged, push handling and the event handler all rely on
 * that to map a tab back to its entry. The activity also binds the upgrade service, starts push
 * and registers with EventBus, and onDestroy undoes these. Back presses close the menu, let the
 * current fragment consume them, or need a second press within two seconds to exit.
 */
package com.telnozo.zero.third.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.base.upgrade.UpgradeAction;
import com.base.upgrade.UpgradeService;
import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.tmain.MyApplication;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.tmain.fragment.FragmentHome;
import com.telnozo.tmain.fragment.FragmentLive;
import com.telnozo.tmain.fragment.FragmentVod;
import com.telnozo.tmain.fragment.FragmentYao;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.upload.ActivityUploading;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.listener.IMainMenuListener;
import com.telnozo.zero.third.listener.ISlideChangeListener;
import com.telnozo.zero.third.main.title.TitleManager;
import com.telnozo.zero.third.menu.logic.ColumnListMenuManager;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.ListType;
import com.telnozo.zero.third.menu.model.MenuType;
import com.telnozo.zero.third.menu.ui.FragmentActivityList;
import com.telnozo.zero.third.menu.ui.FragmentBusiness;
import com.telnozo.zero.third.menu.ui.FragmentFound;
import com.telnozo.zero.third.menu.ui.FragmentGridView;
import com.telnozo.zero.third.menu.ui.FragmentHeadLine;
import com.telnozo.zero.third.menu.ui.FragmentLitChiHome;
import com.telnozo.zero.third.menu.ui.FragmentLitChiWeLive;
import com.telnozo.zero.third.menu.ui.FragmentMultiColumnMenu;
import com.telnozo.zero.third.menu.ui.FragmentNoImageList;
import com.telnozo.zero.third.menu.ui.FragmentRadio;
import com.telnozo.zero.third.menu.ui.FragmentService;
import com.telnozo.zero.third.menu.ui.FragmentSingeView;
import com.telnozo.zero.third.menu.ui.FragmentWaterFall;
import com.telnozo.zero.third.menu.ui.FragmentWeb;
import com.telnozo.zero.third.menu.ui.FragmentWelive;
import com.telnozo.zero.third.menu.ui.NewsDefaultFragment;
import com.telnozo.zero.third.menu.view.BlueDrawerView;
import com.telnozo.zero.third.neighbor.NeighborLogic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

public class MainActivity extends ActivityBase implements TabHost.OnTabChangeListener,ISlideChangeListener,android.view.View.OnClickListener,IMainMenuListener{

	private static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Filled by buildMenu; its list order defines tab indices and tags, so tab i always shows list
	 * element i.
	 */
	private ColumnEntry bottomColumnEntry;

	/**
	 * Built by initSlideMenu in onCreate; onBackPressed, toggleSlideMenu and the event handler
	 * dereference it without a null check.
	 */
	private SlidingMenu side_drawer;

	private FragmentTabHost mTabHost;

	private BlueDrawerView drawerView;

	private LinearLayout ll_main_title_bar;

	private TitleManager titleManager;
	private View upload_to;

	private ServiceConnection mServiceConnection = null;
	/**
	 * Stays null until binding connects; it is set asynchronously in onServiceConnected.
	 */
	private UpgradeService mUpgradeService = null;
	
	/**
	 * Time in ms of the last back press that showed the exit hint; 0 means no hint yet.
	 */
	private long mExitUtcMs = 0;
	
	private Context mContext = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// 从保存的状态恢复时，清空回退栈
			getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// Makes onEventMainThread receive posted EventAction objects; the matching unregister is
		// in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.layout_main);
		// initViews calls buildMenu, which fills bottomColumnEntry; checkPushMessage below needs
		// that list to map a pushed column to a tab.
		initViews();
		initSlideMenu();
		initYoumengPush();
		initUpgrade();
		checkPushMessage(getIntent());
		// 打开应用未运行时保存的推送消息
		MyApplication.checkUmengMsg(this);
	}
	
	/**
	 * Binds UpgradeService with an UpgradeAction whose URL is the configured upgrade address
	 * followed by terminal id, MAC, hardware version and software version as query parameters.
	 * BIND_AUTO_CREATE creates the service if it is not running.
	 */
	private void initUpgrade() {
		Intent intent = new Intent(mContext, UpgradeService.class);
		UpgradeAction action = new UpgradeAction(
				1001,
				Parameter.getUpgradeUrl() + "id="
						+ Parameter.getTerminalId() + "&mac="
						+ Parameter.getMac() + "&hard_ver="
						+ Parameter.getHardVer() + "&soft_ver="
						+ Parameter.getSoftVer(), false, false, 0);
		// Sent as an intent extra, so UpgradeAction must be Serializable or Parcelable for this
		// putExtra overload to compile.
		intent.putExtra("UpgradeAction", action);

		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mUpgradeService = ((UpgradeService.UpgradeBinder) service)
						.getService();
			}
		};
		bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void initYoumengPush()
	{
		// Called from onCreate; onAppStart is invoked first, then enable turns push delivery on.
		PushAgent.getInstance(this).onAppStart();
		PushAgent.getInstance(this).enable();
		// The registration id is logged 10000 ms later, on the toast helper's handler, through
		// both PushAgent and UmengRegistrar.
		SWToast.getToast().getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "device_token = " + PushAgent.getInstance(getApplicationContext()).getRegistrationId());
				String device_token = UmengRegistrar.getRegistrationId(mContext);
				Log.d(TAG, "device_token:" + device_token);
			}
		}, 10000);
	}

	/**
	 * BlueDrawerView creates and returns the SlidingMenu attached to this activity.
	 */
	private void initSlideMenu() {
		drawerView = new BlueDrawerView(this);
		side_drawer = drawerView.initSlidingMenu();
	}

	private void initViews() {
		ll_main_title_bar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
		// The activity itself is passed as both the slide-menu listener and the main-menu
		// listener.
		titleManager = new TitleManager(this, ll_main_title_bar,this,this);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabHost);
		// The tab host must be set up with the fragment manager and content container before
		// buildMenu adds tabs.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setOnTabChangedListener(this);
        
        upload_to = findViewById(R.id.upload_to);
        
        buildMenu();
	}
	
	/**
	 * Builds one tab indicator. A picstype of 1 to 12 selects the matching btn_tab drawable, while
	 * 0 or any other value falls back to btn_tab_12. An entry whose name equals st_text1001
	 * overrides this with btn_tab_3 and a special text color. For example, picstype 5 with that
	 * name still shows btn_tab_3.
	 */
	protected View genTabNavView(ColumnItemEntry columnItemEntry) {
        View _vTab = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        ImageView iv_icon = (ImageView) _vTab.findViewById(R.id.iv_icon);
		switch (columnItemEntry.picstype)
		{
		case 1:
			iv_icon.setImageResource(R.drawable.btn_tab_1);
			break;
		case 2:
			iv_icon.setImageResource(R.drawable.btn_tab_2);
			break;
		case 3:
			iv_icon.setImageResource(R.drawable.btn_tab_3);
			break;
		case 4:
			iv_icon.setImageResource(R.drawable.btn_tab_4);
			break;
		case 5:
			iv_icon.setImageResource(R.drawable.btn_tab_5);
			break;
		case 6:
			iv_icon.setImageResource(R.drawable.btn_tab_6);
			break;
		case 7:
			iv_icon.setImageResource(R.drawable.btn_tab_7);
			break;
		case 8:
			iv_icon.setImageResource(R.drawable.btn_tab_8);
			break;
		case 9:
			iv_icon.setImageResource(R.drawable.btn_tab_9);
			break;	
		case 10:
			iv_icon.setImageResource(R.drawable.btn_tab_10);
			break;	
		case 11:
			iv_icon.setImageResource(R.drawable.btn_tab_11);
			break;	
		case 12:
			iv_icon.setImageResource(R.drawable.btn_tab_12);
			break;
			case 0:
			default:
				iv_icon.setImageResource(R.drawable.btn_tab_12);
				break;
				
		}
        
        TextView text = (TextView) _vTab.findViewById(R.id.text);
        if(getString(R.string.st_text1001).equals(columnItemEntry.name)){
            text.setTextColor(getResources().getColorStateList(R.color.tab_bt_lottery_color_selected));
            iv_icon.setImageResource(R.drawable.btn_tab_3);
        }
        text.setText(columnItemEntry.name);
        return _vTab;
    }
	
	/**
	 * Checks run in order: an open side menu is closed first, then a FragmentBase tab may consume
	 * the key, then the two-press exit applies.
	 */
	@Override
	public void onBackPressed() {
		// The current tab tag is the entry index as a string, the same tag buildMenu gave the
		// fragment.
		Fragment shown = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
		if (side_drawer.isMenuShowing()) {
			side_drawer.toggle(true);
		} else if (shown instanceof FragmentBase && ((FragmentBase) shown).onKeyDown(KeyEvent.KEYCODE_BACK)) {
			// 当前栏目自己处理了返回（如点播详情、直播列表）
		} else if (System.currentTimeMillis() - mExitUtcMs > (long) 2000) {
			// Records the hint time when more than 2000 ms have passed since the last one. Presses
			// at t=0 and t=1500 ms exit; presses at t=0 and t=2500 ms show the hint again.
			mExitUtcMs = System.currentTimeMillis();
			Toast.makeText(this, getString(R.string.st_exit), Toast.LENGTH_SHORT).show();
		} else {
			// 退出前清除邻居电台配置
			clearNeighborConfig();
			((MyApplication) getApplication()).exit();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		int index = mTabHost.getCurrentTab();
		// The tab index equals the list position because buildMenu adds tabs in list order.
		ColumnItemEntry columnItemEntry = bottomColumnEntry.list.get(index);
		titleManager.switchTitleView(columnItemEntry,index);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Opens the column carried in the params_menu_type extra. If its cid matches a bottom entry,
	 * that tab is selected by index tag; otherwise tryJumpTwoStageAcitvity handles it. For
	 * example, a push matching the cid of list entry 2 selects tag "2".
	 */
	private void checkPushMessage(Intent intent) {
		if (intent != null) {
			ColumnItemEntry pushItemEntry = (ColumnItemEntry) intent.getSerializableExtra("params_menu_type");
			if (pushItemEntry != null) {
				// An empty tag marks no match, since every real tag is a non-empty index string.
				String tag = "";
				for (int i = 0; bottomColumnEntry != null && i < bottomColumnEntry.list.size(); i++) {
					ColumnItemEntry itemEntry = bottomColumnEntry.list.get(i);
					if (itemEntry.cid == pushItemEntry.cid) {
						tag = String.valueOf(i);
						break;
					}
				}
				if (!"".equals(tag)) {
					mTabHost.setCurrentTabByTag(tag);
				} else {
					StaticMethod.tryJumpTwoStageAcitvity(mContext, pushItemEntry);
				}
			}
		}
	}

	/**
	 * Handles pushes that arrive while this activity already exists, so a later push also selects
	 * its column.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkPushMessage(intent);
	}
	
	@Override
	public void toggleSlideMenu() {
		side_drawer.toggle(true);
	}
	
	/**
	 * Releases what onCreate acquired: the title manager, the upgrade service binding and the
	 * EventBus registration.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(titleManager!=null)
			titleManager.destory();
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
		} 
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Adds one tab per locally stored bottom entry, tagged with its index and given a bundle that
	 * carries the entry under params_menu_type. Nothing is added when the column or its list is
	 * null.
	 */
	private void buildMenu() {
		bottomColumnEntry = ColumnListMenuManager.getInstance().loadLocalBottomColumn();
		if (bottomColumnEntry != null && bottomColumnEntry.list != null) {
			ColumnItemEntry columnItemEntry = null;
			for (int i = 0; i < bottomColumnEntry.list.size(); i++) {
				columnItemEntry = bottomColumnEntry.list.get(i);
				// News-home entries get the right-arrow flag; the switch below also routes them to
				// the multi-column fragment.
				if (MenuType.MenuTypeNewsHome == columnItemEntry.menutype) {
					columnItemEntry.showRightArrow = true;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("params_menu_type", columnItemEntry);
				Class<?> fClass = null;
				// A news entry without sub-columns is mapped by its list type, and other menu
				// types map directly. An unknown value at either level falls back to
				// NewsDefaultFragment.
				switch (columnItemEntry.menutype) {
				case MenuType.MENU_NEWS_NO_COLUMNS:
					switch (columnItemEntry.listtype) {
					case ListType.SingleList:
						// 单图列表
						fClass = FragmentSingeView.class;
						break;
					case ListType.LIST_Acivity:
						// 活动
						fClass = FragmentActivityList.class;
						break;
					case ListType.GridView:
						// 表格列表
						fClass = FragmentGridView.class;
						break;
					case ListType.CLOUND_VOD:
						// 点播栏目
						fClass = FragmentVod.class;
						break;
					case ListType.WeLive:
						// 微直播
						fClass = FragmentWelive.class;
						break;
					case ListType.Web:
						// 纯Html栏目
						fClass = FragmentWeb.class;
						break;
					case ListType.List_No_Img:
						// 无图列表
						fClass = FragmentNoImageList.class;
						break;
					case ListType.CLOUND_LIVE:
						fClass = FragmentLive.class;
						break ;
					case ListType.Radio:
						fClass = FragmentRadio.class ;
						break ;
					case ListType.HeadLine:
						fClass = FragmentHeadLine.class;
						break ;
					case ListType.WaterFlow:
						fClass = FragmentWaterFall.class;
						break ;
					case ListType.Litchi_welive:
						fClass = FragmentLitChiWeLive.class;
						break;
					default:
						fClass = NewsDefaultFragment.class;
						break;
					}
					break;
				case MenuType.MENU_NEWS_WITH_COLUMNS:
				case MenuType.MenuTypeNewsHome:
					// 多级栏目
					fClass = FragmentMultiColumnMenu.class;
					break;
				case MenuType.MENU_HOME:
					// 首页
					fClass = FragmentHome.class;
					break;
				case MenuType.MENU_RADIO:
					// 听众
					fClass = FragmentRadio.class;
					break;
				case MenuType.MenuTypeService:
					// 服务
					fClass = FragmentService.class;
					break;
				case MenuType.MenuTypeDiscovery:
					// 发现
					fClass = FragmentFound.class;
					break;
				case MenuType.MENU_VOD:
					// 看点
					fClass = FragmentVod.class;
					break;
				case MenuType.MENU_TV:
                    fClass = FragmentLive.class;
                    break;
                case MenuType.MENU_YAO:
					fClass = FragmentYao.class;
					break ;
				case MenuType.MenuTypeBusiness:
					fClass = FragmentBusiness.class;
					break ;
				case MenuType.MenuTypeNiZhiHome:
					fClass = FragmentLitChiHome.class;
					break ;
				default:
					fClass = NewsDefaultFragment.class;
					break;
				}
				mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i))
						.setIndicator(genTabNavView(columnItemEntry)), fClass, bundle);
			}
			// Initializes the title bar for entry 0, which is the tab shown first.
			if (bottomColumnEntry.list.size() > 0) {
				titleManager.switchTitleView(bottomColumnEntry.list.get(0),0);
			}
		}
	}
	
	/** 
	 * 清除邻居电台配置
	 */
	private void clearNeighborConfig() {
		
		// 如果当前处于邻居电台状态，清空当前电台信息
		if (NeighborLogic.getInstance().isNeighbor(mContext)) {
			// Only in neighbor mode: clears the current neighbor, deletes both stored column
			// lists, resets parameters to defaults and saves them.
			NeighborLogic.getInstance().setCurrentNeighbor(mContext, null);
			ColumnListMenuManager.getInstance().removeLocalBottomColumn();
			ColumnListMenuManager.getInstance().removeLocalNewsColumn();
			Parameter.default_param();
			Parameter.save();
		}
	}
	
	/**
	 * EventBus calls this on the main thread for each posted EventAction. The station-switch tag,
	 * compared ignoring case, clears the image memory cache and restarts this activity so the menu
	 * is rebuilt. The show-weilive tag, compared exactly, closes the side menu and selects the
	 * Litchi_welive tab.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("e_message_switch_station".equalsIgnoreCase(actiontag.getMessageTag())) {
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		} else if ("e_message_show_weilive".equals(actiontag.getMessageTag())) {
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			}
			// The tab switch is posted 200 ms later on a Handler bound to the main thread's
			// looper.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mTabHost.setCurrentTabByTag(getLizhiWeiLiveMenuTag());
				}
			}, 200);
		}
	}
	
	/**
	 * Returns the index tag of the first news entry without sub-columns whose list type is
	 * Litchi_welive. If there is none, or no column was loaded, it returns "0", the first tab.
	 */
	private String getLizhiWeiLiveMenuTag() {
		String tag = "0";
		ColumnItemEntry columnItemEntry = null;
		for (int i = 0; bottomColumnEntry != null && i < bottomColumnEntry.list.size(); i++) {
			columnItemEntry = bottomColumnEntry.list.get(i);
			if (MenuType.MENU_NEWS_NO_COLUMNS == columnItemEntry.menutype && ListType.Litchi_welive == columnItemEntry.listtype) {
				tag = String.valueOf(i);
				break;
			}
		}
		return tag;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	/**
	 * Returns the current tab's entry only when its list type is WeLive or Litchi_welive;
	 * otherwise, or when there are no entries, it returns null.
	 */
	@Override
	public ColumnItemEntry getLiveColumnItem() {
		if (bottomColumnEntry != null && bottomColumnEntry.list.size() > 0) {
			int index = mTabHost.getCurrentTab();
			ColumnItemEntry columnItemEntry = bottomColumnEntry.list.get(index);
			if (ListType.WeLive == columnItemEntry.listtype || ListType.Litchi_welive == columnItemEntry.listtype)
				return columnItemEntry;
		}
		return null;
	}

	/**
	 * Shows the upload button and replaces its click handler for the given column, or hides it. A
	 * click needs a logged-in user, otherwise a login toast appears. The column id is passed as
	 * columnId, or -1 when the column is null.
	 */
	@Override
	public void dealUploadViewStatu(ColumnItemEntry columnItem,boolean isShow) {
		if (isShow) {
			upload_to.setVisibility(View.VISIBLE);
			upload_to.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (UserManager.getManager().getUserInfo() == null) {
						SWToast.getToast().toast(R.string.login_request,
								Toast.LENGTH_LONG);
					} else {
						startActivity(new Intent(mContext,
								ActivityUploading.class).putExtra("columnId",
								columnItem == null ? -1 : columnItem.cid));
						((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		}else {
			upload_to.setVisibility(View.GONE);
		}
	}

}

/*
 * Shows a pull-to-refresh list of live items filtered by a date check, with an optional banner and
 * a "no live" prompt as list headers. The root view is built once in onCreateView and reused on
 * later calls. Data comes from WeLiveTask, which onResume starts until a list is stored and which
 * each pull-down starts again. Results pass through screenCurTimeWeLiveList into the adapter. A
 * tapped row goes to click, which opens login, an ad web page or the player, while the header
 * button posts an event on the default EventBus.
 */
package com.telnozo.zero.third.menu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.base.util.SWToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.listener.IListItemClickListener;
import com.telnozo.zero.third.menu.adapter.LitChiLiveViewAdapter;
import com.telnozo.zero.third.menu.banner.BannerView;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;
import com.telnozo.zero.third.utils.DateUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentLitChiHome extends FragmentBase{
	private final static String TAG=FragmentLitChiHome.class.getSimpleName(); 

	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	private LitChiLiveViewAdapter litChiViewAdapter;
	private LinearLayout ll_lizhi_no_live;//没有直播的布局

	/**
	 * Stays null until a fetch returns at least one item; after that it holds the filtered list,
	 * possibly empty, and onResume stops starting fetches.
	 */
	private List<WeLiveBean> weLiveBeans;
	/**
	 * Root view kept across onCreateView calls so the list, headers and adapter are built only
	 * once per fragment instance.
	 */
	private View v;  	

	private BannerView adView;
	/**
	 * 发送事件，通知显示微直播页面
	 */
	private View.OnClickListener goWeiLiveListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Subscribers on the default EventBus match on this message tag, so it must stay in
			// step with whatever handles the event.
			EventAction eventAction = new EventAction();
			eventAction.setMessageTag("e_message_show_weilive");
			EventBus.getDefault().post(eventAction);
		}
	};

	public ColumnItemEntry columnItemEntry;

	/**
	 * Sets the field directly and also stores the entry in the arguments, so onCreate can restore
	 * it when the system recreates the fragment without going through this factory.
	 */
	public static FragmentLitChiHome newInstance(final ColumnItemEntry mediaItemEntry) {
		final FragmentLitChiHome f = new FragmentLitChiHome();
		f.columnItemEntry = mediaItemEntry;
		Bundle args = new Bundle();
		args.putSerializable("params_menu_type", mediaItemEntry);
		f.setArguments(args);
		return f;
	}

	/**
	 * 加载框架里面设置的数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is the host Activity; click later casts it to Activity for login checks and
		// transitions.
		mContext=getActivity();
		Bundle bundle = getArguments();
		if(bundle!=null){
			columnItemEntry = (ColumnItemEntry) bundle.getSerializable("params_menu_type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		// 每次切换界面都会执行，不能每次都去生成View，应该先判断应该属于的View是否存在，应该只调用一次。

		if (v == null) {
			v = inflater.inflate(R.layout.layout_nizhi_home, container, false);
			initTitle(v);
			initViews(v);
		}
		// A View can have only one parent, so the cached view is detached from its previous
		// container before being returned; otherwise the framework's add of an already attached
		// view would throw.
		ViewGroup parent = (ViewGroup) v.getParent();  
		if (parent != null) {  
			parent.removeView(v);  
		}  

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches only while no list is stored, so coming back to this screen keeps the loaded
		// rows; pull-down is what reloads them.
		if(weLiveBeans == null){
			WeLiveTask weLiveTask = new WeLiveTask(){
			};
			weLiveTask.execute();
		}
	}

	private void initTitle(View v2){

	}

	/**
	 * 筛选出符合当前时间的微直播列表
	 * @param result
	 */
	private void screenCurTimeWeLiveList(List<WeLiveBean> result) {
		// Keeps type 0 items checked by createtime and type 2 items checked by starttime through
		// DateUtil.isSameDate; items of any other type are dropped. For example, results of types
		// 0, 1 and 2 give at most two rows.
		WeLiveBean w;
		List<WeLiveBean> weLiveList = new ArrayList<WeLiveBean>();
		for (int i = 0; i < result.size(); i++) {
			w = result.get(i);
			if(w.type == 0){
				if(DateUtil.isSameDate(new Date(w.createtime))){
					weLiveList.add(w);
				}
			}else if(w.type == 2){
				if(DateUtil.isSameDate(new Date(w.starttime))){
					weLiveList.add(w);
				}
				
			}
		}
		weLiveBeans = weLiveList; 
		litChiViewAdapter.setData(weLiveList);
		// The prompt shows whenever filtering left nothing, even if the server returned items.
		if(weLiveList.size() > 0){
			ll_lizhi_no_live.setVisibility(View.GONE);
		}else{
			ll_lizhi_no_live.setVisibility(View.VISIBLE);
		}
	}

	private void initViews(View v2){
		mPullRefreshListView = (PullToRefreshListView) v2.findViewById(R.id.listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down also asks the banner, when one exists, to reload before the list is
				// fetched again.
				if(adView != null){
					adView.refreshAD();
				}
				WeLiveTask weLiveTask = new WeLiveTask(){

				};
				weLiveTask.execute();
			}
		});
		litChiViewAdapter = new LitChiLiveViewAdapter(getActivity(),null,new IListItemClickListener() {

			@Override
			public void clickItem1(WeLiveBean mediaItemEntry) {
				click(mediaItemEntry);
			}
		},1);
		mPullRefreshListView.setAdapter(litChiViewAdapter);
		//顶部广告条
		if (columnItemEntry.adstatus == 1 || columnItemEntry.haschild == 1) {
			// The banner is added only when the column has adstatus 1 or haschild 1, and it goes
			// in before the prompt header, so it sits above it. columnItemEntry is dereferenced
			// here, so it must have come through newInstance or the arguments.
			adView = new BannerView(mContext,columnItemEntry);
			mPullRefreshListView.getRefreshableView().addHeaderView(adView.mMainView);
		}
		/**
		 * 头布局：没有直播时的提示及进入微直播按钮
		 */
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_lizhi_live_header, null);
		// The prompt header is inflated without a parent and added as a list header, so it scrolls
		// with the rows; ll_lizhi_no_live is kept for later visibility changes.
		ll_lizhi_no_live = (LinearLayout) view.findViewById(R.id.ll_lizhi_no_live);
		Button btn_lizhi_go_weilive = (Button) view.findViewById(R.id.btn_lizhi_go_weilive);
		btn_lizhi_go_weilive.setOnClickListener(goWeiLiveListener);
		mPullRefreshListView.getRefreshableView().addHeaderView(view);

	}

	/**
	 * Login is checked first, so even ad rows need a signed-in user. Ad rows open ads.url in a web
	 * page titled with the item title. Other rows open the player only when
	 * UserManager.validUserAuth passes, with the bean as the "weilivebean" extra and a slide
	 * transition.
	 */
	private void click(WeLiveBean weLiveBean) {
		if(!checkLoginStatu()){
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("isAuth", true);
			mContext.startActivity(intent);
			SWToast.getToast().toast("请先登录应用", Toast.LENGTH_LONG);
		}else if (weLiveBean.isads ==1 ) {
			MediaItemEntry entry = new MediaItemEntry();
			entry.url = weLiveBean.ads.url;
			entry.title = weLiveBean.title;
			StaticMethod.tryJumpCMSWebDetailWithoutLogin(mContext, entry, "");
		} else {
			boolean validUserAuth = UserManager.validUserAuth((Activity) mContext, 0);
			if (validUserAuth) {
				mContext.startActivity(new Intent(mContext, ActivityWeiLivePlayer.class).putExtra("weilivebean",weLiveBean));
				((Activity)mContext).overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}	
	}

	/**
	 * Signed in means only that UserManager holds non-null user info.
	 */
	private boolean checkLoginStatu() {
		boolean islogin = false;
		if(UserManager.getManager().getUserInfo() !=null){
			islogin = true;
		}
		return islogin;
	}

	/**
	 * Always fetches with type -1 and an empty column name. doInBackground runs off the main
	 * thread, while onPreExecute and onPostExecute run on it and may touch views.
	 */
	private class WeLiveTask extends AsyncTask<Void, Void, List<WeLiveBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPullRefreshListView.demo();
		}

		@Override
		protected void onPostExecute(List<WeLiveBean> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the adapter, the stored list and the prompt as they
			// were; the refresh indicator is ended either way.
			if(result != null && result.size()>0){
				screenCurTimeWeLiveList(result);
			}
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		protected List<WeLiveBean> doInBackground(Void... params) {
			return MediaUtil.getLitchiLives(-1,"");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adView is null when initViews added no banner.
		if(adView != null ){
			adView.onDestroy();
		}
	}

	@Override
	public void onOpenMenu() {

	}
}

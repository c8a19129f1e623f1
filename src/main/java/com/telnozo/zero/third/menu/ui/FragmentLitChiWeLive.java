/*
 * Shows a pull-to-refresh list of live items that can be narrowed by a type and a column chosen in
 * a header view. The header reports choices through lichiWeliveListener, which writes sListType or
 * sColumnname and starts WeLiveTask. The task reads both fields when it runs and puts its result
 * straight into the adapter. A pull-down clears both filters and reloads the header before
 * fetching. The root view is built once and reused, and a tapped row goes to click, which opens
 * login, an ad page or the player.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.base.util.SWToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.cms.media.MediaSectionType;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.listener.IListItemClickListener;
import com.telnozo.zero.third.menu.adapter.LitChiLiveViewAdapter;
import com.telnozo.zero.third.menu.banner.LitchiLiveHeader;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import java.util.ArrayList;
import java.util.List;

public class FragmentLitChiWeLive extends FragmentBase{
	private final static String TAG=FragmentLitChiWeLive.class.getSimpleName(); 

	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	private LitChiLiveViewAdapter litChiViewAdapter;
	private LitchiLiveHeader litchiLiveHeader;//顶部
	private LinearLayout ll_lizhi_no_live;//没有直播的布局

	/**
	 * Holds the last fetch result, null included; onResume fetches only while it is null.
	 */
	private List<WeLiveBean> liveBeans;
	private View v;  	
	
	/**
	 * Passed as the first argument to MediaUtil.getLitchiLives; -1 is the value used when no type
	 * is chosen.
	 */
	private int sListType = -1;//直播的类型
	/**
	 * An empty string means no column filter; the section whose _id is "-1" resets it to this.
	 */
	private String sColumnname = "";  //栏目类型

	private List<WeLiveBean> tmpLiveBeans;
	public ColumnItemEntry columnItemEntry;

	public static FragmentLitChiWeLive newInstance(final ColumnItemEntry mediaItemEntry) {
		final FragmentLitChiWeLive f = new FragmentLitChiWeLive();
		// Stored both in the field and in the arguments so onCreate can restore it after the
		// system recreates the fragment.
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
		Log.e("FragmentLitChiWeLive切换到界面", "切换到界面onCreate");
		mContext=getActivity();
		Bundle bundle = getArguments();
		if(bundle!=null){
			columnItemEntry = (ColumnItemEntry) bundle.getSerializable("params_menu_type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.e("FragmentLitChiWeLive切换到界面", "切换到界面onCreateView");
		Log.d(TAG, "onCreateView");

		// 每次切换界面都会执行，不能每次都去生成View，应该先判断应该属于的View是否存在，应该只调用一次。

		if (v == null) {
			v = inflater.inflate(R.layout.layout_nizhi_weilive, container, false);
			initTitle(v);
			initViews(v);
		}
		// The cached view is detached from its former container because a View can have only one
		// parent.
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
		if(liveBeans == null){
			WeLiveTask weLiveTask = new WeLiveTask(){
			};
			weLiveTask.execute();
		}
	}

	private void initTitle(View v2){

	}

	/**
	 * 微直播分类及栏目切换监听
	 */
	public ILichiWeliveListener lichiWeliveListener = new ILichiWeliveListener() {

		@Override
		public void showLitchiList(LitchiLiveHeader.LitchiType litchiType) {
			// Header type ids map to request types: 0 to -1, 1 to 2, 2 to 0 and 3 to 1. Any other
			// id is ignored and nothing is fetched. The column filter in sColumnname is kept.
			switch (litchiType.id) {
			case 0:
				getLiveBeansByType(-1);
				break;
			case 1:
				getLiveBeansByType(2);
				break;
			case 2:
				getLiveBeansByType(0);  
				break;
			case 3:
				getLiveBeansByType(1);
				break;
			default:
				break;
			}
		}

		@Override
		public void showLitchiListBySection(MediaSectionType mediaSectionType) {
			// The section whose _id is "-1" clears the column filter, and any other section sets
			// it to its name. sListType is kept, so the two filters combine.
			if("-1".equals(mediaSectionType._id)){
				sColumnname = "";
			}else{
				sColumnname = mediaSectionType.name;
			}
			WeLiveTask weLiveTask = new WeLiveTask(){
			};
			weLiveTask.execute();
		}
	};
	
	private void initViews(View v2){
		mPullRefreshListView = (PullToRefreshListView) v2.findViewById(R.id.listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both filters are cleared before the fetch, so a pull-down always shows the
				// unfiltered list.
				if(litchiLiveHeader != null){
					sListType = -1;
					sColumnname = "";
					litchiLiveHeader.refreshAD();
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
		},0);
		mPullRefreshListView.setAdapter(litChiViewAdapter);
		tmpLiveBeans = new ArrayList<WeLiveBean>();
		// The header is handed lichiWeliveListener, which is already set because field
		// initializers run at construction, before onCreateView. columnItemEntry must have come
		// from newInstance or the arguments.
		litchiLiveHeader = new LitchiLiveHeader(mContext,columnItemEntry,lichiWeliveListener);

		mPullRefreshListView.getRefreshableView().addHeaderView(litchiLiveHeader.mMainView);

		// The no-live prompt is inside the header's own view, so it is looked up there and not in
		// the fragment layout.
		ll_lizhi_no_live = (LinearLayout) litchiLiveHeader.mMainView.findViewById(R.id.ll_lizhi_no_live);
		
	}

	/**
	 * Login is checked first, so even ad rows need a signed-in user. Ad rows open ads.url in a web
	 * page. Other rows open the player only when UserManager.validUserAuth passes.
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


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onOpenMenu() {

	}

	private void getLiveBeansByType(int liveType){
		// Only the type changes here; the task reads both filter fields when doInBackground runs.
		sListType = liveType;
		WeLiveTask weLiveTask = new WeLiveTask(){

		};
		weLiveTask.execute();	
	}
	
	/**
	 * Filter fields are set on the main thread before execute and read in doInBackground on a
	 * background thread; onPreExecute and onPostExecute run on the main thread.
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
			// The result is stored and shown as it is, even if null, so a null result makes the
			// next onResume fetch again; the prompt shows whenever the result is null or empty.
			liveBeans = result;
			litChiViewAdapter.setData(result);
			mPullRefreshListView.onRefreshComplete();
			if(result != null && result.size() > 0){
				ll_lizhi_no_live.setVisibility(View.GONE);
			}else{
				ll_lizhi_no_live.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<WeLiveBean> doInBackground(Void... params) {
			return MediaUtil.getLitchiLives(sListType,sColumnname);
		}
	}

	/**
	 * Callbacks the header uses to report a chosen type or column; the implementation in this
	 * fragment starts a new fetch for each.
	 */
	public interface ILichiWeliveListener{

		/**
		 * 显示不同分类的微直播
		 * @param litchiType
		 */
		public void showLitchiList(LitchiLiveHeader.LitchiType litchiType);

		/**
		 * 选择栏目
		 * @param mediaSectionType
		 */
		public void showLitchiListBySection(MediaSectionType mediaSectionType);
	}

}

/*
 * Lists businesses below an ad banner and offers a button to apply. The ColumnItemEntry comes from
 * newInstance or from the arguments bundle, and it builds the banner and decides whether it is
 * visible. Each onResume starts GetBusinessAys, which loads the list in the background and, if the
 * list is non-empty, passes it to fillData. fillData keeps only items whose faith is 1, then sets
 * a fresh adapter and a click listener that opens the detail screen by id. The inflated view is
 * kept in v and reused across onCreateView calls.
 */
package com.telnozo.zero.third.menu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.SWToast;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.adapter.BusinessAdapter;
import com.telnozo.zero.third.menu.banner.BannerView;
import com.telnozo.zero.third.menu.logic.BusinessUtils;
import com.telnozo.zero.third.menu.model.BusinessModel;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

/**
 * 福业
 * */
public class FragmentBusiness extends FragmentBase {
	private static final String TAG = FragmentBusiness.class.getSimpleName();
	private ColumnItemEntry columnItemEntry;
	/**
	 * Root view that outlives view recreation; it is built once and handed back on each
	 * onCreateView.
	 */
	private View v;
	private Context mContext;
	private BannerView banner;
	private LinearLayout ly_adspots;
	private ListView lv_business;
	private TextView tv_applybusiness;
	
	/**
	 * Stores the entry in the field and in the "params_menu_type" argument, so that it is
	 * restored when the system recreates the fragment.
	 */
	public static FragmentBusiness newInstance (ColumnItemEntry columnItemEntry) {
		FragmentBusiness fb = new FragmentBusiness();

		fb.columnItemEntry = columnItemEntry;
		Bundle args = new Bundle();
		args.putSerializable("params_menu_type", columnItemEntry);
		fb.setArguments(args);

		return fb;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bottom tab (MainActivity) hands the entry in the "params_menu_type" argument instead.
		if (getArguments() != null) {
			// Any instance made by newInstance has arguments, so this replaces the field with the
			// deserialized copy.
			columnItemEntry = (ColumnItemEntry) getArguments().getSerializable("params_menu_type");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		Log.d(TAG, "onCreateView");
		// Only the first call inflates and wires the views. initViews needs columnItemEntry to be
		// set already, which onCreate does.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_business, container, false);
			initTitle(v);
			initViews(v);
		}

		// A view still attached to its old container cannot be added to a new one, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}

		return v;
	}
	
	private void initTitle(View v) {
		
	}
	
	private void initViews(View v){
		lv_business = (ListView)v.findViewById(R.id.lv_business);
		ly_adspots= (LinearLayout)v.findViewById(R.id.ly_adspots);
		
		// The banner is added in every case; adstatus 0 hides the ad area, and any other value
		// shows it.
		banner = new BannerView(mContext, columnItemEntry);
		ly_adspots.addView(banner.mMainView);
		
		if(columnItemEntry.adstatus == 0){
			ly_adspots.setVisibility(View.GONE);
		}else{
			ly_adspots.setVisibility(View.VISIBLE);
		}

		tv_applybusiness = (TextView)v.findViewById(R.id.tv_applybusiness);
		tv_applybusiness.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A signed-out user is sent to the login screen with a toast, and a signed-in user
				// to the apply screen.
				if(UserManager.getManager().getUserInfo()==null){
					startActivity(new Intent(getActivity(),LoginActivity.class));
					SWToast.getToast().toast("您尚未登录！", Toast.LENGTH_LONG);
				}else{
					Intent intent = new Intent(getActivity(),ActivityBusinessApply.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onOpenMenu() {

	}
	
	/**
	 * Starts as an empty model and is replaced on each fillData call.
	 */
	BusinessModel businessModel = new BusinessModel();
	public void fillData(BusinessModel business){
		this.businessModel = business;
		
		// 只显示 faith 为 1 的商家
		final BusinessModel filterBusinessModel = new BusinessModel();
		
		
		// For example, items with faith 1, 0, 1 give a two-item list. Positions in the click
		// listener index this filtered list, not business.list.
		for(int i=0;i<business.list.size();i++){
			if(business.list.get(i).faith == 1){
				filterBusinessModel.list.add(business.list.get(i));
			}
		}
		
		lv_business.setAdapter(new BusinessAdapter(filterBusinessModel, mContext));
		lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, String.valueOf(position) + filterBusinessModel.list.get(position)._id);
				Intent intent = new Intent(getActivity(),ActivityBusinessDetails.class);
				// The detail screen gets the item's _id and its row in the filtered list.
				intent.putExtra("id", filterBusinessModel.list.get(position)._id);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		// GetBusinessAys calls fillData only when business.list is non-empty, so index 0 exists
		// for that caller.
		Log.i(TAG, "business:"+business.list.get(0).name);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume; onPostExecute runs on the main thread, so fillData can touch
		// views.
		new GetBusinessAys().execute("");
	}
	
	class GetBusinessAys extends AsyncTask<String, String, BusinessModel> {

		@Override
		protected BusinessModel doInBackground(String... params) {
			return BusinessUtils.getBusiness();
		}
		
		@Override
		protected void onPostExecute(BusinessModel business) {
			super.onPostExecute(business);
			// A null result or an empty list leaves the current adapter unchanged.
			if(business!=null&&business.list.size()!=0){
				fillData(business);
			}
			
		};
	}
}

/*
 * Shows a screen with a column title, an upgrade button, a drawer toggle and three bottom
 * navigation items. Click listeners arrive only through the three-argument constructor; the empty
 * constructor leaves them null. The view is inflated once and cached until onDestroy, and the
 * lifecycle overrides only log. The upgrade button broadcasts an intent limited to this app's
 * package, carrying an UpgradeAction whose URL appends terminal id, MAC, hardware and software
 * versions.
 */
package com.telnozo.tmain.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.upgrade.UpgradeAction;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.tmain.BottomClickListener;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.xinyu.R;

public class FragmentUnsupport extends FragmentBase {
	private static final String TAG = "FragmentUnsupport";
	/**
	 * Null when the empty constructor is used.
	 */
	private SlidingMenuClickListener mListener = null;
	private BottomClickListener mListenerBottom = null;
	private View mNaviHome2 = null;
	private View mNaviYao2 = null;
	private View mNaviCity2 = null;
	private View mViewMain = null;

	public FragmentUnsupport() {
	}

	public FragmentUnsupport(SlidingMenuClickListener listener,
			BottomClickListener listenerBtm,
			ColumnBean columnBean) {
		mListener = listener;
		mListenerBottom = listenerBtm;
		this.columnBean = columnBean;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Inflated without a parent and cached, so later calls return the same view with its
		// listeners and title already set.
		if (mViewMain == null) {
			mViewMain = LayoutInflater.from(getActivity()).inflate(R.layout.new_type_unsupport, null);
			mViewMain.findViewById(R.id.upgrade).setOnClickListener(mOnClickListener);
			mViewMain.findViewById(R.id.drawer_change_btn).setOnClickListener(mOnClickListener);
			
			// The title is only set when a column bean was passed in.
			if (columnBean != null) {
				((TextView) mViewMain.findViewById(R.id.up_title)).setText(columnBean.getTitle());
			}
			
			mNaviHome2 = mViewMain.findViewById(R.id.navi_home2);
			mNaviYao2 = mViewMain.findViewById(R.id.navi_yaodb2);
			mNaviCity2 = mViewMain.findViewById(R.id.navi_city2);
			
			mNaviHome2.setOnClickListener(mOnClickListener);
			mNaviYao2.setOnClickListener(mOnClickListener);
			mNaviCity2.setOnClickListener(mOnClickListener);
		}
		
		return mViewMain;
	}
	
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Cleared in onDestroy rather than onDestroyView, so the cached view outlives a view
		// teardown but not the fragment.
		mViewMain = null;
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}
	
	/**
	 * Returns false so the key is never consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		return false;
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		super.onDetach();
	}
	
	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.drawer_change_btn:
				mListener.click();
				break;
			// All three navigation ids are passed on unchanged, letting the bottom listener tell
			// them apart.
			case R.id.navi_home2:
			case R.id.navi_yaodb2:
			case R.id.navi_city2:
				if (mListenerBottom != null) {
					mListenerBottom.click(v.getId());
				}
				break;	
			case R.id.upgrade:
				// The query is appended directly to the base upgrade URL, so that URL must end
				// where a parameter can start; setPackage keeps the broadcast within this app.
				Intent intent = new Intent("com.brarefen.news.action.UPGRADE");
				int handId = 1001;
				UpgradeAction upgradeAction = new UpgradeAction(handId, 
						Parameter.getUpgradeUrl() + "id=" + Parameter.getTerminalId() + "&mac=" + 
								Parameter.getMac() + "&hard_ver=" + Parameter.getHardVer() 
								+ "&soft_ver=" + Parameter.getSoftVer(), true,
						false, 0);
				intent.putExtra("UpgradeAction", upgradeAction);
				intent.setPackage(getActivity().getPackageName());
				getActivity().sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onOpenMenu() {
		
	}
	
}

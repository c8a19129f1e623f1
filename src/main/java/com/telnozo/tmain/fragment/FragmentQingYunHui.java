/*
 * Hosts a QingYunHuiView as a fragment page. The view is built on the first onCreateView from the
 * sliding-menu listener and column, and three navigation views inside it forward their ids to the
 * BottomClickListener. Resume, stop, key-down and destroy events are passed on to the view; the
 * other lifecycle overrides only log.
 */
package com.telnozo.tmain.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.tmain.BottomClickListener;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.qingyunhui.QingYunHuiView;
import com.telnozo.xinyu.R;

/**
 * Dependencies arrive through the constructor rather than through arguments, and the lint check
 * for that is suppressed.
 */
@SuppressLint("ValidFragment")
public class FragmentQingYunHui extends FragmentBase {
	
	private static final String TAG = "FragmentQingYunHui";
	
	private QingYunHuiView mQingYunHuiView = null;
	private SlidingMenuClickListener mListener = null;
	private BottomClickListener mListenerBottom = null;
	
	private View mNaviHome2 = null;
	private View mNaviYao2 = null;
	private View mNaviCity2 = null;
	
	public FragmentQingYunHui(SlidingMenuClickListener listener,BottomClickListener listenerBtm, ColumnBean columnBean) {
		this.mListener = listener;
		this.mListenerBottom = listenerBtm;
		// columnBean is not declared here; it is inherited from FragmentBase and passed to the
		// view when it is built.
		this.columnBean = columnBean;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		// The view and its navigation listeners are created only once; later calls return the same
		// main view.
		if (mQingYunHuiView == null) {
			mQingYunHuiView = new QingYunHuiView(getActivity(), mListener, columnBean);
			
			mNaviHome2 = mQingYunHuiView.getMainView().findViewById(R.id.navi_home2);
			
			mNaviYao2 = mQingYunHuiView.getMainView().findViewById(R.id.navi_yaodb2);
			
			mNaviCity2 = mQingYunHuiView.getMainView().findViewById(R.id.navi_city2);
			
			mNaviHome2.setOnClickListener(mOnClickListener);
			mNaviYao2.setOnClickListener(mOnClickListener);
			mNaviCity2.setOnClickListener(mOnClickListener);
		}
		return mQingYunHuiView.getMainView();
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sends the clicked view's id, so the receiver tells home, yaodb and city apart by
			// resource id.
			if (mListenerBottom != null) {
				mListenerBottom.click(v.getId());
			}
		}
	};
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mQingYunHuiView != null) {
			mQingYunHuiView.onDestroy();
		}
		// Cleared after destroying so a later onCreateView builds a fresh view.
		mQingYunHuiView = null;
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
		if (mQingYunHuiView != null) {
			mQingYunHuiView.onStop();
		}
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		if (mQingYunHuiView != null) {
			mQingYunHuiView.onKeyDown(keyCode);
		}
		// Returns false whatever the view does with the key.
		return false;
	}
	
	@Override
	public void onOpenMenu() {
	
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (mQingYunHuiView != null) {
			mQingYunHuiView.onResume();
		}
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
}

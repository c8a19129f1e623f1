/*
 * Fragment that shows a LiveView for the column passed at construction. Clicks on its home, yaodb
 * and city navigation views go to the bottom listener. The LiveView is created once in
 * onCreateView and reused when the view is rebuilt. It receives stop, resume and key events, and
 * is destroyed and released in onDestroy.
 */
package com.telnozo.tmain.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.tmain.BottomClickListener;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.live.LiveView;
import com.telnozo.xinyu.R;

public class FragmentActivitys extends FragmentBase {
	private static final String TAG = "FragmentActivitys";
	private LiveView mLiveView = null;
	private SlidingMenuClickListener mListener = null;
	private BottomClickListener mListenerBottom = null;
	private View mNaviHome2 = null;
	private View mNaviYao2 = null;
	private View mNaviCity2 = null;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each of the three navigation views reports its id, city included. Clicks are ignored
			// when no listener was given.
			if (mListenerBottom != null) {
				mListenerBottom.click(v.getId());
			}
		}
	};
	
	public FragmentActivitys(SlidingMenuClickListener listener, BottomClickListener listenerBtm, ColumnBean columnBean) {
		super();
		this.mListener = listener;
		this.mListenerBottom = listenerBtm;
		// Stored in the inherited columnBean field, which onCreateView hands to the LiveView.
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
		// Created only once, so later calls return the same root view with its listeners already
		// attached.
		if (mLiveView == null) {
			mLiveView = new LiveView(getActivity(), LayoutInflater.from(getActivity()).inflate(R.layout.live, null), mListener, columnBean);
			mNaviHome2 = mLiveView.getMainView().findViewById(R.id.navi_home2);
			mNaviYao2 = mLiveView.getMainView().findViewById(R.id.navi_yaodb2);
			mNaviCity2 = mLiveView.getMainView().findViewById(R.id.navi_city2);
			mNaviHome2.setOnClickListener(mOnClickListener);
			mNaviYao2.setOnClickListener(mOnClickListener);
			mNaviCity2.setOnClickListener(mOnClickListener);
		}
		return mLiveView.getMainView();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mLiveView != null) {
			mLiveView.onDestroy();
		}
		// Dropped so a later onCreateView does not return a destroyed view.
		mLiveView = null;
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
		if (mLiveView != null) {
			mLiveView.onStop();
		}
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		if (mLiveView != null) {
			mLiveView.onKeyDown(keyCode);
		}
		// Returns false whatever LiveView does with the key.
		return false;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (mLiveView != null) {
			mLiveView.onResume();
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

	@Override
	public void onOpenMenu() {
	}

}

/*
 * Fragment that shows a LiveView built from the live layout and wires three bottom navigation
 * views to the bottom listener given at construction. The LiveView is made once in onCreateView
 * and kept when the view is recreated. It receives stop, resume and key events, and is destroyed
 * and dropped in onDestroy. Clicks on the city view are not forwarded, and its background is set
 * to the home unfocus colour resource.
 */
package com.telnozo.tmain.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.tmain.BottomClickListener;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.live.LiveView;
import com.telnozo.xinyu.R;

public class CopyOfFragmentVod extends FragmentBase {
	private static final String TAG = "CopyOfFragmentVod";
	private LiveView mLiveView = null;
	private SlidingMenuClickListener mListener = null;
	private BottomClickListener mListenerBottom = null;
	private View mNaviHome2 = null;
	private View mNaviYao2 = null;
	private View mNaviCity2 = null;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Forwards the clicked view's id, except for the city view, so pressing city has no
			// effect here.
			if (mListenerBottom != null && v.getId() != R.id.navi_city2) {
				mListenerBottom.click(v.getId());
			}
		}
	};
	
	/**
	 * The sliding-menu listener is later given to LiveView, and the bottom listener receives
	 * navigation clicks.
	 */
	public CopyOfFragmentVod(SlidingMenuClickListener listener, BottomClickListener listenerBtm) {
		super();
		this.mListener = listener;
		this.mListenerBottom = listenerBtm;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Built only when absent, so a recreated view reuses the same LiveView and its click
		// wiring. columnBean here is the inherited field.
		if (mLiveView == null) {
			mLiveView = new LiveView(getActivity(), LayoutInflater.from(getActivity()).inflate(R.layout.live, null), mListener, columnBean);
			mNaviHome2 = mLiveView.getMainView().findViewById(R.id.navi_home2);
			mNaviYao2 = mLiveView.getMainView().findViewById(R.id.navi_yaodb2);
			mNaviCity2 = mLiveView.getMainView().findViewById(R.id.navi_city2);
			mNaviHome2.setOnClickListener(mOnClickListener);
			mNaviYao2.setOnClickListener(mOnClickListener);
			mNaviCity2.setOnClickListener(mOnClickListener);
			mNaviCity2.setBackgroundResource(R.color.fushi_bg_red_home_unfocus);
		}
		return mLiveView.getMainView();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mLiveView != null) {
			mLiveView.onDestroy();
		}
		// Cleared so a later onCreateView builds a fresh LiveView instead of returning a destroyed
		// one.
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
		// Always reports the key as unhandled, whatever LiveView does with it.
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

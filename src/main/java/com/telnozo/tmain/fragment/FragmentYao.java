/*
 * Hosts a FuYaoView inside a fragment and ties its resume, pause and stop to both the lifecycle
 * and the fragment's hidden state. A hidden fragment is therefore stopped, and it is resumed only
 * when it is shown again. The view is built once and kept until onDestroy. Its navi_yaodb2 view
 * gets its own background, and its clicks are ignored, while the other navigation clicks go to the
 * bottom listener.
 */
package com.telnozo.tmain.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.tmain.BottomClickListener;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.fuyao.FuYaoView;
import com.telnozo.xinyu.R;

public class FragmentYao extends FragmentBase {
	private static final String TAG = "FragmentYao";
	private FuYaoView mFuYaoView = null;
	private SlidingMenuClickListener mListener = null;
	private BottomClickListener mListenerBottom = null;
	private View mNaviHome2 = null;
	private View mNaviYao2 = null;
	private View mNaviCity2 = null;

	public FragmentYao() {

	}

	/**
	 * The listeners are kept only as fields; a no-arg re-creation leaves them null, so navigation
	 * clicks go nowhere.
	 */
	public FragmentYao(SlidingMenuClickListener listener,BottomClickListener listenerBtm,ColumnBean columnBean) {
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
		if (mFuYaoView == null) {
			// Only the activity and the sliding-menu listener reach FuYaoView; the stored
			// columnBean is not passed.
			mFuYaoView = new FuYaoView(getActivity() , mListener);

			mNaviHome2 = mFuYaoView.getMainView().findViewById(R.id.navi_home2);
			mNaviYao2 = mFuYaoView.getMainView().findViewById(R.id.navi_yaodb2);
			mNaviCity2 = mFuYaoView.getMainView().findViewById(R.id.navi_city2);
			mNaviHome2.setOnClickListener(mOnClickListener);
			mNaviYao2.setOnClickListener(mOnClickListener);
			mNaviCity2.setOnClickListener(mOnClickListener);
			// Gives navi_yaodb2 a distinct background; mOnClickListener drops clicks from this
			// same view.
			mNaviYao2.setBackgroundResource(R.color.fushi_bg_red_home_unfocus);
		}

		// Resumes unless hidden, so a hidden fragment whose view is rebuilt stays paused.
		if (mFuYaoView != null && !this.isHidden()) {
			mFuYaoView.onResume();
		}
		return mFuYaoView.getMainView();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mFuYaoView != null) {
			mFuYaoView.onDestroy();
		}
		mFuYaoView = null;
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i(TAG, "onHiddenChanged, " + hidden);
		if (mFuYaoView != null) {
			if (hidden) {
				mFuYaoView.onStop();
			} else {
				mFuYaoView.onResume();
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		if (mFuYaoView != null) {
			// Pauses the view when the fragment's view is torn down, but keeps the FuYaoView
			// object so the next onCreateView reuses it and resumes it if not hidden.
			mFuYaoView.onPause();
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		if (mFuYaoView != null) {
			mFuYaoView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		if (mFuYaoView != null) {
			mFuYaoView.onStop();
		}
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		if(mFuYaoView != null){
			// The view's own result is ignored, so this fragment always reports the key as not
			// consumed.
			mFuYaoView.onKeyDown(keyCode);
		}
		return false;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		// The hidden check keeps a hidden fragment from resuming its view when the activity
		// resumes.
		if (mFuYaoView != null && !this.isHidden()) {
			mFuYaoView.onResume();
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
	
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks from navi_yaodb2 are filtered out; only the other navigation ids reach the
			// bottom listener.
			if(null != mListenerBottom && v.getId() != R.id.navi_yaodb2){
				mListenerBottom.click(v.getId());
			}
		}
	};
}

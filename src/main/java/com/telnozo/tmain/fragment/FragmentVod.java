/*
 * Hosts a VodView inside a fragment and passes lifecycle, key and menu events on to it. The view
 * is built once, on the first onCreateView, and reused until onDestroy sets it to null. Its column
 * comes from the constructor, or from the arguments Bundle when one is present. The top line and
 * bottom navigation bars are shown only when both listeners were supplied. Clicks on the three
 * navigation views are passed to the bottom listener by view id.
 */
package com.telnozo.tmain.fragment;

import android.annotation.SuppressLint;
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
import com.telnozo.view.vod.VodView;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.utils.ModelUtils;

public class FragmentVod extends FragmentBase {
	private static final String TAG = "FragmentVod";

	private VodView mVodView = null;
	private SlidingMenuClickListener mListener = null;
	private BottomClickListener mListenerBottom = null;
	private View mNaviHome2 = null;
	private View mNaviYao2 = null;
	private View mNaviCity2 = null;
	private View mNaviBottom = null;
	private View mNaviTop = null;

	public FragmentVod() {
	}

	/**
	 * Sets the listeners only as fields, not in the arguments Bundle, so an instance the framework
	 * re-creates through the no-arg constructor has null listeners and hides its navigation bars.
	 */
	public FragmentVod(SlidingMenuClickListener listener,BottomClickListener listenerBtm,ColumnBean columnBean) {
		mListener = listener;
		mListenerBottom = listenerBtm;
		this.columnBean = columnBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// When arguments exist, the column built from their ColumnItemEntry replaces any
		// columnBean passed to the constructor.
		Bundle bundle = getArguments();

		if(bundle != null) {
			// 获取打包在arguments中的参数
			ColumnItemEntry entry = (ColumnItemEntry) (bundle.getSerializable("params_menu_type"));
			columnBean = ModelUtils.getCMSColumnBean(entry);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		// Guarded so a view re-created after onDestroyView returns the same VodView main view with
		// its listeners already attached; only onDestroy clears it.
		if (mVodView == null) {
			mVodView = new VodView(getActivity(), LayoutInflater.from(getActivity()).inflate(R.layout.vod, null), mListener,columnBean);

			mNaviTop = mVodView.getMainView().findViewById(R.id.up_line);
			mNaviBottom = mVodView.getMainView().findViewById(R.id.navi_bottom);
			mNaviHome2 = mVodView.getMainView().findViewById(R.id.navi_home2);
			mNaviYao2 = mVodView.getMainView().findViewById(R.id.navi_yaodb2);
			mNaviCity2 = mVodView.getMainView().findViewById(R.id.navi_city2);
			mNaviHome2.setOnClickListener(mOnClickListener);
			mNaviYao2.setOnClickListener(mOnClickListener);
			mNaviCity2.setOnClickListener(mOnClickListener);
		}

		// Both listeners must be non-null for the bars to show; for example, the no-arg
		// constructor leaves both null, so the top and bottom bars are GONE.
		if (mListenerBottom != null && mListener != null) {
			mNaviBottom.setVisibility(View.VISIBLE);
			mNaviTop.setVisibility(View.VISIBLE);
		} else {
			mNaviBottom.setVisibility(View.GONE);
			mNaviTop.setVisibility(View.GONE);
		}

		return mVodView.getMainView();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mVodView != null) {
			mVodView.onDestroy();
		}
		// Clearing the reference lets a later onCreateView build a fresh VodView, and makes the
		// other callbacks skip the destroyed one.
		mVodView = null;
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
		if (mVodView != null) {
			mVodView.onStop();
		}
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");

		// Returns VodView's answer to the key, or false (not consumed) when no view exists yet or
		// it has been destroyed.
		return (mVodView != null) ? mVodView.onKeyDown(keyCode) : false;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (mVodView != null) {
			mVodView.onResume();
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
		// Opening the sliding menu asks the VodView to hide the input method; this does nothing
		// before the view is built.
		if (mVodView != null)
			mVodView.hideInputMethod();
	}

	/**
	 * Passes on every click from the three navigation views, with no filter, as the clicked view's
	 * id; does nothing when no bottom listener was given.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != mListenerBottom) {
				mListenerBottom.click(v.getId());
			}
		}
	};
}

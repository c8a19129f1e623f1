package com.telnozo.tmain.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.tmain.BottomClickListener;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.live.LiveView;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.utils.ModelUtils;

/**
 * Fragment that hosts a LiveView (layout "live", as FragmentActivitys) and forwards its
 * navigation buttons to a BottomClickListener.
 */
@SuppressLint("ValidFragment")
public class FragmentLive extends FragmentBase {
	private static final String TAG = "FragmentLive";

	private LiveView mLiveView = null;
	private SlidingMenuClickListener mListener = null;
	private BottomClickListener mListenerBottom = null;

	public FragmentLive() {
	}

	public FragmentLive(SlidingMenuClickListener listener, BottomClickListener listenerBtm, ColumnBean columnBean) {
		mListener = listener;
		mListenerBottom = listenerBtm;
		this.columnBean = columnBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			ColumnItemEntry entry = (ColumnItemEntry) (bundle.getSerializable("params_menu_type"));
			columnBean = ModelUtils.getCMSColumnBean(entry);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		if (mLiveView == null) {
			mLiveView = new LiveView(getActivity(), LayoutInflater.from(getActivity()).inflate(R.layout.live, null), mListener, columnBean);

			mLiveView.getMainView().findViewById(R.id.navi_home2).setOnClickListener(mOnClickListener);
			mLiveView.getMainView().findViewById(R.id.navi_yaodb2).setOnClickListener(mOnClickListener);
			mLiveView.getMainView().findViewById(R.id.navi_city2).setOnClickListener(mOnClickListener);
		}
		ViewGroup p = (ViewGroup) mLiveView.getMainView().getParent();
		if (p != null) {
			p.removeView(mLiveView.getMainView());
		}
		return mLiveView.getMainView();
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
	public void onStop() {
		Log.i(TAG, "onStop");
		if (mLiveView != null) {
			mLiveView.onStop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mLiveView != null) {
			mLiveView.onDestroy();
		}
		mLiveView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return (mLiveView != null) ? mLiveView.onKeyDown(keyCode) : false;
	}

	@Override
	public void onOpenMenu() {
		if (mLiveView != null)
			mLiveView.hideInputMethod();
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != mListenerBottom) {
				mListenerBottom.click(v.getId());
			}
		}
	};
}

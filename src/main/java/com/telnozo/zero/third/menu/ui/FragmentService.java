package com.telnozo.zero.third.menu.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.view.home.ServiceView;

/**
 * 服务(办事)页：承载ServiceView，没有侧滑、菜单设置和底导的监听
 */
public class FragmentService extends FragmentBase {
	private static final String TAG = FragmentService.class.getSimpleName();

	private ServiceView mServiceView = null;

	/**
	 * @param param 未使用
	 */
	public static FragmentService newInstance(String param) {
		return new FragmentService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		if (mServiceView == null) {
			mServiceView = new ServiceView(getActivity(), null, null, null);
		}
		ViewGroup p = (ViewGroup) mServiceView.getMainView().getParent();
		if (p != null) {
			p.removeView(mServiceView.getMainView());
		}
		return mServiceView.getMainView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mServiceView != null) {
			mServiceView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		if (mServiceView != null) {
			mServiceView.onDestroy();
		}
		mServiceView = null;
		super.onDestroy();
	}

	@Override
	public void onOpenMenu() {
		if (mServiceView != null)
			mServiceView.hideInputMethod();
	}
}

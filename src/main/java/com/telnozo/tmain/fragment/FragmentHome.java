package com.telnozo.tmain.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.view.home.HomeView;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.utils.ModelUtils;

/**
 * 首页：承载HomeView。由MainActivity的底部Tab创建，栏目在arguments的"params_menu_type"中；
 * 没有侧滑、菜单设置和底导的监听
 */
public class FragmentHome extends FragmentBase {
	private static final String TAG = "FragmentHome";

	private HomeView mHomeView = null;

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
		if (mHomeView == null) {
			mHomeView = new HomeView(getActivity(), null, null, null);
		}
		ViewGroup p = (ViewGroup) mHomeView.getMainView().getParent();
		if (p != null) {
			p.removeView(mHomeView.getMainView());
		}
		return mHomeView.getMainView();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (mHomeView != null) {
			mHomeView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mHomeView != null) {
			mHomeView.onDestroy();
		}
		mHomeView = null;
		super.onDestroy();
	}

	@Override
	public void onOpenMenu() {
		if (mHomeView != null)
			mHomeView.hideInputMethod();
	}
}

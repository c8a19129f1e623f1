package com.telnozo.zero.third.menu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.view.widget.WidgetListNoImg;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.utils.ModelUtils;

/**
 * 无图列表栏目：在layout_grid_view的容器里放一个WidgetListNoImg（同FragmentGridView放WidgetBlock）
 */
public class FragmentNoImageList extends FragmentBase {
	private static final String TAG = FragmentNoImageList.class.getSimpleName();
	private ColumnItemEntry columnItemEntry;
	private WidgetListNoImg mWidget;
	private View v;

	/**
	 * 新建实例
	 */
	public static FragmentNoImageList newInstance(ColumnItemEntry columnItemEntry) {
		FragmentNoImageList f = new FragmentNoImageList();
		f.columnItemEntry = columnItemEntry;
		f.columnBean = ModelUtils.getCMSColumnBean(columnItemEntry);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			columnItemEntry = (ColumnItemEntry) bundle.getSerializable("params_menu_type");
			columnBean = ModelUtils.getCMSColumnBean(columnItemEntry);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		if (v == null) {
			v = inflater.inflate(R.layout.layout_grid_view, container, false);
			LinearLayout ll_container = (LinearLayout) v.findViewById(R.id.ll_container);
			mWidget = new WidgetListNoImg(getActivity(), columnBean, columnItemEntry.adstatus == 1);
			mWidget.columnId = columnBean.getId();
			ll_container.addView(mWidget.mMainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ViewGroup p = ((ViewGroup) v.getParent());
		if (p != null) {
			p.removeView(v);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWidget != null) {
			mWidget.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWidget != null) {
			mWidget.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mWidget != null) {
			mWidget.onStop();
		}
	}

	@Override
	public void onDestroy() {
		if (mWidget != null) {
			mWidget.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mWidget != null) {
			mWidget.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return mWidget != null && mWidget.onKeyDown(keyCode);
	}
}

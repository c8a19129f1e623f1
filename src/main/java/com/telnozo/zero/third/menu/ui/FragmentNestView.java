package com.telnozo.zero.third.menu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.view.widget.NestView;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.utils.ModelUtils;

/**
 * 只放一个NestView的栏目：在layout_grid_view的容器里放子类新建的NestView（同FragmentGridView放WidgetBlock），
 * 并把生命周期、按键和返回结果交给它
 */
public abstract class FragmentNestView extends FragmentBase {
	private final String TAG = getClass().getSimpleName();
	protected ColumnItemEntry columnItemEntry;
	private NestView mWidget;
	private View v;

	/**
	 * 新建本栏目的NestView
	 */
	protected abstract NestView createWidget();

	protected void setColumn(ColumnItemEntry columnItemEntry) {
		this.columnItemEntry = columnItemEntry;
		columnBean = ModelUtils.getCMSColumnBean(columnItemEntry);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = savedInstanceState;
		}
		if (bundle != null) {
			setColumn((ColumnItemEntry) bundle.getSerializable("params_menu_type"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("params_menu_type", columnItemEntry);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		if (v == null) {
			v = inflater.inflate(R.layout.layout_grid_view, container, false);
			LinearLayout ll_container = (LinearLayout) v.findViewById(R.id.ll_container);
			mWidget = createWidget();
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

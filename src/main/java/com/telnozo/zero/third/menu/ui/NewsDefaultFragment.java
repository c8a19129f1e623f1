package com.telnozo.zero.third.menu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.xinyu.R;

/**
 * 不支持的栏目类型的默认页：居中显示一行文字
 */
public class NewsDefaultFragment extends FragmentBase {
	private String text;

	/**
	 * @param text 显示的文字，为空时显示"暂无数据"
	 */
	public static NewsDefaultFragment newInstance(String text) {
		NewsDefaultFragment f = new NewsDefaultFragment();
		f.text = text;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setText(TextUtils.isEmpty(text) ? getString(R.string.brarefen_data_nodata) : text);
		return tv;
	}
}

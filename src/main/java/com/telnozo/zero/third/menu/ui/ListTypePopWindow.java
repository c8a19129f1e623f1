package com.telnozo.zero.third.menu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnozo.zero.third.menu.adapter.AddMenuAdapter;
import com.telnozo.zero.third.menu.adapter.SwitchMenuAdapter;
import com.telnozo.zero.third.menu.logic.ColumnListMenuManager;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目编辑弹窗：上面是菜单中的栏目（点击移出菜单，第一个不能移出），下面是其他栏目（点击加入菜单）。
 * 关闭时把栏目列表（菜单中的在前）保存到本地，再通知IPopDismissListener
 */
public class ListTypePopWindow extends PopupWindow {

	/**
	 * 栏目编辑的监听，由两个栏目Adapter持有
	 */
	public interface IOnMenuChangeListener {
	}

	private List<ColumnItemEntry> inMenu = new ArrayList<ColumnItemEntry>();
	private List<ColumnItemEntry> others = new ArrayList<ColumnItemEntry>();
	private SwitchMenuAdapter switchMenuAdapter;
	private AddMenuAdapter addMenuAdapter;

	public ListTypePopWindow(Context context, List<ColumnItemEntry> columns,
			final FragmentMultiColumnMenu.IPopDismissListener dismissListener) {
		super(context);
		for (ColumnItemEntry entry : columns) {
			if (entry.isInMenu || entry.isselect == 1) {
				inMenu.add(entry);
			} else {
				others.add(entry);
			}
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(createLabel(context, "我的栏目"));
		GridView gvMenu = createGrid(context);
		root.addView(gvMenu);
		root.addView(createLabel(context, "点击添加更多栏目"));
		GridView gvOthers = createGrid(context);
		root.addView(gvOthers);

		switchMenuAdapter = new SwitchMenuAdapter(context, inMenu, null, 0);
		gvMenu.setAdapter(switchMenuAdapter);
		addMenuAdapter = new AddMenuAdapter(context, others, null);
		gvOthers.setAdapter(addMenuAdapter);

		gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					return;
				}
				ColumnItemEntry entry = inMenu.remove(position);
				entry.isInMenu = false;
				others.add(entry);
				switchMenuAdapter.notifyDataSetChanged();
				addMenuAdapter.notifyDataSetChanged();
			}
		});
		gvOthers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ColumnItemEntry entry = others.remove(position);
				entry.isInMenu = true;
				inMenu.add(entry);
				switchMenuAdapter.notifyDataSetChanged();
				addMenuAdapter.notifyDataSetChanged();
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				ArrayList<ColumnItemEntry> all = new ArrayList<ColumnItemEntry>();
				for (ColumnItemEntry entry : inMenu) {
					entry.isInMenu = true;
					all.add(entry);
				}
				all.addAll(others);
				ColumnListMenuManager.getInstance().saveLocalNewsColumn(all);
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	private static TextView createLabel(Context context, String text) {
		TextView tv = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(text);
		return tv;
	}

	private static GridView createGrid(Context context) {
		GridView gv = new GridView(context);
		gv.setNumColumns(4);
		return gv;
	}

	/**
	 * 当前显示的栏目页
	 */
	public void setCurrentSelectedPage(int index) {
		switchMenuAdapter.setCheckPosition(index);
	}

	public void showPopupWindow(View anchor) {
		showAsDropDown(anchor);
	}
}

package com.telnozo.zero.third.menu.ui;

import com.telnozo.view.widget.NestView;
import com.telnozo.view.widget.WidgetListNoImg;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

/**
 * 无图列表栏目：放一个WidgetListNoImg
 */
public class FragmentNoImageList extends FragmentNestView {

	/**
	 * 新建实例
	 */
	public static FragmentNoImageList newInstance(ColumnItemEntry columnItemEntry) {
		FragmentNoImageList f = new FragmentNoImageList();
		f.setColumn(columnItemEntry);
		return f;
	}

	@Override
	protected NestView createWidget() {
		return new WidgetListNoImg(getActivity(), columnBean, columnItemEntry.adstatus == 1);
	}
}

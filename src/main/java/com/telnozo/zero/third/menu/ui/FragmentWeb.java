package com.telnozo.zero.third.menu.ui;

import com.telnozo.view.widget.NestView;
import com.telnozo.view.widget.WidgetWeb;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

/**
 * 网页栏目(listtype 3)：放一个WidgetWeb，打开栏目的url
 */
public class FragmentWeb extends FragmentNestView {

	/**
	 * 新建实例
	 */
	public static FragmentWeb newInstance(ColumnItemEntry columnItemEntry) {
		FragmentWeb f = new FragmentWeb();
		f.setColumn(columnItemEntry);
		return f;
	}

	@Override
	protected NestView createWidget() {
		return new WidgetWeb(getActivity(), columnItemEntry.url, false);
	}
}

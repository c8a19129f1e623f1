package com.telnozo.zero.third.menu.ui;

import com.telnozo.view.widget.NestView;
import com.telnozo.view.widget.SingleWidgetList;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

/**
 * 活动列表栏目(listtype 5)：放一个SingleWidgetList，同WidgetContent对列表样式5的处理
 */
public class FragmentActivityList extends FragmentNestView {

	/**
	 * 新建实例
	 */
	public static FragmentActivityList newInstance(ColumnItemEntry columnItemEntry) {
		FragmentActivityList f = new FragmentActivityList();
		f.setColumn(columnItemEntry);
		return f;
	}

	@Override
	protected NestView createWidget() {
		return new SingleWidgetList(getActivity(), columnBean, columnItemEntry.adstatus == 1);
	}
}

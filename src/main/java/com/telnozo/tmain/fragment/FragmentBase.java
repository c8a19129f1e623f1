package com.telnozo.tmain.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;

/**
 * tmain和菜单页面的Fragment基类：栏目数据、按键和打开侧滑菜单的回调
 */
public class FragmentBase extends Fragment {

	protected ColumnBean columnBean = null;

	/**
	 * @return true表示已处理该按键
	 */
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	/**
	 * 侧滑菜单打开时回调
	 */
	public void onOpenMenu() {
	}

	/**
	 * 改变子页面title的颜色：邻居电台用它的主题色
	 */
	protected void changeSubTitleColor(View v) {
		if (null != v) {
			if (NeighborLogic.getInstance().isNeighbor(getActivity())) {
				NeighborEntry ne = NeighborLogic.getInstance().getCurrentNeighbor(getActivity());
				v.setBackgroundColor(Color.parseColor(ne.appcolor));
			} else {
				v.setBackgroundResource(R.color.red_background);
			}
		}
	}
}

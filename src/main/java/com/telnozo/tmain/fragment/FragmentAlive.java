/*
 * Fragment that shows a WidgetContent for the column passed at construction. Clicks on its home,
 * yaodb and city navigation views go to the bottom listener. The WidgetContent is built once in
 * onCreateView and kept when the view is rebuilt. Stop, resume, key and activity-result events are
 * passed to it, and onDestroy destroys and drops it. The bottom navigation bar is hidden for one
 * menu type.
 */
package com.telnozo.tmain.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.tmain.BottomClickListener;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.widget.WidgetContent;
import com.telnozo.xinyu.R;

public class FragmentAlive extends FragmentBase {
	private static final String TAG = "FragmentAlive";
	private WidgetContent mWidgetContent = null;
	private SlidingMenuClickListener mListener = null;
	private BottomClickListener mListenerBottom = null;
	private View mNaviHome2 = null;
	private View mNaviYao2 = null;
	private View mNaviCity2 = null;
	private View mNaviBottom = null;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// All three navigation views report their id, and clicks are ignored when no listener
			// was given.
			if (mListenerBottom != null) {
				mListenerBottom.click(v.getId());
			}
		}
	};
	
	public FragmentAlive(SlidingMenuClickListener listener, BottomClickListener listenerBtm, ColumnBean columnBean) {
		super();
		this.mListener = listener;
		this.mListenerBottom = listenerBtm;
		// Kept in the inherited columnBean field for the WidgetContent and for the menu-type
		// check.
		this.columnBean = columnBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Built once, so a rebuilt view returns the same root with the bar's visibility already
		// set.
		if (mWidgetContent == null) {
			mWidgetContent = new WidgetContent(getActivity(), mListener, columnBean);
			mNaviHome2 = mWidgetContent.getMainView().findViewById(R.id.navi_home2);
			mNaviYao2 = mWidgetContent.getMainView().findViewById(R.id.navi_yaodb2);
			mNaviCity2 = mWidgetContent.getMainView().findViewById(R.id.navi_city2);
			
			mNaviBottom = mWidgetContent.getMainView().findViewById(R.id.navi_bottom);
			// 菜单类型810时隐藏底部导航
			if (columnBean != null && columnBean.getMenuEnum() == 810) {
				mNaviBottom.setVisibility(View.GONE);
			}
			
			mNaviHome2.setOnClickListener(mOnClickListener);
			mNaviYao2.setOnClickListener(mOnClickListener);
			mNaviCity2.setOnClickListener(mOnClickListener);
		}
		return mWidgetContent.getMainView();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mWidgetContent != null) {
			mWidgetContent.onDestroy();
		}
		// Nulled so a later onCreateView builds a new WidgetContent.
		mWidgetContent = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		if (mWidgetContent != null) {
			mWidgetContent.onStop();
		}
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		if (mWidgetContent != null) {
			mWidgetContent.onKeyDown(keyCode);
		}
		// Reports the key as unhandled, whatever WidgetContent does with it.
		return false;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (mWidgetContent != null) {
			mWidgetContent.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onOpenMenu() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only while the WidgetContent exists, so any result arriving after
		// onDestroy is dropped.
		if (mWidgetContent != null) {
			mWidgetContent.onActivityResult(requestCode, resultCode, data);
		}
	}

}

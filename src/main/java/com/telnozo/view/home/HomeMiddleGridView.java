/*
 * Builds a titled grid section of a home screen and fills it from a HomeBean. The constructor
 * inflates the layout, attaches a GridAdapter that starts empty, and wires the "more" label and
 * item taps to HomeView's click handlers. Those handlers receive whichever bean setColumnBean last
 * stored. Before the first setColumnBean call, mHomeBean is still null.
 */
package com.telnozo.view.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.widget.GridViewInScrollView;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.menu.MenuBean;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.view.adapter.GridAdapter;
import com.telnozo.view.adapter.GridItemBean;
import com.telnozo.xinyu.R;

import java.util.ArrayList;

public class HomeMiddleGridView
{

	private static final String TAG = HomeMiddleGridView.class.getSimpleName();

	public View mMainView = null;

	private View mViewTitleLine;
	private TextView mTitleView;
	private TextView mMore;
	private GridViewInScrollView mGridView;
	private HomeBean mHomeBean;
	private GridAdapter mGridAdapter;

	private MenuSetListener mMenuSetListener = null;

	public HomeMiddleGridView(final Context context, MenuSetListener listener)
	{
		// Inflated without a parent, so the caller must attach mMainView to its own container.
		mMainView = LayoutInflater.from(context).inflate(R.layout.home_middle_grid, null);
		mMenuSetListener = listener;

		mViewTitleLine = mMainView.findViewById(R.id.middle_title_line);
		// Hidden until setColumnBean sees a non-empty title.
		mViewTitleLine.setVisibility(View.GONE);
		mTitleView = (TextView) mMainView.findViewById(R.id.middle_title);
		mMore = (TextView) mMainView.findViewById(R.id.middle_more);
		mGridView = (GridViewInScrollView) mMainView.findViewById(R.id.middle_grid);

		// Created with a null list; setColumnBean supplies the items.
		mGridAdapter = new GridAdapter(context, null);
		mGridView.setAdapter(mGridAdapter);

		mMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				HomeView.processClickMore(context, mMenuSetListener, mHomeBean);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
			{
				// The grid position is passed unchanged as the index into the bean's list. The
				// cast needs the inflating context to be an Activity, or it throws
				// ClassCastException.
				HomeView.processClickItem((Activity) mMainView.getContext(), mMenuSetListener, mHomeBean, index);
			}
		});
	}

	public void setColumnBean(HomeBean home)
	{
		// A null bean is ignored, so the grid keeps showing its previous content.
		if (home != null)
		{
			mHomeBean = home;
			if (TextUtils.isEmpty(mHomeBean.title))
			{
				mViewTitleLine.setVisibility(View.GONE);
			}
			else
			{
				mViewTitleLine.setVisibility(View.VISIBLE);
			}
			mTitleView.setText(mHomeBean.title);
			if (mHomeBean.menuBean == null)
			{
				mMore.setVisibility(View.GONE);
			}
			else
			{
				mMore.setVisibility(View.VISIBLE);
			}
			ArrayList<GridItemBean> listItem = new ArrayList<GridItemBean>();

			// Type 0 maps media entries to a title and small image. Any other type maps menu
			// entries to a title and pic. A null source list leaves the grid empty.
			if (mHomeBean.type == 0)
			{
				if (mHomeBean.listMedia != null)
				{
					for (MediaBean media : mHomeBean.listMedia)
					{
						GridItemBean bean = new GridItemBean(media.getTitle(), media.getImgSmallUrl());
						listItem.add(bean);
					}
				}
			}
			else
			{
				if (mHomeBean.listMenu != null)
				{
					for (MenuBean menu : mHomeBean.listMenu)
					{
						GridItemBean bean = new GridItemBean(menu.title, menu.pic);
						listItem.add(bean);
					}
				}
			}
			// Each call replaces the adapter's whole list with the freshly built items.
			mGridAdapter.setList(listItem);
		}
	}

}

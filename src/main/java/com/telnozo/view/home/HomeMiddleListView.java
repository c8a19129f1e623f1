/*
 * Builds a home-page section with a title row, a "more" link and a vertical list whose rows are
 * drawn by ListAdapter. setColumnBean hands the bean's media list to the adapter. Tapping a row
 * copies the chosen media item into the SDK's MediaBean and starts PlayerVideo with it. "More"
 * goes through HomeView.processClickMore using the stored bean.
 */
package com.telnozo.view.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.player.PlayerVideo;
import com.base.widget.ListViewInScrollView;
import com.telnozo.cms.home.HomeBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.tmain.MenuSetListener;
import com.telnozo.view.adapter.ListAdapter;
import com.telnozo.xinyu.R;

/**
 * home的列表结构；首页 视图结构为：标题，更多（更多也有更大布局可能），列表
 */
public class HomeMiddleListView {

	private static final String TAG = "HomeMiddleListView";

	/**
	 * 主视图
	 */
	public View mMainView = null;

	/**
	 * 菜单设置回调接口
	 */
	private MenuSetListener mMenuSetListener = null;
	/**
	 * 标题行分割线
	 */
	private View mViewTitleLine;

	/**
	 * 标题
	 */
	private TextView mTitleView;

	/**
	 * 更多
	 */
	private TextView mMore;

	/**
	 * 图片和标题列表
	 */
	private ListViewInScrollView mListView;
	
	private ListAdapter mListAdapter;

	/**
	 * 首页实体类
	 */
	private HomeBean mHomeBean;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param menuSetListener
	 *            菜单设置接口
	 */
	public HomeMiddleListView(final Context context,
			MenuSetListener menuSetListener) {
		mMainView = LayoutInflater.from(context).inflate(
				R.layout.home_middle_list, null);
		mMenuSetListener = menuSetListener;
		
		  mViewTitleLine = mMainView.findViewById(R.id.middle_title_line);
		  mViewTitleLine.setVisibility(View.GONE);
		mTitleView = (TextView) mMainView.findViewById(R.id.middle_title);
		mMore = (TextView) mMainView.findViewById(R.id.middle_more);
		mListView = (ListViewInScrollView) mMainView
				.findViewById(R.id.middle_list);
		// Created with a null list; the rows only come from setColumnBean through setList.
		mListAdapter = new ListAdapter(context, null);
		mListView.setAdapter(mListAdapter);

		mMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeView.processClickMore(context, mMenuSetListener, mHomeBean);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps made before data arrives, or at positions past the end of the media list,
				// are ignored.
				if (mHomeBean != null && mHomeBean.listMedia != null && position < mHomeBean.listMedia.size() ) {
					openMedia(mHomeBean.listMedia.get(position));		
				}
			}
		});
	}
	
	/**
	 * Copies only the id, title and column id into the SDK media bean, tags it with meta 5, and
	 * launches PlayerVideo with the bean under the "BEAN" extra. A null bean is logged and
	 * dropped.
	 */
	private void openMedia(MediaBean bean) {
		if (bean == null) {
			Log.w(TAG, "openMedia, bean = null");
			return ;
		}
		
		Log.i(TAG, "openMedia");
		com.telnozo.sdk.media.MediaBean mb = new com.telnozo.sdk.media.MediaBean();
		mb.setId(bean.getId());
		mb.setTitle(bean.getTitle());
		mb.setColumnId(bean.getColumnId());
		mb.setMeta(5);

		if (5 != mb.getMeta()
				&& mb.getMeta() != 0) {
			Log.w(TAG,
					"clickMedia,dismatch meta = " + mb.getMeta()
							+ ", title = " + bean.getTitle());
			return;
		}
		Intent intent = new Intent(mMainView.getContext(), PlayerVideo.class);
		intent.putExtra("BEAN", mb);
		mMainView.getContext().startActivity(intent);
	}

	/**
	 * 设置标题项对应的栏目信息对象，重新设置数据时，会清空此前处理情况
	 * 
	 * @param bean
	 *            标题项对应的栏目信息对象
	 */
	public void setColumnBean(HomeBean bean) {
		
		// The bean must not be null, since its title is read at once. The title divider appears
		// only for a non-empty title, and setList replaces whatever the adapter showed before.
		mHomeBean = bean;

		  if(TextUtils.isEmpty(mHomeBean.title)){
			  mViewTitleLine.setVisibility(View.GONE);
		  }else{
			  mViewTitleLine.setVisibility(View.VISIBLE);
		  }

		mTitleView.setText(bean.title);

		mListAdapter.setList(mHomeBean.listMedia);

	}

	
}

/*
 * Builds a screen that shows one parent column's content in a container, either directly or under
 * a horizontal strip of child columns fetched in the background. The constructor inflates the
 * layout and wires the buttons, then checkPidColumnBean uses the parent's menu enum to choose
 * between fetching child columns (getColumns) and building the parent's own content (setContent).
 * Each content view that setContent builds is kept in mNestViewList, tagged with its column id, so
 * changeColumn can reattach a cached view instead of building it again. checkUpload and
 * checkBackVisible run after each content change, so the upload and web-back buttons match the
 * current column and view. Lifecycle, key and activity-result calls go to the current nest view,
 * and onDestroy destroys every cached one.
 */
package com.telnozo.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.SWToast;
import com.base.widget.HorizontalListView;
import com.base.widget.HorizontalListViewAdapter;
import com.base.widget.NestInterface;
import com.telnozo.cms.column.ColumnAsyncTaskDoneListener;
import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.column.ColumnManager;
import com.telnozo.cms.column.ColumnTask;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.tmain.ActivityNetUploads;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.upload.ActivityUploading;
import com.telnozo.weilive.ActionBarPopWindow;
import com.telnozo.weilive.WeLiveView;
import com.telnozo.xinyu.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class WidgetContent implements NestInterface {

	private final static String TAG = "WidgetContent";

	private View mMainView = null;
	private SlidingMenuClickListener mListener = null;
	private HorizontalListView mColumnListView = null;

	private HorizontalListViewAdapter mColumnAdapter = null;
	/**
	 * Position of the selected child in mColumnBeanList; set to 0 each time a non-empty child list
	 * arrives.
	 */
	private int mColumnIndex = 0;
	/**
	 * Child column being shown; while it is null, checkUpload uses the parent column's upload flag
	 * instead.
	 */
	private ColumnBean mCurColumnBean = null;

	private TextView mTitleView = null;
	/**
	 * Replaced as a whole by the parsed task result in getColumns; strip clicks index into it by
	 * position.
	 */
	private ArrayList<ColumnBean> mColumnBeanList = new ArrayList<ColumnBean>();
	private Object mSyncObject = new Object();
	/**
	 * Cleared by onDestroy so that a column request finishing later is ignored.
	 */
	private boolean mRunning = true;

	private View mUploadTo = null;
	private View mUploadMy = null;
	private View mWebBack = null;
	private View mWeiLive = null;

	/**
	 * Parent column of this screen; when null, the upload screen gets column id -1 and
	 * checkPidColumnBean chooses no content.
	 */
	private ColumnBean mPidColumnBean = null;

	private RelativeLayout mContentContainer = null;

	private NestView mCurNestView = null;
	/**
	 * Holds every content view created by setContent. changeColumn finds entries by columnId,
	 * onDestroy destroys them all, and this class never removes any.
	 */
	private ArrayList<NestView> mNestViewList = new ArrayList<NestView>();
	private ActionBarPopWindow actionBarPopMenu;

	/**
	 * Passes isCity as false, so the live button stays hidden and the city fallback list is not
	 * built.
	 */
	public WidgetContent(Context context,
			SlidingMenuClickListener listener, ColumnBean columnBean) {
		this(context, listener, columnBean, false);

	}

	/**
	 * Sets up the views first, because checkPidColumnBean at the end may build content into
	 * mContentContainer or start the column fetch.
	 */
	public WidgetContent(Context context,
			SlidingMenuClickListener listener, ColumnBean columnBean, boolean isCity) {

		mMainView = LayoutInflater.from(context).inflate(R.layout.nestcontent,
				null);

		mPidColumnBean = columnBean;
		mListener = listener;

		mTitleView = (TextView) mMainView.findViewById(R.id.up_title);

		mUploadMy = mMainView.findViewById(R.id.upload_my);
		mUploadTo = mMainView.findViewById(R.id.upload_to);
		mWeiLive = mMainView.findViewById(R.id.wei_live);

		mUploadMy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user's own uploads open only when validUserAuth returns true; otherwise the
				// click stops here.
				if(!UserManager.validUserAuth((Activity)mMainView.getContext(), 0)){
					return;
				}
				
				mMainView.getContext().startActivity(
						new Intent(mMainView.getContext(),
								ActivityNetUploads.class));
				((Activity) mMainView.getContext()).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}

		});

		mUploadTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Uploading needs logged-in user info; without it a login toast is shown and
				// nothing opens.
				if(UserManager.getManager().getUserInfo() == null){
					SWToast.getToast().toast(R.string.login_request, 1);
					return;
				}
				
				mMainView.getContext().startActivity(
						new Intent(mMainView.getContext(),
								ActivityUploading.class)
								.putExtra(
										"columnId",
										mPidColumnBean == null ? -1
												: mPidColumnBean.getId())

				);
				((Activity) mMainView.getContext()).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		mWeiLive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		mWebBack = mMainView.findViewById(R.id.webback);
		// Steps the current WidgetWeb back one page and then rechecks the button, since going back
		// can leave no earlier page.
		mWebBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((mCurNestView != null)
						&& (mCurNestView instanceof WidgetWeb)) {
					WidgetWeb widgetWeb = (WidgetWeb) mCurNestView;
					widgetWeb.back();

					checkBackVisible();
				}
			}

		});

		mColumnListView = (HorizontalListView) mMainView
				.findViewById(R.id.column_listview);

		mColumnAdapter = new HorizontalListViewAdapter(context,
				R.layout.horizontal_column_item,
				R.id.horizontal_column_item_text,
				R.drawable.filter_column_focus,
				R.drawable.filter_column_unfocus, context.getResources()
						.getColor(R.color.fushi_text_black_title), context
						.getResources().getColor(R.color.fushi_text_black_title));

		mColumnListView.setAdapter(mColumnAdapter);
		mColumnListView.setVisibility(View.GONE);

		mColumnListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapter, View v,
							int position, long id) {
						Log.i(TAG, "mColumnListView, onItemClick, position = "
								+ position + ", mColumnIndex = " + mColumnIndex);
						// A tap on the already selected item does nothing; any other tap moves the
						// selection and highlight and switches the content to that child column.
						if (mColumnIndex != position) {
							mColumnIndex = position;
							mCurColumnBean = mColumnBeanList.get(mColumnIndex);
							mColumnAdapter.setSelected(v, mColumnIndex);
							mColumnAdapter.notifyDataSetChanged();
							changeColumn();
						}
					}
				});

		mContentContainer = (RelativeLayout) mMainView
				.findViewById(R.id.container);

		View drawerChangeBtn = mMainView.findViewById(R.id.drawer_change_btn);
		drawerChangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.click();
			}
		});

		// The live button is shown only in city mode.
		if(isCity){
			mWeiLive.setVisibility(View.VISIBLE);
		}else{
			mWeiLive.setVisibility(View.GONE);
		}
		
		// City mode without a parent column shows a WidgetList built with a null column and a true
		// flag, under a fixed title. checkPidColumnBean below then does nothing, because the
		// parent is null.
		if (isCity && (columnBean == null)) {
			if (mTitleView != null)
				mTitleView.setText(R.string.navi_guangdb2);
			mContentContainer.removeAllViews();
			WidgetList widgetList = new WidgetList(mMainView.getContext(),
					columnBean, true);
			mCurNestView = widgetList;
			mContentContainer.addView(widgetList.mMainView,
					new ViewGroup.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			mNestViewList.add(mCurNestView);

			checkUpload();
			checkBackVisible();
		}

		checkPidColumnBean();
	}

	/**
	 * The back button shows only when the current view is a WidgetWeb that reports it can go back;
	 * any other view, or none, hides it.
	 */
	private void checkBackVisible() {
		if ((mCurNestView != null) && (mCurNestView instanceof WidgetWeb)) {
			WidgetWeb widgetWeb = (WidgetWeb) mCurNestView;
			if (widgetWeb.canBack()) {
				mWebBack.setVisibility(View.VISIBLE);
			} else {
				mWebBack.setVisibility(View.GONE);
			}
		} else {
			mWebBack.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		if ((title != null) && (mTitleView != null)) {
			mTitleView.setText(title);
		}
	}

	/**
	 * The upload buttons follow the isUp flag of the selected child column, or of the parent when
	 * no child is selected, and both hide when neither exists. For example, with a parent whose
	 * isUp is true and a selected child whose isUp is false, the buttons hide.
	 */
	private void checkUpload() {
		if (mCurColumnBean == null) {
			if (mPidColumnBean != null) {
				if (mPidColumnBean.isUp()) {
					mUploadTo.setVisibility(View.VISIBLE);
					mUploadMy.setVisibility(View.VISIBLE);
				} else {
					mUploadTo.setVisibility(View.GONE);
					mUploadMy.setVisibility(View.GONE);
				}
			} else {
				mUploadTo.setVisibility(View.GONE);
				mUploadMy.setVisibility(View.GONE);
			}
		} else {
			if (mCurColumnBean.isUp()) {
				mUploadTo.setVisibility(View.VISIBLE);
				mUploadMy.setVisibility(View.VISIBLE);
			} else {
				mUploadTo.setVisibility(View.GONE);
				mUploadMy.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The title always becomes the parent's title. Menu enum 12 or 400 loads child columns into
	 * the strip, 300 or 500 shows the parent's own content, and any other value leaves the
	 * container as it is.
	 */
	private void checkPidColumnBean() {
		if (mPidColumnBean != null) {
			checkUpload();
			if (mTitleView != null) {
				mTitleView.setText(mPidColumnBean.getTitle());
			}

			switch (mPidColumnBean.getMenuEnum()) {
			case 12:
			case 400:
				getColumns();
				break;
			case 300:
			case 500:
				setContent(mPidColumnBean);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Swaps the parent and runs the selection again. mCurColumnBean keeps the earlier child until
	 * a new non-empty child list arrives, so checkUpload can still read that child's flag.
	 */
	public void setPidColumnBean(ColumnBean columnBean) {
		mPidColumnBean = columnBean;

		checkPidColumnBean();
	}

	/**
	 * Sends the request on a new cached thread pool; done receives the columns and narrows them
	 * with ColumnManager.parseList by the parent's id.
	 */
	private void getColumns() {
		new ColumnTask(new ColumnAsyncTaskDoneListener() {
			@Override
			public void done(ArrayList<ColumnBean> columns) {
				// The task finishes on the UI thread after the request, so the parent column may
				// have been replaced or cleared meanwhile; with none set, or once destroyed, the
				// result is dropped.
				if (mRunning && mPidColumnBean != null) {
					mColumnBeanList = ColumnManager.parseList(columns,
							mPidColumnBean.getId());
					// With a non-empty list, the first child is selected, the strip shows the
					// titles in list order, and changeColumn shows that child. A null or empty
					// list clears the titles and hides the strip.
					if (mColumnBeanList != null && mColumnBeanList.size() > 0) {
						mColumnAdapter.notifyDataSetChanged();
						mColumnIndex = 0;
						mColumnAdapter.setSelected(null, 0);
						mCurColumnBean = mColumnBeanList.get(mColumnIndex);
						mColumnListView.setVisibility(View.VISIBLE);
						ArrayList<String> cl = new ArrayList<String>();
						for (ColumnBean bean : mColumnBeanList) {
							cl.add(bean.getTitle());
						}
						mColumnAdapter.setList(cl);
						changeColumn();
					} else {
						mColumnAdapter.setList(null);
						mColumnListView.setVisibility(View.GONE);
					}
				}
			}
		}).executeOnExecutor(Executors.newCachedThreadPool(),
				new Boolean[] { true });
	}

	/**
	 * Picks the view class by list enum: 1 WidgetList, 2 WidgetBlock, 3 WidgetWeb, 4
	 * WidgetListNoImg, 5 SingleWidgetList, 6 WeLiveView. Each case clears the container, tags the
	 * view with the column id for changeColumn's lookup, fills the container and caches the view.
	 * A null column or any other enum leaves the container alone, but the buttons are still
	 * refreshed at the end.
	 */
	private void setContent(ColumnBean columnBean) {
		if (columnBean != null) {
			switch (columnBean.getListEnum()) {
			case 1:
				mContentContainer.removeAllViews();
				WidgetList widgetList = new WidgetList(mMainView.getContext(),
						columnBean,
						columnBean.getAdstatus() == 1);
				mCurNestView = widgetList;
				mCurNestView.columnId = columnBean.getId();
				mContentContainer.addView(widgetList.mMainView,
						new ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				mNestViewList.add(mCurNestView);

				break;
			case 4:
				mContentContainer.removeAllViews();
				WidgetListNoImg widgetListNoImg = new WidgetListNoImg(
						mMainView.getContext(), columnBean,
						columnBean.getMenuEnum() == 12);
				mCurNestView = widgetListNoImg;
				mCurNestView.columnId = columnBean.getId();
				mContentContainer.addView(widgetListNoImg.mMainView,
						new ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				mNestViewList.add(mCurNestView);

				break;
			case 3:
				mContentContainer.removeAllViews();
				WidgetWeb widgetWeb = new WidgetWeb(mMainView.getContext(),
						columnBean.getUrl(), false);
				// Rechecks the back button each time a page finishes loading, because navigation
				// changes whether going back is possible.
				widgetWeb
						.setFinishedListener(new WidgetWeb.FinishedListener() {

							@Override
							public void finished() {
								checkBackVisible();
							}

						});

				mCurNestView = widgetWeb;
				mCurNestView.columnId = columnBean.getId();
				mContentContainer.addView(widgetWeb.mMainView,
						new ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				mNestViewList.add(mCurNestView);

				break;
			case 2:
				mContentContainer.removeAllViews();
				WidgetBlock widgetBlock = new WidgetBlock(
						mMainView.getContext(), columnBean);
				mCurNestView = widgetBlock;
				mCurNestView.columnId = columnBean.getId();
				mContentContainer.addView(widgetBlock.mMainView,
						new ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				mNestViewList.add(mCurNestView);

				break;
			case 5:
				mContentContainer.removeAllViews();
				SingleWidgetList singleWidgetList = new SingleWidgetList(
						mMainView.getContext(), columnBean,
						columnBean.getAdstatus() == 1);
				mCurNestView = singleWidgetList;
				mCurNestView.columnId = columnBean.getId();
				mContentContainer.addView(singleWidgetList.mMainView,
						new ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				mNestViewList.add(mCurNestView);

				break;
			case 6:
				mContentContainer.removeAllViews();
				WeLiveView weLiveView = new WeLiveView(mMainView.getContext(),
						columnBean);
				mCurNestView = weLiveView;
				mCurNestView.columnId = columnBean.getId();
				mContentContainer.addView(weLiveView.mMainView,
						new ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				mNestViewList.add(mCurNestView);
				
				// The live view is resumed as soon as it is attached; the other new views in this
				// switch are not.
				weLiveView.onResume();
				
				break;
			default:
				break;
			}
		}

		checkUpload();
		checkBackVisible();
	}

	/**
	 * Searches the cache for a view whose columnId equals the current child's id, and the first
	 * match wins. On a miss, setContent builds and caches a new view. On a hit, the view is
	 * reattached, resumed and made current, the buttons are refreshed and a web view is reloaded.
	 */
	private void changeColumn() {
		if (mCurColumnBean != null) {
			mContentContainer.removeAllViews();
			NestView nestView = null;
			for (NestView nestContent : mNestViewList) {
				if (nestContent.columnId == mCurColumnBean.getId()) {
					nestView = nestContent;
					break;
				}
			}

			if (nestView == null) {
				setContent(mCurColumnBean);
			} else {
				mContentContainer.removeAllViews();
				mContentContainer.addView(nestView.mMainView,
						new ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				nestView.onResume();
				mCurNestView = nestView;

				checkUpload();
				checkBackVisible();
				checkWebReload();
			}
		}
	}

	public View getMainView() {
		return mMainView;
	}

	@Override
	public void onPause() {
	}

	/**
	 * Forwards resume to the current view and then reloads it if it is a WidgetWeb.
	 */
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (mCurNestView != null)
			mCurNestView.onResume();
		
		checkWebReload();
	}

	private void checkWebReload(){
		if ((mCurNestView != null)
				&& (mCurNestView instanceof WidgetWeb)) {
			WidgetWeb widgetWeb = (WidgetWeb) mCurNestView;
			widgetWeb.reload();
		}
	}
	
	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
	}

	/**
	 * Stops handling column results, then destroys every cached view, including views that are no
	 * longer attached.
	 */
	@Override
	public void onDestroy() {
		mRunning = false;
		for (NestView nc : mNestViewList) {
			nc.onDestroy();
		}
	}

	/**
	 * Returns the current view's answer, or false when no view has been set.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		if (mCurNestView != null)
			return mCurNestView.onKeyDown(keyCode);
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCurNestView != null)
			mCurNestView.onActivityResult(requestCode, resultCode, data);
	}

}

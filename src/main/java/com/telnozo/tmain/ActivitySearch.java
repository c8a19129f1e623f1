/*
 * Runs a keyword search over media items and shows the results in a paged, endlessly scrolling
 * list. A search starts from the KEYWORD intent extra, the search button or the keyboard's
 * done/search action; checkSearch resets paging, and trySearch starts a MediaTask for page
 * mPageIndex of PAGESIZE items. mListener appends each accepted page, advances mPageIndex and sets
 * mHasMore. Scrolling to the last row asks trySearch for the next page. mGetting keeps one request
 * in flight, and mRunning stops late results from touching the screen after exit.
 */
package com.telnozo.tmain;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.brarefen.news.adapter.NewsAdapter;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.cms.media.MediaAsyncTaskDoneListener;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.media.MediaListBean;
import com.telnozo.cms.media.MediaTask;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ActivitySearch extends ActivityBase {

	private static final String TAG = "ActivitySearch";
	
	/**
	 * Intent extra name for a keyword that is searched as soon as the screen opens.
	 */
	public static final String KEYWORD = "keyword";
	
	/**
	 * Page size sent with each request; a page returning fewer items than this marks the end of
	 * results.
	 */
	private static final int PAGESIZE = 50;
	
	/**
	 * Cleared by exit and onDestroy so that a MediaTask finishing later changes nothing.
	 */
	private boolean mRunning = true;
	
	@ViewInject(R.id.edit_focus_all1)
	private View mFocusAll = null;
	
	
	@ViewInject(R.id.back)
	private View mBack = null;
	@ViewInject(R.id.nodata)
	private TextView mNodata = null;
	@ViewInject(R.id.listview)
	private ListView mListView = null;
	
	@ViewInject(R.id.search_key)
	private EditText mEditSearch = null;
	@ViewInject(R.id.search_btn)
	private View mSearchBtn = null;
	
	/**
	 * True while more pages may exist; mListener sets it from the size of the last accepted page.
	 */
	private boolean mHasMore = true;
	
	/**
	 * True while a MediaTask is in flight; it stops scroll-triggered loads from starting a second
	 * request.
	 */
	private boolean mGetting = false;
	
	private String mSearchKey = null;
	
	/**
	 * Next page to request, counted from zero; 0 also means the next accepted page replaces the
	 * list instead of extending it.
	 */
	private int mPageIndex = 0;
	
	private ArrayList<MediaBean> mList = new ArrayList<MediaBean>();
	
	BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	
	private DialogProgress mDialogProgress = null;
	
	private NewsAdapter mAdapterMedia = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate"); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// Fills every @ViewInject field; those views are still null before this call.
		ViewUtils.inject(this);
		
		mNodata.setText(R.string.nodata_media);
		
		mDialogProgress = DialogProgress.create(this, "", true, true, null);
		
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(
				getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgwidth),
				getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgheight)));
		mDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.home_default));
		mDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.home_default));
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMethod();
				exit();
			}
		});
		
		mAdapterMedia = new NewsAdapter(this,  mList);
		mListView.setAdapter(mAdapterMedia);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift adapter positions, so the index into mList is the position
				// minus the header count.
				position -= mListView.getHeaderViewsCount();
				if (mList != null && position < mList.size()) {
					openMedia(mList.get(position));
				} else {
					Log.e(TAG, "onItemClick, position = " + position + ", columnList.size = " + mList.size());
				}
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{  
			@Override  
			public void onScrollStateChanged(AbsListView view,int scrollState){}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll event while the last row is visible; the mGetting check
				// keeps these repeated calls from starting duplicate requests.
				if(mListView.getLastVisiblePosition() == (totalItemCount - 1) && mHasMore ) {
					if (!mGetting) {
						trySearch();
					}
				}
			}
		});
		
		mSearchBtn.setOnClickListener(mOnClickListener);
		
		mFocusAll.setFocusable(true);
		mFocusAll.setFocusableInTouchMode(true);
		// Tapping outside the search box hides the keyboard. Returning false lets the touch carry
		// on to other handlers.
		mFocusAll.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}
				return false;
			}
		});
		
		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	hideInputMethod();
	            	checkSearch();
					handled = true;
				}
				return handled;
			}
		});
		
		mSearchKey = getIntent().getStringExtra(KEYWORD);
		if (!TextUtils.isEmpty(mSearchKey)) {
			mEditSearch.setText(mSearchKey);
			trySearch();
		}
		changeSubTitleColor(this.findViewById(R.id.up_line));
		
	}
	
	private void openMedia(MediaBean mediaBean) {
		StaticMethod.openMedia(this, mediaBean, null);
	}
	
	/**
	 * Ignores a repeat of the key already being fetched. Any other non-empty key resets paging to
	 * page 0 and clears mGetting so that trySearch starts a fresh request. An empty key only
	 * updates mSearchKey and fetches nothing.
	 */
	private void checkSearch() {
		String searchkey = mEditSearch.getText().toString().trim();
		if (mGetting && searchkey.equals(mSearchKey)) {
			Log.i(TAG, "getting, same searchkey = " + searchkey); 
			return ;
		}
		mSearchKey = searchkey;
		if (!TextUtils.isEmpty(mSearchKey)) {
			mHasMore = true;
			mGetting = false;
			mPageIndex = 0;
			trySearch();
		}
	}
	
	private void hideInputMethod() {
		// Does nothing when the search box has no focus.
		if (mEditSearch.hasFocus()) {
			mEditSearch.clearFocus();
			hideInputMethod(mEditSearch);
		}
	}
	
	private void hideInputMethod(View view) {
		InputMethodManager ipt = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ipt.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideInputMethod();
			switch(v.getId()) {
				case R.id.search_btn:
					checkSearch();
					break;
			}
		}
	};
	
	private void showprogress(boolean b) {
		if (b) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true, null);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}
	
	/**
	 * With more pages and a key, it hides the no-data text. It then either only shows progress,
	 * when a request is already running, or sets mGetting and starts a MediaTask for mPageIndex.
	 * Otherwise it hides progress and, in a list without headers, shows the data-over text plus a
	 * toast when items exist, or the no-data text when none do.
	 */
	private void trySearch() {
		if (mHasMore && !TextUtils.isEmpty(mSearchKey)) {
			if (mNodata != null) {
				mNodata.setVisibility(View.GONE);
			}
			if (mGetting) {
				showprogress(true);
			} else {
				mGetting = true;
				showprogress(true);
				// The key and page index are fixed into the task now, so the listener can check
				// whether the result still matches the current search.
				new MediaTask(mListener, -1, -1, -1, null, mSearchKey, mPageIndex, PAGESIZE).execute("");
			}
		} else {
			showprogress(false);
			if (mListView.getHeaderViewsCount() <= 0) {
				if (mList.size() > 0) {
					if (mNodata != null) {
						mNodata.setText(R.string.brarefen_data_over);
						mNodata.setVisibility(View.VISIBLE);
					}
					SWToast.getToast().toast(R.string.brarefen_data_over, Toast.LENGTH_LONG);
				} else {
					if (mNodata != null) {
						mNodata.setText(R.string.brarefen_data_nodata);
						mNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private MediaAsyncTaskDoneListener mListener = new MediaAsyncTaskDoneListener() {
		@Override
		public void doneList(MediaListBean mediaListBean, MediaTask task) {
			// A null bean only shows the failure text. A page is accepted only when its page index
			// equals mPageIndex and task.title equals the current key. For example, after a new
			// key resets mPageIndex to 0, the old key's page 1 result fails both checks and is
			// dropped.
			if (mRunning) {
				if (task != null) {
					if (mediaListBean == null) {
						if (mNodata != null) {
							mNodata.setText(R.string.brarefen_data_fail);
							mNodata.setVisibility(View.VISIBLE);
						}
					} else if ((mPageIndex == mediaListBean.getPageIndex()) && !TextUtils.isEmpty(mSearchKey) 
							&& mSearchKey.equals(task.title)) {
						if (mPageIndex == 0) {
							mList.clear();
						}
						mPageIndex++;
						// For example, 50 items keep mHasMore true and move mPageIndex from 0 to
						// 1. A following page of 12 sets it false, so scrolling stops requesting
						// more.
						if (mediaListBean.getList() != null && mediaListBean.getList().size() == PAGESIZE) {
							mHasMore = true;
						} else {
							mHasMore = false;
						}
						if (mediaListBean.getList() != null) {
							mList.addAll(mediaListBean.getList());
						}
						if (mAdapterMedia != null) {
							mAdapterMedia.notifyDataSetChanged();
						}
						if (mNodata != null) {
							if (mList.size() > 0) {
								mNodata.setVisibility(View.GONE);
							} else {
								mNodata.setText(R.string.brarefen_search_nodata);
								mNodata.setVisibility(View.VISIBLE);
							}
						}
					}
					// Cleared for every non-null task result, accepted or dropped, so the next
					// scroll or search can start a request.
					mGetting = false;
					// Progress is hidden only when the finished task was for the current key, so
					// it stays up while a newer search is still running.
					if (!TextUtils.isEmpty(mSearchKey) && mSearchKey.equals(task.title)) {
						showprogress(false);
					}
				}
			}
		}

		@Override
		public void doneDetail(MediaBean media) {
		}
	};
	
	private void exit() {
		// Set before finish so that callbacks arriving during teardown are already ignored.
		mRunning = false;
		finish();
	}
	
	@Override
	public void onBackPressed() {
		hideInputMethod();
		exit();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy"); 
		mRunning = false;
		super.onDestroy();
	};
}

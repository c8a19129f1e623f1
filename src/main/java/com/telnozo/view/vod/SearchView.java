/*
 * Runs a media search screen. The typed key is normalised, and the first page is requested by up
 * to four parallel fetches that match the key as title, actor, director and, when the key is only
 * ASCII letters, pinyin. Results come back on mHandler as FETCH_DONE messages. Only those whose
 * parameter and key match the current search are merged into the adapter's list, deduplicated by
 * id and limited to meta 0 to 6. Scrolling to the end fetches later pages with the query that
 * raised the page count highest. The static mSyncObject guards the result lists and page count,
 * and clearData resets all paging state.
 */
package com.telnozo.view.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.player.DetailManager;
import com.base.player.DetailProvider;
import com.base.player.PlayerVideo;
import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaListBean;
import com.telnozo.sdk.mediautil.FetchMediaParam;
import com.telnozo.sdk.mediautil.FetchMediaRunnable;
import com.telnozo.sdk.mediautil.FetchMediaRunnableManager;
import com.telnozo.sdk.util.Tools;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SearchView {

	private static final String TAG = SearchView.class.getSimpleName();
	/**
	 * These share mHandler's switch with FetchMediaRunnable's FETCH_* codes, so a clashing value
	 * would be a duplicate case label and fail to compile.
	 */
	private static final int MSG_SHOW_MEDIA_LOADING = 3;
	private static final int MSG_HIDE_MEDIA_LOADING = 4;
	private static final int MSG_START_SEARCH = 5;
	/**
	 * Page size set on every FetchMediaParam this view creates.
	 */
	private static final int PAGESIZE=60;

	/**
	 * Static, so every SearchView shares this one lock over the result lists and page count.
	 */
	public static Object mSyncObject = new Object();
	
	/**
	 * mPageCount is the largest page count any result has reported, starting at 1. mPageIndex
	 * counts finished fetch rounds and is the next page requested. Example: the first round
	 * reports 3 pages, so mPageIndex becomes 1; scrolling then fetches pages 1 and 2 and stops
	 * once mPageIndex reaches 3.
	 */
	private int mPageCount = 1;
	private int mPageIndex = 0;
	
	@ViewInject(R.id.search_key)
	private EditText mEditText = null;
	@ViewInject(R.id.listview)
	private ListView mMediaListView = null;
	@ViewInject(R.id.nodata)
	private TextView mNoDataView = null;
	@ViewInject(R.id.search_btn)
	private View mSearchBtn = null;
	@ViewInject(R.id.edit_focus_all)
	private View mSearchAll = null;
	private String mSearchKey = null;

	private Context mContext = null;
	private View mMainView = null;
	private Handler mHandlerOut = null;
	
	private ArrayList<MediaBean> mMediaList = new ArrayList<MediaBean>();// 显示集合
	private ArrayList<String> mMediaIdList = new ArrayList<String>();// id集合, 用于过滤重复网络数据
	/**
	 * Used for paging after the first round, so later pages follow only one query type. It stays
	 * null until a result reports more than one page.
	 */
	private FetchMediaParam mFetchMediaParam = null;

	/**
	 * First-page parameters; the handler compares incoming parameters against them with equals,
	 * which drops results from earlier searches.
	 */
	FetchMediaParam mFetchMediaParamAsTitle = null;
	FetchMediaParam mFetchMediaParamAsActor = null;
	FetchMediaParam mFetchMediaParamAsDirector = null;
	FetchMediaParam mFetchMediaParamAsPinyin = null;

	private int mImgHeight = 0;
	private int mImgWidth = 0;

	private DialogProgress mDialogProgress = null;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "hanlder, msg.what = " + msg.what);
			switch (msg.what) {
			case FetchMediaRunnable.FETCH_DONE:// 视频信息获得
				Bundle data = msg.getData();
				MediaListBean mediaListBean = null;
				FetchMediaParam fetchMediaParam = null;
				if (data != null) {
					fetchMediaParam = (FetchMediaParam) data
							.getSerializable("Param");
					// 只接受当前搜索关键字对应的请求结果
					if (((fetchMediaParam != null
							&& (fetchMediaParam.equals(mFetchMediaParamAsActor)
								|| fetchMediaParam.equals(mFetchMediaParamAsDirector)
								|| fetchMediaParam.equals(mFetchMediaParamAsPinyin)
								|| fetchMediaParam.equals(mFetchMediaParamAsTitle)))
							|| fetchMediaParam.equals(mFetchMediaParam))
							&& !TextUtils.isEmpty(mSearchKey)
							&& (mSearchKey.equals(fetchMediaParam.actor)
								|| mSearchKey.equals(fetchMediaParam.director)
								|| mSearchKey.equals(fetchMediaParam.title)
								|| mSearchKey.equals(fetchMediaParam.pinyin))) {
						mediaListBean = (MediaListBean) data
								.getSerializable("RESULT");
					}
				} else {
					Log.w(TAG, "FetchMediaRunnable.FETCH_DONE, null == data");
				}
				// 查询结果
				if (null != mediaListBean) {
					synchronized (mSyncObject) {// 加锁
						// The page count only rises, and mFetchMediaParam moves to the query that
						// raised it. Example: title reports 2 pages and then actor reports 5, so
						// the count ends at 5 and later pages follow the actor query.
						if (mediaListBean.getPagecount() > mPageCount){
							mPageCount = mediaListBean.getPagecount();
							if(mPageCount>1){
							mFetchMediaParam = fetchMediaParam;
							}
						}

						// 更新最大页数
						mPageCount = mediaListBean.getPagecount() > mPageCount ? mediaListBean
								.getPagecount() : mPageCount;
						// 添加数据
						if (mediaListBean.getList() != null
								&& mediaListBean.getList().size() > 0) {
							for (MediaBean bean : mediaListBean.getList()) {
								// An id already added by another query is skipped, so an item
								// matching both title and actor appears once.
								if ((bean.getMeta() >= 0 && bean
										.getMeta() <= 6)
										&& (!mMediaIdList.contains(bean
												.getId()))) {
									mMediaIdList.add(bean.getId());
									mMediaList.add(bean);
								}
							}
						}
					}
				}

				// Runs for every FETCH_DONE, accepted or not, so the round ends once the manager's
				// list is empty.
				FetchMediaRunnableManager.runnableDone();
				if (FetchMediaRunnableManager.getListSize() == 0) {// 如果网络请求已经全部完成
					// The page advances only after all parallel queries of the round have
					// reported.
					mPageIndex++;
                    mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
					notifyAdapter();// 通知刷新
					// 判断没有数据的处理
					synchronized (mSyncObject) {
						// The empty-state text appears only when a key is set and nothing survived
						// filtering.
						if (!TextUtils.isEmpty(mSearchKey)
								&& mMediaList.size() == 0) {// 没有搜索结果
							mNoDataView.setVisibility(View.VISIBLE);
						} else {
							mNoDataView.setVisibility(View.GONE);
						}
					}
				}
				break;

			case FetchMediaRunnable.FETCH_START:// 开始加载
				mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
				break;

			case FetchMediaRunnable.FETCH_CANCEL:// 加载结束
				// A cancel while other fetches are pending leaves the dialog up.
				if (FetchMediaRunnableManager.getListSize() == 0) {
					mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
				}
				break;

			case MSG_SHOW_MEDIA_LOADING:
				// Any exception from show or dismiss is ignored here.
				try {
					mDialogProgress.show();
				} catch (Exception e) {
				}
				break;
			case MSG_HIDE_MEDIA_LOADING:
				try {
					mDialogProgress.dismiss();
				} catch (Exception e) {
				}
				break;

			// Starting through a message lets trySearch cancel a pending start with
			// removeMessages.
			case MSG_START_SEARCH:
				toFetchMedia();
				break;

			default:
				break;
			}
		}
	};

	private class ItemHolderSimple{
		@ViewInject(R.id.title)
		TextView title = null;
		MediaBean mediaBean = null;
	}

	/**
	 * Row holder bound by ViewInject to media_list_item; mediaBean records which bean built the
	 * row.
	 */
	private class ItemHolder {
		@ViewInject(R.id.title)
		TextView title = null;
		@ViewInject(R.id.score)
		TextView score = null;
		@ViewInject(R.id.category)
		TextView category = null;
		@ViewInject(R.id.image)
		private ImageView image = null;

		MediaBean mediaBean = null;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Other clicks always hide the keyboard; the search button hides it only when
			// trySearch accepted a new key.
			boolean isNeedHide = true;
			switch (v.getId()) {
			case R.id.search_btn:
				isNeedHide = trySearch();
				break;
			default:
				break;
			}
			if (isNeedHide) {
				// 隐藏输入法
				hideInputMethod();
			}
		}
	};

	private BaseAdapter mMediaListAdapter = new BaseAdapter() {
		public int getCount() {
			synchronized (mSyncObject) {
				return mMediaList.size();
			}
		}

		public Object getItem(int position) {
			// Returns the position, not the bean; clicks look the bean up in mMediaList instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = null;
			synchronized (mSyncObject) {
				if (position < mMediaList.size()) {
					MediaBean mediaBean = mMediaList.get(position);
					ItemHolder itemHolder = null;
					// 尝试使用缓存的row
					if (null == convertView
							|| !mediaBean
									.equals(((ItemHolder) convertView.getTag()).mediaBean)) {
						LayoutInflater layoutInflater = LayoutInflater
								.from(parent.getContext());
						convertView = layoutInflater.inflate(
								R.layout.media_list_item, null);
						itemHolder = new ItemHolder();
						ViewUtils.inject(itemHolder, convertView);
						itemHolder.mediaBean = mediaBean;
						convertView.setTag(itemHolder);
					} else {
						itemHolder = (ItemHolder) convertView.getTag();
					}
					// 置入可重用内容
					itemHolder.title.setText(Tools.parseNull(mediaBean
							.getTitle()));
					// 网络获得的到分数
					itemHolder.score
							.setText("" + (mediaBean.getScore() <= 0 ? 80 : mediaBean.getScore()));
					itemHolder.category.setText(Tools.parseNull(mediaBean
							.getCategory()));

					// 获得图片
					String url = mediaBean.getThumbnail();
					// Falls back to the full image URL when the thumbnail is null or empty.
					if (url == null || url.equals("")) {
						url = mediaBean.getImage();
					}
					BitmapDisplayConfig cg = new BitmapDisplayConfig();
					cg.setLoadingDrawable(mContext.getResources().getDrawable(
							R.drawable.default_vod));
					cg.setLoadFailedDrawable(mContext.getResources()
							.getDrawable(R.drawable.default_vod));
					// Decoded bitmaps are capped at the row image size read in the constructor.
					cg.setBitmapMaxSize(new BitmapSize(mImgWidth, mImgHeight));
					CustomBitmapLoadCallBack.setTag(itemHolder.image, url);
					BitmapHelp
							.getBitmapUtils(mContext.getApplicationContext())
							.display(itemHolder.image, url, cg,
									new CustomBitmapLoadCallBack());
					ret = convertView;
				}
			}
			// Null when the position lies past the end of the list.
			return ret;
		}

	};

	/**
	 * The view passed in must contain every ViewInject id. handler receives MSG_SHOW_DETAIL
	 * messages for items that open a detail screen.
	 */
	public SearchView(Context context, View view, Handler handler) {
		Log.i(TAG, "init");
		mContext = context;
		mMainView = view;
		mHandlerOut = handler;
		mImgHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.media_list_item_img_height);
		mImgWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.media_list_item_img_width);
		initView();
	}

	private void notifyAdapter() {// 通知刷新
		mMediaListAdapter.notifyDataSetChanged();
	}

	private void initView() {
		ViewUtils.inject(this, mMainView);
		mNoDataView.setText(R.string.nodata_media);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only Done and Search actions hide the keyboard and search, and only those are
				// reported as consumed.
				boolean isAction = (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH);

				if (isAction) {
					hideInputMethod();
					trySearch();
				}

				return isAction;
			}
		});

		// One dialog is reused by every show and hide message.
		mDialogProgress = DialogProgress.create(mMainView.getContext(), "", true, true, null);

		mMediaListView.setAdapter(mMediaListAdapter);
		mMediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				synchronized (mSyncObject) {
					Log.i(TAG, "mMediaListView, onItemClick, position = "
							+ position + ", mMediaList.size() = "
							+ mMediaList.size());
					if (position < mMediaList.size()) {
						clickMedia(position);
					}
				}
			}
		});
		// PauseOnScrollListener drives image loading during scrolls and forwards scroll events to
		// the inner listener.
		mMediaListView
				.setOnScrollListener(new PauseOnScrollListener(BitmapHelp
						.getBitmapUtils(mContext.getApplicationContext()),
						false, true, new AbsListView.OnScrollListener() {
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
							}

							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								synchronized (mSyncObject) {
									// The next page is fetched when the last row is visible, the
									// list is non-empty and pages remain.
									if (0 < mMediaList.size()
											&& mPageIndex < mPageCount
											&& firstVisibleItem
													+ visibleItemCount >= totalItemCount) {
										if (mPageIndex < mPageCount) {
											toFetchMedia();
										}
									}
								}
							}
						}));
		mSearchBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * Strips one leading and one trailing space, then collapses runs of spaces, and returns true
	 * only if the key changed. Example: " ab   cd " becomes "ab   cd ", then "ab   cd", then "ab
	 * cd".
	 */
	public boolean trySearch() {// 搜索
		boolean ret = false;
		String key = mEditText.getText().toString();

		// 过滤特殊字符
		if (key.startsWith(" ")) {
			key = key.substring(1);
		}
		if (key.endsWith(" ")) {
			key = key.substring(0, key.length() - 1);
		}
		while (key.contains("  ")) {
			key = key.replaceAll("  ", " ");
		}
		// A lone space left after trimming becomes empty, e.g. from three spaces.
		if (key.equals(" ")) {
			key = "";
		}

		// Resubmitting the same key does nothing. A new empty key clears the results without
		// starting a fetch.
		if (!key.equals(mSearchKey)) {
			ret = true;
			mSearchKey = key;
			clearData();
			// 清除延迟,如果有
			if (mHandler.hasMessages(MSG_START_SEARCH)) {
				mHandler.removeMessages(MSG_START_SEARCH);
			}
			// 清除下载队列中的数据
			FetchMediaRunnableManager.clearList();
			// 开始搜索
			if (mSearchKey.length() > 0) {
				mHandler.sendEmptyMessage(MSG_START_SEARCH);
			}
		}
		return ret;
	}

	public void hideInputMethod() {
		((InputMethodManager) mSearchBtn.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				mEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void clickMedia(int position) {
		MediaBean bean = mMediaList.get(position);
		// Meta 1, 2, 3, 4 and 6 go to the outer handler as MSG_SHOW_DETAIL; any other meta opens
		// the player directly with the bean's urls.
		if (6 == bean.getMeta()
				|| 1 == bean.getMeta()
				|| 3 == bean.getMeta()
				|| 4 == bean.getMeta()
				|| 2 == bean.getMeta()) {
			Message msg = Message.obtain();
			msg.what = VodDetailView.MSG_SHOW_DETAIL;
			msg.obj = bean;
			mHandlerOut.sendMessage(msg);
		} else {
			DetailProvider detailProvider = new DetailProvider();

			MediaBean mediaBean = mMediaList.get(position);
			detailProvider.urlBeanList.addAll(mediaBean.getUrls());

			Intent intent = new Intent(mContext, PlayerVideo.class);
			intent.putExtra("BEAN", mediaBean);

			DetailManager.getInstance().setDetailProvider(detailProvider);
			intent.putExtra("SERIAL", 1);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * True only for a non-empty string of ASCII letters: "abc" is true, while "ab c" and "ab1" are
	 * false.
	 */
	private boolean isPinyin(String str) {
		boolean ret = true;
		if (null == str || str.length() < 1 || str.contains(" ")) {
			ret = false;
		} else {
			for (int i = 0; i < str.length(); ++i) {
				char ch = str.charAt(i);
				if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Page 0 queues title, actor and director queries, plus pinyin when isPinyin holds. Later
	 * pages queue one copy of mFetchMediaParam with the new page index, and nothing at all if no
	 * query reported more than one page.
	 */
	private void toFetchMedia() {
		if (mSearchKey.length() > 0) {
			mHandler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
			if (mPageIndex == 0) {
				mFetchMediaParamAsTitle = new FetchMediaParam(
						mPageIndex, null, mSearchKey, null, null);
				mFetchMediaParamAsTitle.pageSize=PAGESIZE;
				FetchMediaRunnable fetchMediaRunnableAsTitle = new FetchMediaRunnable(
						mFetchMediaParamAsTitle, mHandler);
				FetchMediaRunnableManager.add(fetchMediaRunnableAsTitle);
				mFetchMediaParamAsActor = new FetchMediaParam(
						mPageIndex, null, null, mSearchKey, null);
				mFetchMediaParamAsActor.pageSize=PAGESIZE;
				FetchMediaRunnable fetchMediaRunnableAsActor = new FetchMediaRunnable(
						mFetchMediaParamAsActor, mHandler);
				FetchMediaRunnableManager.add(fetchMediaRunnableAsActor);
				mFetchMediaParamAsDirector = new FetchMediaParam(
						mPageIndex, null, null, null, mSearchKey);
				mFetchMediaParamAsDirector.pageSize=PAGESIZE;
				FetchMediaRunnable fetchMediaRunnableAsDirector = new FetchMediaRunnable(
						mFetchMediaParamAsDirector, mHandler);
				FetchMediaRunnableManager.add(fetchMediaRunnableAsDirector);

				if (isPinyin(mSearchKey)) {
					// pinyin
					mFetchMediaParamAsPinyin = new FetchMediaParam(
							mPageIndex, mSearchKey, null, null, null);
					mFetchMediaParamAsPinyin.pageSize=PAGESIZE;
					FetchMediaRunnable fetchMediaRunnableAsPinyin = new FetchMediaRunnable(
							mFetchMediaParamAsPinyin, mHandler);
					FetchMediaRunnableManager.add(fetchMediaRunnableAsPinyin);
				}
			} else {
				if (null != mFetchMediaParam) {
					mFetchMediaParam = new FetchMediaParam(mPageIndex,
							mFetchMediaParam.pinyin, mFetchMediaParam.title,
							mFetchMediaParam.actor, mFetchMediaParam.director);
					mFetchMediaParam.pageSize=PAGESIZE;
					FetchMediaRunnable fetchMediaRunnable = new FetchMediaRunnable(
							mFetchMediaParam, mHandler);
					FetchMediaRunnableManager.add(fetchMediaRunnable);
				}
			}
		} else {
			Log.i(TAG, "toFetchMedia, mSearchKey.length == 0");
		}
	}

	/**
	 * Resets paging so the next toFetchMedia starts again at page 0 with every query. The lists
	 * are cleared under the lock before the adapter is notified.
	 */
	private void clearData() {// 数据初始化
		FetchMediaRunnableManager.removeSearch();
		mFetchMediaParam = null;
		mPageIndex = 0;
		mPageCount = 1;
		synchronized (mSyncObject) {
			mMediaIdList.clear();
			mMediaList.clear();
			notifyAdapter();
		}
	}

	public View getMainView() {
		return mMainView;
	}

	public void onResume() {
		Log.i(TAG, "onResume");
		// Resuming only hides any leftover dialog.
		mHandler.sendEmptyMessage(MSG_HIDE_MEDIA_LOADING);
	}

	public void onStop() {
		Log.i(TAG, "onStop");
		mEditText.setText("");
		// With the key null, results that arrive afterwards fail the empty-key test and are
		// dropped.
		mSearchKey = null;
		clearData();
	}

	public boolean onKeyDown(int keyCode) {
		// Never consumes a key.
		return false;
	}
}

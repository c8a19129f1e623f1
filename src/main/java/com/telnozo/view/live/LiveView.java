/*
 * Hosts a live-channel screen whose container holds three stacked pages (media list, media detail,
 * search) and shows one at a time. mViewSort maps each container child index to a page tag, and
 * mStacks records the navigation path as tags, with the visible page on top. Navigation requests
 * come from the header buttons or as messages on mHandler, which the list and search pages are
 * also given. Every request goes through changeView, which adjusts the stack, toggles visibility
 * and lets checkUpVisible restyle the header. Back, from the key or the top-left button, pops one
 * level until only the root page remains.
 */
package com.telnozo.view.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.util.Tools;
import com.telnozo.tmain.SlidingMenuClickListener;
import com.telnozo.view.vod.SearchView;
import com.telnozo.view.vod.VodDetailView;
import com.telnozo.xinyu.R;

import java.util.ArrayList;
import java.util.Stack;

public class LiveView {
	private static final String TAG = LiveView.class.getSimpleName();

	// 展示的view
	private static final int TAG_MEDIALIST = 0;
	private static final int TAG_DETAIL = 1;
	private static final int TAG_SEARCH = 2;
	/**
	 * Maps child index to page tag: position i holds the tag of the i-th view added to
	 * mViewContainer, so the add order in initView must match the addView order.
	 */
	private ArrayList<Integer> mViewSort = new ArrayList<Integer>();
	/**
	 * Navigation path of page tags, root first; the top is the page currently shown and decides
	 * the header layout and which page receives lifecycle calls.
	 */
	private Stack<Integer> mStacks = new Stack<Integer>();
	
	/**
	 * Message codes handled by mHandler; they must differ from VodDetailView.MSG_SHOW_DETAIL,
	 * which shares the same switch.
	 */
	public static final int MSG_SHOW_MEDIA = 12;
	public static final int MSG_SHOW_SEARCH = 13;

	// 主体界面
	private Context mContext = null;
	private View mMainView = null;
	private TextView mUpTitleView = null;
	private ImageView mSearchBtn = null;
	private ImageView mShareBtn = null;
	private ImageView mDrawerChangeBtn = null;
	private RelativeLayout mViewContainer = null;
	// 主体界面-View
	private LiveMediaView mLiveMediaView = null;
	private VodDetailView mVodDetailView = null;
	private SearchView mSearchView = null;
	private boolean mInSearch = false;
	// 抽屉按钮
	private int mPaddingD = 0;		// drawer padding
	private int mPadding = 0;		// up padding
	private int mIconWidth = 0;

	private SlidingMenuClickListener mListener = null;

	// 栏目信息
	private ColumnBean mColumnBean = null;
	
	public LiveView(Context context, View mainView, SlidingMenuClickListener listener, ColumnBean columnBean) {
		mContext = context;
		mMainView = mainView;
		mListener = listener;
		mColumnBean = columnBean;
		
		mPaddingD = mContext.getResources().getDimensionPixelSize(R.dimen.up_drawer_padding);
		mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.up_back_padding);
		mIconWidth = mContext.getResources().getDimensionPixelSize(R.dimen.up_icon_width);

		initView();
	}

	private void initView() {
		// 标题
		mUpTitleView = (TextView) mMainView.findViewById(R.id.up_title);

		// SubView
		mViewContainer = (RelativeLayout) mMainView.findViewById(R.id.viewcontainer);
		
		// 1
		View medialistView = LayoutInflater.from(mContext).inflate(R.layout.live_medialist, null);
		// The list and search pages share mHandler, so the messages handled below can come from
		// them as well as from this class.
		mLiveMediaView = new LiveMediaView(mContext, medialistView, mHandler, mColumnBean.getId());
		
		// 3
		View searchView = LayoutInflater.from(mContext).inflate(R.layout.search_m, null);
		mSearchView = new SearchView(mContext, searchView, mHandler);
		
		// 分享按钮
		mShareBtn = (ImageView) mMainView.findViewById(R.id.share);
		mShareBtn.setOnClickListener(mOnClickListener);
		mShareBtn.setVisibility(View.GONE);
		
		
		// 2
		View detailView = LayoutInflater.from(mContext).inflate(R.layout.vod_detail, null);
		mVodDetailView = new VodDetailView(mContext, detailView, mMainView.findViewById(R.id.up_line));
		
		// add
		mViewContainer.addView(mLiveMediaView.getMainView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mViewContainer.addView(mVodDetailView.getMainView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mViewContainer.addView(mSearchView.getMainView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Tags are registered in the same order as the addView calls above, so
		// mViewSort.indexOf(tag) gives that page's container child index.
		mViewSort.add(TAG_MEDIALIST);
		mViewSort.add(TAG_DETAIL);
		mViewSort.add(TAG_SEARCH);


		mDrawerChangeBtn = (ImageView) mMainView.findViewById(R.id.drawer_change_btn);
		mSearchBtn = (ImageView) mMainView.findViewById(R.id.search);
		mDrawerChangeBtn.setOnClickListener(mOnClickListener);
		mSearchBtn.setOnClickListener(mOnClickListener);
		View vUp = mMainView.findViewById(R.id.up_line);
		vUp.setOnClickListener(mOnClickListener);

		if (mUpTitleView != null && mColumnBean != null && mColumnBean.getTitle() != null) {
			mUpTitleView.setText(mColumnBean.getTitle());
		}
		else {
			mUpTitleView.setText(R.string.navi_tv);
		}

		// params
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUpTitleView.getLayoutParams();
		// The list page gets title margins of two icon widths per side; for example, a 48px icon
		// width leaves 96px on each side.
		params.setMargins(mIconWidth * 2, 0, mIconWidth * 2, 0);
		mUpTitleView.setLayoutParams(params);
		
		// Shows child 0, the media list, which pushes the root tag; from here on the stack never
		// becomes empty, since pop keeps at least one entry and changeView only pops above an
		// existing tag.
		changeView(0);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes the soft keyboard first, whichever header view was tapped.
			if (mSearchView != null){
				mSearchView.hideInputMethod();
			}
			
			switch (v.getId()) {
				case R.id.drawer_change_btn:
					// With a page above the root the button acts as back; on the root it hands the
					// click to the sliding-menu listener.
					if(mStacks.size()>1){
						pop();
					}else if(mListener!=null){
						mListener.click();
					}
					break;
				case R.id.search: // goto 搜索页面，点击事件
					mHandler.sendEmptyMessage(MSG_SHOW_SEARCH);
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "hanlder, msg.what = " + msg.what);
			switch (msg.what) {
			case MSG_SHOW_MEDIA:
				mLiveMediaView.onResume();
				changeView(mViewSort.indexOf(TAG_MEDIALIST));
				break;
			// The MediaBean to display arrives in msg.obj; the detail page is loaded before it
			// becomes visible so that checkUpVisible can read its title.
			case VodDetailView.MSG_SHOW_DETAIL: // 显示详情页
				mVodDetailView.onResume((MediaBean) msg.obj);
				changeView(mViewSort.indexOf(TAG_DETAIL));
				break;
			case MSG_SHOW_SEARCH:
				changeView(mViewSort.indexOf(TAG_SEARCH));
				break;
			}
		};
	};
	
	/**
	 * Takes a container child index and ignores out-of-range values, including -1 from indexOf. If
	 * the page's tag is already on the stack, everything above it is popped; otherwise the tag is
	 * pushed, so revisiting a page unwinds to it instead of duplicating it. Example: with stack
	 * [list, detail, search] and a request for list, ii=0 and j=3-0-1=2, so two pops leave [list].
	 */
	private void changeView(int indexOf) {
		if(indexOf>=0&&indexOf<mViewContainer.getChildCount()){
			if(mStacks.contains(mViewSort.get(indexOf))){
				int ii = mStacks.indexOf(mViewSort.get(indexOf));
				if(ii!=-1){
					int j = mStacks.size()-ii-1;
					for(int jj=0;jj<j;jj++){
						mStacks.pop();
					}
				}
			}else{
				mStacks.push(mViewSort.get(indexOf));
			}
			// Hides every other child, then shows the requested one.
			for (int i = 0; i < mViewContainer.getChildCount(); ++i) {
				if (indexOf != i) {
					mViewContainer.getChildAt(i).setVisibility(View.GONE);
				}
			}
			mViewContainer.getChildAt(indexOf).setVisibility(View.VISIBLE);
			
			checkUpVisible();
		}
	}

	/**
	 * Restyles the header for the page whose tag is on top: title text, search and share
	 * visibility, title margins and the top-left icon.
	 */
	private void checkUpVisible() {
		if(mStacks.size()>=1){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUpTitleView.getLayoutParams();
			int stackTag = mStacks.peek();
			switch (stackTag) {
			case TAG_MEDIALIST:
				mSearchBtn.setVisibility(View.VISIBLE);
				mShareBtn.setVisibility(View.GONE);
				params.setMargins(mIconWidth * 2, 0, mIconWidth * 2, 0);
				mUpTitleView.setLayoutParams(params);
				showAsDrawer(true);

				if (mUpTitleView != null && mColumnBean != null && mColumnBean.getTitle() != null) {
					mUpTitleView.setText(mColumnBean.getTitle());
				}
				else {
					mUpTitleView.setText(R.string.navi_tv);
				}
				break;
			case TAG_DETAIL:
				MediaBean mediaBean = mVodDetailView.getMediaBean();
				if(mediaBean!=null){
					mUpTitleView.setText(Tools.parseNull(mediaBean.getTitle()));
				}else{
					mUpTitleView.setText("");
				}
				// The search button is hidden here and on the search page, and the list page shows
				// it again.
				mSearchBtn.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				// Detail and search pages use one icon width per side instead of the list page's
				// two.
				params.setMargins(mIconWidth, 0, mIconWidth, 0);
				mUpTitleView.setLayoutParams(params);
				showAsDrawer(false);
				break;
			case TAG_SEARCH:
				mUpTitleView.setText(R.string.search);
				mSearchBtn.setVisibility(View.GONE);
				mShareBtn.setVisibility(View.GONE);
				params.setMargins(mIconWidth, 0, mIconWidth, 0);
				mUpTitleView.setLayoutParams(params);
				showAsDrawer(false);
				// The search page is resumed every time it becomes the top, including when a pop
				// from a page above it returns here.
				mSearchView.onResume();
				break;
			}
		}
	}

	// 弹出一级页面
	private boolean pop() {
		// Returns false on the root page so the caller, such as onKeyDown, treats back as not
		// handled.
		if (mStacks.size() < 2) {
			return false;
		}
		else {
			// Stops the leaving page before its tag is removed; the list page is never stopped
			// here because its tag is always at the bottom of the stack.
			if(mStacks.peek()==TAG_DETAIL){
				mVodDetailView.onStop();
			}else if(mStacks.peek()==TAG_SEARCH){
				mSearchView.onStop();
			}
			
			try{
				mStacks.pop();
			}catch(Exception e){
				return false;
			}
			
			// The new top is already on the stack, so changeView pops nothing and only switches
			// visibility and header.
			changeView(mViewSort.indexOf(mStacks.peek()));

			return true;
		}
	}

	// 左上角按钮动作
	private void showAsDrawer(boolean asdrawer) {
		if (asdrawer) {
			mDrawerChangeBtn.setPadding(mPaddingD, mPaddingD, mPaddingD, mPaddingD);
			mDrawerChangeBtn.setImageResource(R.drawable.menu);
		}
		else {
			mDrawerChangeBtn.setPadding(mPadding, mPadding, mPadding, mPadding);
			mDrawerChangeBtn.setImageResource(R.drawable.back);
		}
	}

	// -------------------------------- other ---------------------------------------
	public void hideInputMethod() {
		if (mSearchView != null) {
			mSearchView.hideInputMethod();
		}
	}

	public View getMainView() {
		return mMainView;
	}

	/**
	 * Forwards resume only to a list or detail page on top; a search page on top gets nothing
	 * here.
	 */
	public void onResume() {
		Log.i(TAG, "onResume");
		switch (mStacks.peek()) {
		case TAG_MEDIALIST:
			if (mLiveMediaView != null) {
				mLiveMediaView.onResume();
			}
			break;
		case TAG_DETAIL:
			if (mVodDetailView != null) {
				mVodDetailView.onResume(null);
			}
			break;
		}
	}

	public void onStop() {
		Log.i(TAG, "onStop");
		switch (mStacks.peek()) {
		case TAG_MEDIALIST:
			if (mLiveMediaView != null) {
				mLiveMediaView.onStop();
			}
			break;
		case TAG_DETAIL:
			if (mVodDetailView != null) {
				mVodDetailView.onStop();
			}
			break;
		}
	}

	public void onDestroy() {
		if (mLiveMediaView != null) {
			mLiveMediaView.onDestroy();
		}
	}

	/**
	 * Returns true when a back press was consumed by popping a page.
	 */
	public boolean onKeyDown(int keyCode) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = pop();
		}
		return ret;
	}
}

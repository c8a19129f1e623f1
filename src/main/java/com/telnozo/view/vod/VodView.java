/*
 * Hosts three sub-pages of an on-demand section (a media list, a detail page and a search page)
 * inside one container, and keeps a stack of page tags so the title bar and back button always
 * match the topmost page. Title-bar clicks and messages posted to mHandler both end in changeView,
 * which pushes or trims the stack, shows only the matching child and calls checkUpVisible to
 * restyle the bar. The back key and the drawer button pop the stack while more than one page is on
 * it. initView seeds the stack with the list page, so onResume and onStop depend on the
 * constructor having run.
 */
package com.telnozo.view.vod;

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
import com.telnozo.xinyu.R;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 点播页面
 *
 */
public class VodView {

	private static final String TAG = VodView.class.getSimpleName();

	/**
	 * Page tags are what mStacks holds; their position in mViewSort turns a tag into a child index
	 * of mViewContainer.
	 */
	private static final int TAG_MEDIALIST = 0;

	private static final int TAG_DETAIL = 1;
	
	private static final int TAG_SEARCH = 2;

	/**
	 * Message codes handled by mHandler; they are public so code that holds the handler can post
	 * them.
	 */
	public static final int MSG_SHOW_MEDIA = 12;
	
	public static final int MSG_SHOW_SEARCH = 13;
	
	/**
	 * Entry i is the tag of the i-th child added to mViewContainer, so indexOf(tag) gives the
	 * child index; the add order here must match the addView order in initView.
	 */
	private ArrayList<Integer> mViewSort = new ArrayList<Integer>();
	/** 页面堆栈 */
	private Stack<Integer> mStacks = new Stack<Integer>();

	/** 全局context */
	private Context mContext = null;

	/** 主View */
	private View mMainView = null;

	/**
	 * Filter panel inside the list layout; it starts GONE, the filter button toggles it, and the
	 * drawer button reopens it when pressed on the root page.
	 */
	private View mFilterView = null;

	/** 页面Title */
	private TextView mUpTitleView = null;

	/** 筛选按钮 */
	private ImageView mFilterBtn = null;

	/** 搜索按钮 */
	private ImageView mSearchBtn = null;

	/** 抽屉按钮 */
	private ImageView mDrawerChangeBtn = null;

	/** 子View的容器 */
	private RelativeLayout mViewContainer = null;

	private ImageView mShareBtn = null;

	/** 点播列表View */
	private VodMediaView mMediaView = null;

	private VodDetailView mVodDetailView = null;

	private SearchView mSearchView = null;

	/** 根据不同图标进行调整的padding值 */
	private int mPaddingD = 0;

	/**
	 * Padding used on the drawer button while it shows the back icon.
	 */
	private int mPadding = 0;

	/**
	 * Width of one title-bar icon; the title's side margins are one or three of these.
	 */
	private int mIconWidth = 0;

	/**
	 * Notified when the drawer button is pressed while only one page is stacked.
	 */
	private SlidingMenuClickListener mListener = null;

	private ColumnBean mColumnBean = null;

	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 收回输入法
			if(mSearchView != null)
				mSearchView.hideInputMethod();
			
			switch (v.getId()) {
			case R.id.drawer_change_btn:
				// With two or more pages stacked the drawer button acts as back; on the root page
				// it shows the filter panel if hidden and forwards the click to mListener.
				if (mStacks.size() > 1) {
					pop();
				} else {
					if(mFilterView.getVisibility() == View.GONE)
						mFilterView.setVisibility(View.VISIBLE);
					if (mListener != null)
						mListener.click();
				}
				break;
			case R.id.search:
				// The switch to search goes through the handler, so it runs on a later pass of the
				// message loop rather than inside this click.
				mHandler.sendEmptyMessage(MSG_SHOW_SEARCH);
				break;
			case R.id.filter:
				// The filter only toggles when the list view has column data; checkFilter runs
				// before the panel is shown.
				if(mMediaView.getColumnList()!=null&& mMediaView.getColumnList().size()>0){
					if (mFilterView.getVisibility() == View.VISIBLE) {
						mFilterView.setVisibility(View.GONE);
					} else {
						mMediaView.checkFilter();
						mFilterView.setVisibility(View.VISIBLE);
					}
				}
				
				break;
			}
		}
	};

	/**
	 * 页面刷新Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "hanlder, msg.what = " + msg.what);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUpTitleView
					.getLayoutParams();

			switch (msg.what) {

			case MSG_SHOW_SEARCH:				
				mSearchView.onResume();
				// indexOf maps the tag to its child position; with mViewSort [0, 1, 2], TAG_SEARCH
				// gives index 2.
				changeView(mViewSort.indexOf(TAG_SEARCH));
				break;

			case MSG_SHOW_MEDIA:			
				mMediaView.onResume();
				changeView(mViewSort.indexOf(TAG_MEDIALIST));
				break;

			// The bean is handed to the detail view before the switch so checkUpVisible can read
			// its title for the bar.
			case VodDetailView.MSG_SHOW_DETAIL:
				// 显示点播详情，msg.obj为MediaBean
				mVodDetailView.onResume((MediaBean) msg.obj);				
				changeView(mViewSort.indexOf(TAG_DETAIL));
				break;
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param view
	 */
	public VodView(Context context, View view, SlidingMenuClickListener listener, ColumnBean columnBean) {
		mContext = context;
		mMainView = view;
		mListener = listener;
		mColumnBean = columnBean;

		// dimensions
		mPaddingD = mContext.getResources().getDimensionPixelSize(
				R.dimen.up_drawer_padding);
		mPadding = mContext.getResources().getDimensionPixelSize(
				R.dimen.up_back_padding);
		mIconWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.up_icon_width);

		// 初始化视图
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 初始化titleBar主View部分
		mViewContainer = (RelativeLayout) mMainView
				.findViewById(R.id.viewcontainer);

		// Each sub-layout is inflated without a parent and attached to the container further down.
		View vodView = LayoutInflater.from(mContext).inflate(
				R.layout.vod_media, null);
		mFilterView = vodView.findViewById(R.id.filter_view);
		mFilterView.setVisibility(View.GONE);
		// The list view receives mHandler, the channel by which messages reach this class; the
		// detail view is given no handler.
		mMediaView = new VodMediaView(mContext, vodView, mHandler,
				mColumnBean.getId());
		
		View searchView = LayoutInflater.from(mContext).inflate(R.layout.search_m, null);
		mSearchView = new SearchView(mContext, searchView, mHandler);

		View detailView = LayoutInflater.from(mContext).inflate(
				R.layout.vod_detail, null);
		mVodDetailView = new VodDetailView(mContext, detailView,
				mMainView.findViewById(R.id.up_line));		

		// Children end up as list 0, detail 1, search 2; -1, -1 is MATCH_PARENT for width and
		// height.
		mViewContainer.addView(mMediaView.getMainView(), -1, -1);
		mViewContainer.addView(mVodDetailView.getMainView(), -1, -1);
		mViewContainer.addView(mSearchView.getMainView(), -1, -1);
		
		mViewSort.add(TAG_MEDIALIST);
		mViewSort.add(TAG_DETAIL);
		mViewSort.add(TAG_SEARCH);

		mDrawerChangeBtn = (ImageView) mMainView
				.findViewById(R.id.drawer_change_btn);
		mFilterBtn = (ImageView) mMainView.findViewById(R.id.filter);
		mSearchBtn = (ImageView) mMainView.findViewById(R.id.search);
		mShareBtn = (ImageView) mMainView.findViewById(R.id.share);
		mUpTitleView = (TextView) mMainView.findViewById(R.id.up_title);
		if (mUpTitleView != null && mColumnBean != null && mColumnBean.getTitle() != null) {
			mUpTitleView.setText(mColumnBean.getTitle());
		} else {
			mUpTitleView.setText(R.string.navi_vod);
		}

		mDrawerChangeBtn.setOnClickListener(mOnClickListener);
		mFilterBtn.setOnClickListener(mOnClickListener);
		mSearchBtn.setOnClickListener(mOnClickListener);
		mShareBtn.setOnClickListener(mOnClickListener);
		mShareBtn.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUpTitleView
				.getLayoutParams();
		// Three icon widths per side keep the title clear of the buttons shown on the list page;
		// detail and search pages use one.
		params.setMargins(mIconWidth * 3, 0, mIconWidth * 3, 0);
		mUpTitleView.setLayoutParams(params);

		// Shows child 0 and pushes TAG_MEDIALIST as the bottom of the stack, which pop never
		// removes.
		changeView(0);
	}
	
	/**
	 * 收回输入法，由于mSearchView加入到栈中容易造成bug,
	 * 但退出的时候一定要把输入法收回，所以公开该方法
	 */
	public void hideInputMethod(){
		if(mSearchView != null)
			mSearchView.hideInputMethod();
	}

	/**
	 * 检查子View隐藏、显示时的逻辑
	 */
	private void checkUpVisible() {
		// Restyles the bar for whichever page is on top; an empty stack changes nothing.
		if (mStacks.size() >= 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUpTitleView.getLayoutParams();

			int stackTag = mStacks.peek();

			switch (stackTag) {		
			
			// Detail page: narrow margins, title from the current bean or blank, all action
			// buttons hidden and a back icon.
			case TAG_DETAIL:
				// 调整title的margin
				params.setMargins(mIconWidth, 0, mIconWidth, 0);
				mUpTitleView.setLayoutParams(params);

				MediaBean mediaBean = mVodDetailView.getMediaBean();
				if (mediaBean != null)
					mUpTitleView.setText(Tools.parseNull(mediaBean.getTitle()));
				else
					mUpTitleView.setText("");
				
				mShareBtn.setVisibility(View.GONE);
				mFilterBtn.setVisibility(View.GONE);
				mSearchBtn.setVisibility(View.GONE);

				showAsDrawer(false);
				break;
			case TAG_MEDIALIST:
				mFilterBtn.setVisibility(View.VISIBLE);
				mSearchBtn.setVisibility(View.VISIBLE);
				mShareBtn.setVisibility(View.GONE);
				params.setMargins(mIconWidth * 3, 0, mIconWidth * 3, 0);
				mUpTitleView.setLayoutParams(params);

				showAsDrawer(true);
				
				if (mUpTitleView != null && mColumnBean != null && mColumnBean.getTitle() != null) {
					mUpTitleView.setText(mColumnBean.getTitle());
				} else {
					mUpTitleView.setText(R.string.navi_vod);
				}
				
				break;
				
			case TAG_SEARCH:
				mShareBtn.setVisibility(View.GONE);
				mUpTitleView.setText(R.string.search);
				mSearchBtn.setVisibility(View.GONE);
				mFilterBtn.setVisibility(View.GONE);
				params.setMargins(mIconWidth, 0, mIconWidth, 0);
				mUpTitleView.setLayoutParams(params);
				
				showAsDrawer(false);
				break;
			
			}
		}
	}

	/**
	 * 各页面切换，添加至堆栈 切换视图
	 * 
	 * @param index
	 */
	private void changeView(int index) {
		// An out-of-range index, including -1 from a tag missing in mViewSort, is ignored.
		if (index >= 0 && index < mViewContainer.getChildCount()) {
			
			// 页面已在栈中时，弹出其上方的全部页面
			if(mStacks.contains(mViewSort.get(index))) {
				int ii = mStacks.indexOf(mViewSort.get(index));
				if(ii != -1){
					int j = mStacks.size() - ii - 1;
					for (int jj = 0; jj < j; jj++) {
						mStacks.pop();
					}				
				}
			} else {
				mStacks.push(mViewSort.get(index));
			}
		
			// Hides every other child so only the chosen one is visible.
			for (int i = 0; i < mViewContainer.getChildCount(); i++) {
				if (index != i) {
					mViewContainer.getChildAt(i).setVisibility(View.GONE);
				}
			}
			mViewContainer.getChildAt(index).setVisibility(View.VISIBLE);
			checkUpVisible();
		}
	}

	/**
	 * true shows the menu icon with mPaddingD; false shows the back icon with mPadding.
	 */
	private void showAsDrawer(boolean asdrawer) {
		if (asdrawer) {
			mDrawerChangeBtn
					.setPadding(mPaddingD, mPaddingD, mPaddingD, mPaddingD);
			mDrawerChangeBtn.setImageResource(R.drawable.menu);
		} else {
			mDrawerChangeBtn.setPadding(mPadding, mPadding, mPadding, mPadding);
			mDrawerChangeBtn.setImageResource(R.drawable.back);
		}
	}

	/**
	 * 堆栈出栈
	 * 
	 * @return
	 */
	private boolean pop() {
		boolean ret = false;
		// Never pops the last page, so the list stays at the bottom; returning false lets
		// onKeyDown report the back key as unhandled.
		if (mStacks.size() >= 2) {
			
			// The leaving page is stopped before it is removed; the Integer from peek is unboxed
			// for the comparison.
			if(mStacks.peek() == TAG_DETAIL) {
				mVodDetailView.onStop();
			} else if(mStacks.peek() == TAG_SEARCH) {
				mSearchView.onStop();
			}

			try {
				mStacks.pop();
			} catch (Exception e) {
				return ret;
			}
			// The new top is already on the stack, so changeView pops nothing more and only shows
			// it and restyles the bar.
			changeView(mViewSort.indexOf(mStacks.peek()));
			ret = true;
		}
		return ret;
	}

	public View getMainView() {
		return mMainView;
	}

	public void onResume() {
		Log.i(TAG, "onResume");
		// Resumes only the top page; the detail view is resumed with a null bean, and a search
		// page on top resumes nothing.
		switch (mStacks.peek()) {
		case TAG_MEDIALIST:
			if (mMediaView != null)
				mMediaView.onResume();
			break;
		case TAG_DETAIL:
			if (mVodDetailView != null)
				mVodDetailView.onResume(null);
			break;
		}
	}

	public void onStop() {
		Log.i(TAG, "onStop");
		// A detail page on top stops the detail view; list and search on top both stop the list
		// view.
		switch (mStacks.peek()){
		case TAG_DETAIL:
			if (mVodDetailView != null)
				mVodDetailView.onStop();
			break;
		default:
			if (mMediaView != null)
				mMediaView.onStop();
		}
	}

	/**
	 * Releases the list and detail children.
	 */
	public void onDestroy() {
		if (mMediaView != null)
			mMediaView.onDestroy();
		if (mVodDetailView != null)
			mVodDetailView.onDestroy();
	}

	/**
	 * Only KEYCODE_BACK is handled; the result says whether a page was popped.
	 */
	public boolean onKeyDown(int keyCode) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = pop();
		}

		return ret;
	}
}

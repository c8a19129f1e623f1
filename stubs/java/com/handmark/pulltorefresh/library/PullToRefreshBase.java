/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a header
 * label, the real refreshable view and a footer label, written from what this app calls. A drag
 * down past the threshold while the refreshable view is at its top (or up while it is at its end,
 * where the mode allows it) shows the refreshing label and calls the refresh listener;
 * onRefreshComplete hides the label again. Children given in a layout go into the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final String PULL_DOWN_LABEL = "下拉刷新";
	private static final String PULL_UP_LABEL = "上拉加载更多";
	private static final String RELEASE_LABEL = "松开刷新";
	private static final String REFRESHING_LABEL = "正在加载...";
	/** How far, in dp, a pull must go before letting go starts a refresh. */
	private static final int THRESHOLD_DP = 64;
	/** How long demo() leaves the header in view. */
	private static final int DEMO_MILLIS = 800;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int mPullDirection;
	private float mInitialX;
	private float mInitialY;

	private final Runnable mEndDemo = new Runnable() {
		@Override
		public void run() {
			if (!mRefreshing && mPullDirection == 0) {
				mHeader.setVisibility(GONE);
			}
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		// The layout's attributes (divider, selector, columns...) are meant for the inner view;
		// the id and visibility stay with this wrapper only.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(NO_ID);
		mRefreshableView.setVisibility(VISIBLE);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Makes the view that the pull wraps, given the layout's attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		label.setPadding(0, pad, 0, pad);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		label.setTextColor(Color.GRAY);
		label.setVisibility(GONE);
		return label;
	}

	/** Children inflated inside this view belong to the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends the refreshing state and hides the label. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	/** Shows the pull header for a moment as a hint; false when no pull from the start is possible now. */
	public final boolean demo() {
		if (mRefreshing || mPullDirection != 0 || !mMode.allowsStart()) {
			return false;
		}
		mHeader.setText(PULL_DOWN_LABEL);
		mHeader.setVisibility(VISIBLE);
		removeCallbacks(mEndDemo);
		postDelayed(mEndDemo, DEMO_MILLIS);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPullDirection = 0;
		} else if (action == MotionEvent.ACTION_MOVE && mPullDirection == 0) {
			checkPullStart(ev);
		}
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection == 0) {
				checkPullStart(ev);
			}
			if (mPullDirection != 0) {
				TextView label = mPullDirection > 0 ? mHeader : mFooter;
				boolean past = Math.abs(ev.getY() - mInitialY) >= mThreshold;
				label.setText(past ? RELEASE_LABEL : mPullDirection > 0 ? PULL_DOWN_LABEL : PULL_UP_LABEL);
				label.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPullDirection != 0 && Math.abs(ev.getY() - mInitialY) >= mThreshold) {
				startRefresh(mPullDirection);
			} else {
				onRefreshComplete();
			}
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			mPullDirection = 0;
			break;
		}
		return true;
	}

	/** A mostly vertical drag beyond the touch slop, at the edge it heads for, starts a pull. */
	private void checkPullStart(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mInitialX)) {
			return;
		}
		if (dy > 0 && mMode.allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
			mPullDirection = 1;
		} else if (dy < 0 && mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
			mPullDirection = -1;
		}
	}

	private void startRefresh(int direction) {
		mRefreshing = true;
		TextView label = direction > 0 ? mHeader : mFooter;
		label.setText(REFRESHING_LABEL);
		label.setVisibility(VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (direction > 0) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}

package com.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表。
 * Every item of the adapter is a child, laid out left to right, so getChildAt(position) is the
 * view of that position; the row scrolls by the view's scrollX (getPos), by dragging, flinging,
 * scrollTo(x) and setSelection(position). A tap on an item that does not take clicks itself goes
 * to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter = null;
	private boolean mDataChanged = false;
	private int mContentWidth = 0;
	private int mPendingSelection = -1;
	private boolean mScrolling = false;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		removeAllViewsInLayout();
		super.scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚动到使position项完整可见
	 */
	@Override
	public void setSelection(int position) {
		if (mDataChanged || position >= getChildCount() || getWidth() == 0) {
			mPendingSelection = position;
			return;
		}
		View child = getChildAt(position);
		if (child == null) {
			return;
		}
		int x = getScrollX();
		if (child.getLeft() < x) {
			x = child.getLeft();
		} else if (child.getRight() > x + getWidth()) {
			x = child.getRight() - getWidth();
		}
		mScroller.forceFinished(true);
		super.scrollTo(clamp(x), 0);
	}

	/**
	 * 当前滚动的位置(像素)
	 */
	public int getPos() {
		return getScrollX();
	}

	/**
	 * 平滑滚动到x(像素)
	 */
	public void scrollTo(int x) {
		mScroller.forceFinished(true);
		mScroller.startScroll(getScrollX(), 0, clamp(x) - getScrollX(), 0);
		invalidate();
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, mContentWidth - getWidth()));
	}

	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, lp, true);
		}
		mDataChanged = false;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int vpad = getPaddingTop() + getPaddingBottom();
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, vpad, lp.height));
			maxChild = Math.max(maxChild, child.getMeasuredHeight());
		}
		int height = maxChild + vpad;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x + getPaddingRight();
		super.scrollTo(clamp(getScrollX()), 0);
		if (mPendingSelection >= 0) {
			int position = mPendingSelection;
			mPendingSelection = -1;
			setSelection(position);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			super.scrollTo(clamp(mScroller.getCurrX()), 0);
			invalidate();
		}
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return mContentWidth;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean wasScrolling = mScrolling;
		mGesture.onTouchEvent(ev);
		if (mScrolling) {
			if (!wasScrolling) {
				// 开始拖动后取消子项的按下状态
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		} else {
			super.dispatchTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mScrolling = false;
		}
		return true;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
				mScrolling = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mScrolling) {
				HorizontalListView.super.scrollTo(clamp(getScrollX() + (int) distanceX), 0);
			}
			return mScrolling;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!mScrolling) {
				return false;
			}
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0,
					Math.max(0, mContentWidth - getWidth()), 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					if (!child.isClickable() && mAdapter != null) {
						performItemClick(child, i, mAdapter.getItemId(i));
					}
					break;
				}
			}
			return true;
		}
	};
}

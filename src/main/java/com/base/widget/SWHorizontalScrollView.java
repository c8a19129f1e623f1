/*
 * HorizontalScrollView that tells a listener when scrolling stops, while it moves and when the
 * content is tapped at its start. The touch listener set in init records where a press starts, and
 * on lift or cancel it reports a tap, then posts scrollCheckTask. That task compares getScrollX
 * with currentScroll every DELAY milliseconds: a change reports onScrolling and posts the task
 * again, no change reports onScrollStopped and ends the loop. onScrollChanged forwards every
 * scroll change to the same listener.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SWHorizontalScrollView extends HorizontalScrollView {

	public SWHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public SWHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SWHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	

	
	public interface OnScrollListener {
		public void onScrollStopped(SWHorizontalScrollView paramScrollView);

		public void onScrolling(SWHorizontalScrollView paramScrollView);

		public void onScrollChanged(SWHorizontalScrollView paramScrollView, int x, int y, int oldx, int oldy);
	}

	public interface OnScrollClickListener {
		public void onClick(SWHorizontalScrollView paramScrollView);
	}

	/**
	 * Sampling interval in milliseconds; a stop is reported once two samples this far apart show
	 * the same scroll offset.
	 */
	private static final long DELAY = 100L;
	private int currentScroll;
	private Runnable scrollCheckTask;
	private OnScrollListener onScrollListener;
	private OnScrollClickListener onScrollClickListener;
	/**
	 * Raw screen position of the last press when it began at the start of the content, or -100 to
	 * mark a press that can't count as a tap.
	 */
	private float positionX;
	private float positionY;

	private void init() {
		// 每隔 DELAY 比较一次滚动位置，位置不再变化即视为滚动停止
		this.scrollCheckTask = new Runnable() {
			public void run() {
				int newScroll = SWHorizontalScrollView.this.getScrollX();
				if (SWHorizontalScrollView.this.currentScroll == newScroll) {
					if (SWHorizontalScrollView.this.onScrollListener != null)
						SWHorizontalScrollView.this.onScrollListener
								.onScrollStopped(SWHorizontalScrollView.this);
				} else {
					if (SWHorizontalScrollView.this.onScrollListener != null) {
						SWHorizontalScrollView.this.onScrollListener
								.onScrolling(SWHorizontalScrollView.this);
					}
					SWHorizontalScrollView.this.currentScroll = SWHorizontalScrollView.this
							.getScrollX();
					SWHorizontalScrollView.this.postDelayed(
							SWHorizontalScrollView.this.scrollCheckTask,
							SWHorizontalScrollView.DELAY);
				}
			}
		};
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Action codes are MotionEvent values: 0 down, 1 up, 2 move, 3 cancel.
				if ((event.getAction() == 1) || (event.getAction() == 3)) {
					// 在起始位置按下并几乎没有移动后抬起，视为点击
					if ((event.getAction() == 1)
							&& (SWHorizontalScrollView.this.positionX >= 0.0F)
							&& (Math.abs(SWHorizontalScrollView.this.positionX
									- event.getRawX()) < 2.0F)
							&& (Math.abs(SWHorizontalScrollView.this.positionY
									- event.getRawY()) < 2.0F)
							&& (SWHorizontalScrollView.this.onScrollClickListener != null)) {
						// Reached only on an up with less than 2 px of travel on each axis: a
						// press at (100, 50) lifted at (101.5, 50.5) is a tap, lifted at (103, 50)
						// it is not.
						SWHorizontalScrollView.this.onScrollClickListener
								.onClick(SWHorizontalScrollView.this);
					}
					// Sampling starts at lift, so a fling is followed until it settles; if nothing
					// moves, the first check after 100 ms reports a stop.
					SWHorizontalScrollView.this.currentScroll = SWHorizontalScrollView.this
							.getScrollX();
					SWHorizontalScrollView.this.postDelayed(
							SWHorizontalScrollView.this.scrollCheckTask,
							SWHorizontalScrollView.DELAY);
				} else if (event.getAction() == 0) {
					if (SWHorizontalScrollView.this.isAtBegin()) {
						SWHorizontalScrollView.this.positionX = event.getRawX();
						SWHorizontalScrollView.this.positionY = event.getRawY();
					} else {
						// The -100 marker fails the positionX >= 0 test on lift, so presses away
						// from the start never report a tap.
						SWHorizontalScrollView.this.positionX = -100.0F;
						SWHorizontalScrollView.this.positionY = -100.0F;
					}
				} else if ((event.getAction() == 2)
						&& (SWHorizontalScrollView.this.onScrollListener != null)) {
					SWHorizontalScrollView.this.onScrollListener
							.onScrolling(SWHorizontalScrollView.this);
				}

				// Returning false leaves the event to HorizontalScrollView, so dragging and
				// flinging still work.
				return false;
			}
		});
	}

	public void setOnScrollClickListener(
			OnScrollClickListener onScrollClickListener) {
		this.onScrollClickListener = onScrollClickListener;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null)
			onScrollListener.onScrollChanged(SWHorizontalScrollView.this, l, t, oldl, oldt);
	}

	public boolean isChildVisible(View child) {
		if (child == null) {
			return false;
		}

		Rect scrollBounds = new Rect();
		getHitRect(scrollBounds);
		// The result is whether any part of the child is visible on screen.
		return child.getLocalVisibleRect(scrollBounds);
	}

	public boolean isAtBegin() {
		// A scroll offset of zero or below counts as the start.
		return getScrollX() <= 0;
	}

	public boolean isAtEnd() {
		// Expects at least one child. The end is reached when the last child's right edge plus
		// right padding exactly equals width plus scroll offset: right 1200, padding 0, width 400,
		// scrollX 800 gives true; scrollX 799 gives false.
		View myChild = getChildAt(getChildCount() - 1);
		if ((myChild.getRight() + getPaddingRight()) == (getWidth() + getScrollX())) {
			return true;
		}
		return false;
	}
}

/*
 * Stand-in for jfeinstein10's SlidingMenu, written from what this app calls: attached to an
 * activity it takes the activity's content inside itself and keeps a menu view beside it. showMenu
 * moves the content aside by the menu's width (the whole width less the behind offset) and shows
 * the menu, showContent moves it back, with no animation; the opened/closed listeners are told. A
 * drag from the edge (the touch mode above) opens the menu, a tap on the moved content closes it.
 * The shadow is drawn along the content's edge while the menu shows; the fade degree only ever
 * applies part way through a slide, which this one never is.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	/** Width, in dp, of the edge from which TOUCHMODE_MARGIN lets a drag open the menu. */
	private static final int MARGIN_DP = 48;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View mMenu;
	private View mContent;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private boolean mMenuShowing;
	private OnOpenedListener mOnOpenedListener;
	private OnClosedListener mOnClosedListener;
	private final int mTouchSlop;
	private final int mMargin;
	private float mDownX;
	private float mDownY;
	/** The gesture under way belongs to this view: a drag that may open, or a tap that closes. */
	private boolean mTracking;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
	}

	/** Takes the activity's content view (SLIDING_CONTENT) or the whole window's (SLIDING_WINDOW) in as the content. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup holder = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = holder.getChildAt(0);
		holder.removeView(content);
		holder.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		menu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		// Behind the content in drawing order.
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return mMenu;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		if (mMenuShowing) {
			return;
		}
		mMenuShowing = true;
		if (mMenu != null) {
			mMenu.setVisibility(VISIBLE);
		}
		requestLayout();
		invalidate();
		if (mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		}
	}

	public void showContent() {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		if (mMenu != null) {
			mMenu.setVisibility(INVISIBLE);
		}
		requestLayout();
		invalidate();
		if (mOnClosedListener != null) {
			mOnClosedListener.onClosed();
		}
	}

	/** Shows the menu if the content shows, else the content. Nothing is animated. */
	public void toggle(boolean animate) {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int menuWidth(int width) {
		return Math.max(width - mBehindOffset, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		}
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = menuWidth(width);
		if (mMenu != null) {
			int left = mMode == RIGHT ? width - menuWidth : 0;
			mMenu.layout(left, 0, left + menuWidth, height);
		}
		if (mContent != null) {
			int offset = contentOffset(width);
			mContent.layout(offset, 0, offset + width, height);
		}
	}

	private int contentOffset(int width) {
		if (!mMenuShowing) {
			return 0;
		}
		return mMode == RIGHT ? -menuWidth(width) : menuWidth(width);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadow != null && mShadowWidth > 0) {
			int offset = contentOffset(getWidth());
			int edge = mMode == RIGHT ? offset + getWidth() : offset;
			if (mMode == RIGHT) {
				mShadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			} else {
				mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
			mShadow.draw(canvas);
		}
	}

	/** Where a gesture starting at x may take this view over: on the moved content, or at the opening edge. */
	private boolean mayTrack(float x) {
		int width = getWidth();
		if (mMenuShowing) {
			int offset = contentOffset(width);
			return x >= offset && x < offset + width;
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			return mMode == RIGHT ? x > width - mMargin : x < mMargin;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = mayTrack(mDownX);
			// While the menu shows, the moved content takes no touches of its own.
			return mTracking && mMenuShowing;
		}
		if (action == MotionEvent.ACTION_MOVE && mTracking && !mMenuShowing) {
			return openingDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = mayTrack(mDownX);
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !mMenuShowing && openingDrag(ev)) {
				showMenu();
				mTracking = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTracking && mMenuShowing) {
				showContent();
			}
			mTracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return true;
	}

	/** A mostly horizontal drag past the touch slop toward the side that opens the menu. */
	private boolean openingDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mMode == RIGHT) {
			dx = -dx;
		}
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}
}

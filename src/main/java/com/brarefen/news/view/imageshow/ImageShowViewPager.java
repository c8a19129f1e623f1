/*
 * Image-browsing ViewPager that lets the current TouchImageView keep drags while it is zoomed, and
 * pages only when the image allows it. onTouchEvent and onInterceptTouchEvent apply the same rule,
 * so the pager takes a gesture only under the conditions it would handle it. handleMotionEvent
 * stores the down point in last and returns the offset from it on move and up. The pager acts when
 * pagerCanScroll is true, or when the image is at its right edge and the finger moves left, or at
 * its left edge and the finger moves right. mCurrentView must be set by the owner; while it is
 * null, every touch is refused.
 */
package com.brarefen.news.view.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图像浏览专用ViewPager,主要修改了onTouchEvent部分
 * 加入了缩放后的图片滑动，不让ViewPager抢占事件的处理
 * 
 */
public class ImageShowViewPager extends ViewPager {

	public ImageShowViewPager(Context context) {
		super(context);
	}

	/**
	 * Constructor that is called when inflating a view from XML.
	 * 
	 * @param context
	 *            The Context the view is running in.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set from outside to the page on screen; its pagerCanScroll, onLeftSide and onRightSide flags
	 * drive every decision below.
	 */
	public TouchImageView mCurrentView;
	/**
	 * Start point of the current gesture, written on ACTION_DOWN and read by both touch paths.
	 */
	PointF last;

	/**
	 * Returns [dx, dy] from the down point for MOVE and UP, for example a down at (100, 50) and a
	 * move to (60, 55) gives [-40, 5]; DOWN and other actions return null.
	 */
	private float[] handleMotionEvent(MotionEvent event) {

		float[] distance = null;
		final int act = event.getAction() & MotionEvent.ACTION_MASK;
		switch (act) {
		// 松开手指或手指在ViewPager上滑动(移动)
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF cur = new PointF(event.getX(0), event.getY(0));
			distance = new float[] { cur.x - last.x, cur.y - last.y };
			break;
		case MotionEvent.ACTION_DOWN:
			// 手指按下
			// 记录开始扫描点
			last = new PointF(event.getX(0), event.getY(0));
			break;
		}
		return distance;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int act = event.getAction() & MotionEvent.ACTION_MASK;
		// An up event always reaches the pager so it can end any drag in progress, even when the
		// decision below returns false.
		if (act == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		{
			if (mCurrentView != null) {
				float[] distance = handleMotionEvent(event);
				if (mCurrentView.pagerCanScroll()) {
					return super.onTouchEvent(event);
				} else {
					// With dx -40 and the image at its right edge, the drag goes to the pager,
					// which moves toward the next page.
					if (distance != null && mCurrentView.onRightSide
							&& distance[0] < 0) {
						// viewpager到了最右侧，图片继续右移
						return super.onTouchEvent(event);
					} else if (distance != null && mCurrentView.onLeftSide
							&& distance[0] > 0) {
						// viewpager到了最左侧，图片继续左移
						return super.onTouchEvent(event);
					} else if (distance == null) {
						// With no offset, as on a down event, the pager sees the event only when
						// the image touches an edge, so that an edge drag can later page.
						if (mCurrentView.onLeftSide || mCurrentView.onRightSide) {
							return super.onTouchEvent(event);
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Same rule as onTouchEvent, applied to interception so the pager takes the gesture from
		// the image only when it would handle it.
		final int act = event.getAction() & MotionEvent.ACTION_MASK;
		if (act == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}
		{
			if (mCurrentView != null) {
				float[] distance = handleMotionEvent(event);
				if (mCurrentView.pagerCanScroll()) {
					return super.onInterceptTouchEvent(event);
				} else {
					if (distance != null && mCurrentView.onRightSide
							&& distance[0] < 0) {
						// viewpager到了最右侧，图片继续右移
						return super.onInterceptTouchEvent(event);
					} else if (distance != null && mCurrentView.onLeftSide
							&& distance[0] > 0) {
						// viewpager到了最左侧，图片继续左移
						return super.onInterceptTouchEvent(event);
					} else if (distance == null) {
						if (mCurrentView.onLeftSide || mCurrentView.onRightSide) {
							return super.onInterceptTouchEvent(event);
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		}
	}

}

/*
 * Draws a horizontal row of dots, one per page: each resting dot is a ring around an inner fill,
 * and the current page gets its own dot that can sit part way toward the next. Callers set the dot
 * count with setCount and the position with setCurIndex, setPercent or setCurIndexAndPercent; each
 * setter stores the value and asks for a redraw or a relayout. onMeasure sizes the width from the
 * count unless the width is exact. onDraw recomputes every dot centre from the view width on each
 * pass. Both passes share the radii, the spacing and the four Paint objects.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {

	/**
	 * The radii and mSpacing start in dp; init multiplies them by screen density, so after
	 * construction all five hold pixel values.
	 */
	private float mRadiusInactive = 4;		// 在非活动状态下的点的半径
	private float mRadiusInactiveInner = 3;	// 在非活动状态下的点中心的实心半径
	private float mRadiusActive = 4;		// 在活动状态下的点的半径
	private float mRadiusActiveInner = 3;	// 在活动状态下的点中心的实心半径
	private float mSpacing = 3;
	private final Paint mPaintInActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInActiveInner = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActiveInner = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCount = 0;			// 数量
	private int mIndex = 0;			// 当前所在的位置
	/**
	 * Fraction of one dot step that the active dot has moved past mIndex. It is not clamped, so
	 * 0.5 draws the dot halfway toward the next one.
	 */
	private float mPercent = 0;		// 当前位置到下一个位置的距离百分比
	private int mInActiveColor = 0xFFBC000E;		// 非活动状态的点颜色
	private int mInActiveColorInner = 0x00000000;	// 非活动状态内点颜色，为透明色
	private int mActiveColor = 0xFFBC000E;			// 活动状态的点颜色
	private int mActiveColorInner = 0xFFBC000E;		// 活动状态内点颜色

	/**
	 * 根据提供的代码构造出CircleIndicator对象
	 */
	public CircleIndicator(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 根据提供的代码构造出CircleIndicator对象
	 */
	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Each size is scaled by density and then 0.5f is added, and the result stays a float: at
	 * density 2, a radius of 4 becomes 8.5 and the spacing of 3 becomes 6.5. Each ring's stroke
	 * width is its outer radius minus its inner radius. The colour fields are copied into the
	 * paints here, so a view that never calls a colour setter still draws with these defaults.
	 */
	private void init(Context context) {
		mRadiusInactive = mRadiusInactive * context.getResources().getDisplayMetrics().density + 0.5f;
		mRadiusInactiveInner = mRadiusInactiveInner * context.getResources().getDisplayMetrics().density + 0.5f;
		mRadiusActive = mRadiusActive * context.getResources().getDisplayMetrics().density + 0.5f;
		mRadiusActiveInner = mRadiusActiveInner * context.getResources().getDisplayMetrics().density + 0.5f;
		mSpacing = mSpacing * context.getResources().getDisplayMetrics().density + 0.5f;

		this.mPaintInActive.setStyle(Paint.Style.STROKE);
		this.mPaintInActive.setStrokeWidth(mRadiusInactive - mRadiusInactiveInner);
		this.mPaintInActiveInner.setStyle(Paint.Style.FILL);
		this.mPaintActive.setStyle(Paint.Style.FILL);
		this.mPaintActiveInner.setStyle(Paint.Style.STROKE);
		this.mPaintActive.setStrokeWidth(mRadiusActive - mRadiusActiveInner);

		// 非活动状态下，圈外的颜色
		this.mPaintInActive.setColor(mInActiveColor);
		// 非活动状态下，圈内的颜色
		this.mPaintInActiveInner.setColor(mInActiveColorInner);
		// 活动状态下，圈外的颜色
		this.mPaintActive.setColor(mActiveColor);
		// 活动状态下，圈内的颜色
		this.mPaintActiveInner.setColor(mActiveColorInner);
	}

	/**
	 * Takes pixel values as given, without the density scaling init applies, and recomputes both
	 * stroke widths from the new outer minus inner radii.
	 */
	public void setRadius(float activeRadius, float activeInnerRadius, float inActiveRadius, float inActiveInnerRadius) {
		mRadiusActive = activeRadius;
		mRadiusActiveInner = activeInnerRadius;
		mRadiusInactive = inActiveRadius;
		mRadiusInactiveInner = inActiveInnerRadius;
		this.mPaintInActive.setStrokeWidth(mRadiusInactive - mRadiusInactiveInner);
		this.mPaintActive.setStrokeWidth(mRadiusActive - mRadiusActiveInner);
		invalidate();
	}
	/**
	 * Each single-radius setter recomputes only the stroke width that depends on it, which keeps
	 * the outer-minus-inner rule.
	 */
	public void setRadiusActive(float radius) {
		mRadiusActive = radius;
		this.mPaintActive.setStrokeWidth(mRadiusActive - mRadiusActiveInner);
		invalidate();
	}
	public void setRadiusActiveInner(float radius) {
		mRadiusActiveInner = radius;
		this.mPaintActive.setStrokeWidth(mRadiusActive - mRadiusActiveInner);
		invalidate();
	}
	public void setRadiusInActive(float radius) {
		mRadiusInactive = radius;
		this.mPaintInActive.setStrokeWidth(mRadiusInactive - mRadiusInactiveInner);
		invalidate();
	}
	public void setRadiusInActiveInner(float radius) {
		mRadiusInactiveInner = radius;
		this.mPaintInActive.setStrokeWidth(mRadiusInactive - mRadiusInactiveInner);
		invalidate();
	}

	/**
	 * Sets all four colours with a single redraw instead of the four that the single setters would
	 * cause.
	 */
	public void setColors(int colorActive, int colorActiveInner, int colorInActive, int colorInActiveInner) {
		mActiveColor = colorActive;
		this.mPaintActive.setColor(mActiveColor);
		mActiveColorInner = colorActiveInner;
		this.mPaintActiveInner.setColor(mActiveColorInner);
		mInActiveColor = colorInActive;
		this.mPaintInActive.setColor(mInActiveColor);
		mInActiveColorInner = colorInActiveInner;
		this.mPaintInActiveInner.setColor(mInActiveColorInner);
		invalidate();
	}
	public void setColorActive(int color) {
		mActiveColor = color;
		this.mPaintActive.setColor(mActiveColor);
		invalidate();
	}
	public void setColorActiveInner(int color) {
		mActiveColorInner = color;
		this.mPaintActiveInner.setColor(mActiveColorInner);
		invalidate();
	}
	public void setColorInActive(int color) {
		mInActiveColor = color;
		this.mPaintInActive.setColor(mInActiveColor);
		invalidate();
	}
	public void setColorInActiveInner(int color) {
		mInActiveColorInner = color;
		this.mPaintInActiveInner.setColor(mInActiveColorInner);
		invalidate();
	}

	public void setPercent(float percent) {
		mPercent = percent;
		invalidate();
	}

	/**
	 * Jumping to an index drops any partial offset, so the active dot lands exactly on that dot.
	 */
	public void setCurIndex(int curIndex) {
		mPercent = 0;
		mIndex = curIndex;
		invalidate();
	}

	/**
	 * The count changes the measured width, so this asks for a new layout rather than only a
	 * redraw.
	 */
	public void setCount(int count) {
		mCount = count;
		requestLayout();
	}

	/**
	 * Sets the offset and the index together, so a scroll update causes one redraw with matching
	 * values.
	 */
	public void setCurIndexAndPercent(float percent, int curIndex) {
		mPercent = percent;
		mIndex = curIndex;
		invalidate();
	}


	/**
	 * 宽度未指定为精确值时，按点的数量计算宽度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example at density 2 with three dots: radii of 8.5 and spacing of 6.5 give 3 * (17 +
		// 6.5) + 6.5 = 77 px when the width is not exact. The height is taken from the spec size
		// in every mode.
		int measuredWidth = 0;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			measuredWidth = (int) (this.mCount * (2 * Math.max(mRadiusActive, mRadiusInactive) + this.mSpacing) + this.mSpacing);
		}
		setMeasuredDimension(measuredWidth, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (this.mCount < 1) {
			return;
		}

		// Before layout the width is zero, so drawing is retried every 100 ms until the view has a
		// size.
		if (getWidth() <= 0) {
			postInvalidateDelayed(100);
			return;
		}

		// 计算起始位置（X轴），使指示器居中
		float xstart = (getWidth() - (this.mCount * (this.mRadiusInactive * 2) + (this.mCount - 1) * this.mSpacing)) / 2;
		// xstart centres the row using the inactive diameter. With the 77 px example, 3 * 17 + 2 *
		// 6.5 = 64 px of dots and gaps leaves xstart = 6.5.
		float yCenter = getHeight() / 2;

		// 因为自定义的两种状态的点的颜色值有可能并非完全相同，所以在分两种状态绘制
		// 不会因为两种状态颜色不一致导致同时出现ActiveColor和InActiveColor的情况
		// 非活动状态下的绘制
		RectF rectf = new RectF();
		
		// The step between centres uses the larger of the two radii, so an active dot bigger than
		// the others still fits between its neighbours.
		float eachSpace = Math.max(this.mRadiusInactive, this.mRadiusActive);
		for (int iLoop = 0; iLoop < this.mCount; iLoop++) {
			// The example's centres are 15, 38.5 and 62. The ring is stroked on the inner radius,
			// so its width spreads to both sides of that circle.
			float xc = this.mRadiusInactive + xstart + (iLoop * (this.mSpacing + 2 * eachSpace));
			canvas.drawCircle(xc, yCenter, this.mRadiusInactiveInner, mPaintInActiveInner);
			rectf.set(xc - mRadiusInactiveInner, yCenter - mRadiusInactiveInner, xc + mRadiusInactiveInner, yCenter + mRadiusInactiveInner);
			canvas.drawArc(rectf, 0, 360, false, mPaintInActive);

		}

		// 活动状态下的绘制
		float xc = this.mRadiusInactive + xstart + this.mIndex * (this.mSpacing + 2 * eachSpace) + mPercent * (this.mSpacing + 2 * eachSpace);
		// The active dot is drawn last, over the resting dots, at mIndex plus mPercent steps:
		// index 1 with percent 0.5 gives 15 + 23.5 + 11.75 = 50.25.
		canvas.drawCircle(xc, yCenter, this.mRadiusActiveInner, mPaintActiveInner);
		rectf.set(xc - mRadiusActiveInner, yCenter - mRadiusActiveInner, xc + mRadiusActiveInner, yCenter + mRadiusActiveInner);
		canvas.drawArc(rectf, 0, 360, false, mPaintActive);
	}
}

package com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar，底部为0，顶部为最大值。拖动时通过VerticalSeekBarProgressChange通知进度。
 */
public class VerticalSeekBar extends SeekBar {

	public interface VerticalSeekBarProgressChange {
		void onProgressChanged(int progress);
	}

	private VerticalSeekBarProgressChange mProgressChange = null;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVerticalSeekBarProgressChange(VerticalSeekBarProgressChange l) {
		mProgressChange = l;
	}

	/**
	 * 宽高互换后交给SeekBar，public so that a caller can force the thumb to be placed again
	 * after setProgress.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (getHeight() <= 0) {
				break;
			}
			int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
			progress = Math.max(0, Math.min(getMax(), progress));
			setProgress(progress);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (mProgressChange != null) {
				mProgressChange.onProgressChanged(progress);
			}
			break;
		default:
			break;
		}
		return true;
	}
}

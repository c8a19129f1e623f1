/*
 * Scrolls one line of text sideways by hand, driven by its own draw loop: startMarquee measures
 * the text and sets the start offset, then each onDraw calls scrollOnce, which moves the content
 * mSpeed pixels with scrollTo and calls invalidate to ask for the next frame. A run ends after a
 * set number of passes, or when a delayed COMPLETED message goes to the handler given to init, or
 * never when scroll-always is set. Pause, resume and stop only change the running and completed
 * flags that scrollOnce checks.
 */
package com.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class SWMarqueeTextView extends TextView{
	private static final String TAG = "SWMarqueeTextView";

    /**
     * Message code sent to the init handler when a run ends, either by the timer set in
     * startMarquee or after the last pass in scrollOnce.
     */
    public static final int COMPLETED = 0x00E6C851;// 完成
	private String mVisionId = null; // 视图id
	private int mSpeed = 2;// 滚动速度
	/**
	 * startMarquee sets this so that the first frame of a run jumps to the start offset before any
	 * stepping.
	 */
	boolean mIsfirst = true;
	private int mViewWidth = 0; // 当前窗口宽度
	private int mRepeatTimes = 3; // 重复次数
	private boolean mScrollAlways = false; // 一直有滚动条
	/**
	 * Measured text width plus a 30-pixel gap; a pass ends once mScrolledLength reaches it.
	 */
	private int mScrollLength = 1000; // 记录要滚动的长度
	private int mScrolledLength = 0; // 已经滚动的长度
	private Handler mHandler = null; // 消息处理，向外部发送消息
	private boolean mIsRunning = false; // true：正在跑马灯，false：跑马灯置空
	private boolean mScrollCompleted = false; // 记录滚动是否完成
	private TextView mShowView = null; // 用于显示滚动信息
	private int mDefaultWidth = 600;//默认宽度
	private int mDuration = 60; //持续时间，以秒为单位

	/**
	 * Reports focus unconditionally, so any TextView behaviour that depends on focus acts as if
	 * the view had it.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
	
	public void setScrollAlways(boolean bAlways){
		mScrollAlways = bAlways;
	}
	public boolean ifScrollAlways(){
		return mScrollAlways;
	}
	
	public boolean isRunning() {
		return mIsRunning;
	}
	/**
	 * Zero or a negative value falls back to the default of 2 pixels per frame.
	 */
	public void setSpeed(int speed){
		if(speed > 0){
			mSpeed = speed;			
		}else{
			mSpeed = 2;
		}
	}
	public int getSpeed(){
		return mSpeed;
	}
	/**
	 * startMarquee overwrites mDuration and mRepeatTimes from its arguments, so these setters only
	 * matter for a run that has already started.
	 */
	public void setDuration(int duration){
		if(duration > 0){
			mDuration = duration;	
			invalidate();
		}
	}
	public int getDuration(){
		return mDuration;
	}
	public void setRepeatTimes(int times){
		if(times > 0){
			mRepeatTimes = times;
		}
	}
	public int getRepeatTimes(){
		return mRepeatTimes;
	}
	
	public SWMarqueeTextView(Context context) {
		super(context);
	}
	
	public SWMarqueeTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}	
	
	public SWMarqueeTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must be called before startMarquee, which calls removeMessages on the handler without a null
	 * check; a width of zero or less keeps the 600-pixel default.
	 */
	public void init(int defWidth, Handler handler){
		if(defWidth > 0){
			mDefaultWidth = defWidth;
		}
		mHandler = handler;
	}	

	// repeatTimes > 0 时按次数滚动，否则按持续时间(秒)滚动
	public void startMarquee(String text, int repeatTimes, int duration){
		Log.d(TAG, "startMarquee");
		if(text == null)
			return;
		// Resets the offset and drops any pending COMPLETED from an earlier run, so an old timer
		// cannot end this one.
		scrollTo(0, 0);
		mHandler.removeMessages(COMPLETED);			
		
		int textLength = (int)getPaint().measureText(text);
		
		// getWidth returns 0 before layout, hence the fallback to the default width.
		mViewWidth = getWidth();
		if(mViewWidth <= 0){
			mViewWidth = mDefaultWidth;
		}
		// Example: in a 600-pixel view with 400-pixel text, one pass moves x from -600 to 430,
		// which is 515 frames at speed 2.
		mScrollLength = textLength+30;
		mScrolledLength = -mViewWidth; // 这里是重点，mScrolledLength要赋值为负

		mRepeatTimes = repeatTimes;
		// A positive repeat count selects repeat mode, marked by mDuration 0; otherwise duration
		// mode applies, with a 60-second default, ended by the delayed message unless scrolling
		// always.
		if( mRepeatTimes <= 0){
			mDuration = duration;
			if( mDuration <= 0 ){
				mDuration = 60;
			}
			if(!mScrollAlways){
				mHandler.sendEmptyMessageDelayed(COMPLETED, mDuration*1000);
			}
		}else{
			mDuration = 0;
		}
		
		mScrollCompleted = false;
		mIsRunning = true;
		mIsfirst = true;
		
		// setText and the visibility change cause a redraw, and that onDraw starts the scrollOnce
		// loop.
		setText(text);
		setVisibility(View.VISIBLE);
		Log.d(TAG, "startMarquee,mViewWidth = " + mViewWidth + ",textLength = " + textLength + ", mScrollLength = " + mScrollLength);
	}
	
	public void stopMarquee(){
		setText("");
		this.setVisibility(View.INVISIBLE);
		scrollTo(0,0);
		mScrolledLength = -mViewWidth; // stop后重置已滚动长度
		// While this flag is set, scrollOnce makes no step until the next startMarquee.
		mScrollCompleted = true;
		mIsRunning = false;
		return;
	}
	
	/**
	 * With mIsRunning cleared, scrollOnce stops calling invalidate and the frame loop halts;
	 * resumeMarquee invalidates to start it again.
	 */
	public void pauseMarquee(){
		mIsRunning= false;
	}
	
	public void resumeMarquee(){
		mIsRunning= true;
		invalidate();
	}
	

	// 有时候，我们需要一个TextView调试，可以使用setShowView函数
	public void setShowView(TextView textView){
		mShowView = textView;
	}

	/**
	 * Runs on every draw and moves one step only while running and not completed; its invalidate
	 * call is what keeps the frames coming.
	 */
	private void scrollOnce(){
		if(mIsfirst){
			mIsfirst = false;
        	scrollTo(-mViewWidth, 100);
        }
		if(mIsRunning && !mScrollCompleted){
	    	mScrolledLength+=mSpeed; // 每次滚动mSpeed个像素
	    	if(mShowView != null){
	    		// Shows progress over the whole travel; in the example above, the first step shows
	    		// 2 / 1030, 0%.
	    		mShowView.setText((mScrolledLength+mViewWidth)+" / " + (mScrollLength+mViewWidth)+",     " + ((mScrolledLength+mViewWidth)*100/(mScrollLength+mViewWidth)) + "%");
	    	}
	    	
			if(mScrollAlways){
				// A finished pass resets to the right edge and loops without counting.
				if (mScrolledLength >= mScrollLength) {
					mScrolledLength = -mViewWidth;
					scrollTo(0, 0);
					scrollTo(-mViewWidth, 0);
		        }else{
				    scrollTo(mScrolledLength,0);
		        }
			}else if(mDuration == 0){ // 重复次数
	        	// Each finished pass uses up one repeat; with 3 repeats, the third pass stops the
	        	// view and posts COMPLETED.
	        	if (mScrolledLength >= mScrollLength) {
	        		if(!mScrollAlways){
	        			mRepeatTimes--;
	        		}
	        		if(mRepeatTimes <= 0 && !mScrollAlways){
						stopMarquee();
						if(mHandler != null){
							mHandler.sendEmptyMessage(COMPLETED);												
						}	        			
						return; // 重复次数用完，停止滚动
					}
					mScrolledLength = -mViewWidth;
					scrollTo(0, 0);
					scrollTo(-mViewWidth, 0);
		        }else{
				    scrollTo(mScrolledLength,0);
		        }
	        }else{ // 持续时间
	        	// Passes loop with no limit here; only the delayed COMPLETED message from
	        	// startMarquee marks the end.
	        	if (mScrolledLength >= mScrollLength) {
					mScrolledLength = -mViewWidth;
					scrollTo(0, 0);
					scrollTo(-mViewWidth, 0);
		        }else{
				    scrollTo(mScrolledLength,0);
		        }
	        }
	        invalidate();
		}			
	}
	
    /**
     * Draws the text first, then moves the scroll on for the next frame.
     */
    @Override
    @SuppressLint("WrongCall")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		scrollOnce();
    }	
}

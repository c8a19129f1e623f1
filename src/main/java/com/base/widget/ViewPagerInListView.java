/*
 * A ViewPager that keeps registered ancestor views from taking over its swipes. On each touch-down
 * it asks every listed ViewGroup not to intercept, and on release or cancel it lifts that request.
 * Ancestors must be registered through addViewGroup or setViewGroup; with an empty list it behaves
 * like a plain ViewPager.
 */
package com.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerInListView extends ViewPager{
	/** 父级视图列表 */
	private List<ViewGroup> mViewGroupList = new ArrayList<ViewGroup>();
    
    public ViewPagerInListView(Context context) {
        super(context);
    }
     
    public ViewPagerInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void addViewGroup(ViewGroup vg) {
    	if(vg != null){
    		mViewGroupList.add(vg);
    	}
	}
    
    public void removeViewGroup(ViewGroup vg) {
    	if(vg != null){
    		mViewGroupList.remove(vg);
    	}
	}
    
    /**
     * A null or empty list is ignored and the old one kept; a non-empty list is stored by
     * reference, so later changes the caller makes to it apply here.
     */
    public void setViewGroup(List<ViewGroup> list) {
    	if(list!=null &&list.size()>0){
    		mViewGroupList = list;
    	}
    }
     
    /**
     * 事件分发，按下时请求父视图不要拦截事件，抬起或取消时恢复
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	setParentScrollViewScrollEnable(false);
            break;
            
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_CANCEL:
    		setParentScrollViewScrollEnable(true);
    		break;
    	}
        // The request to the parents is a side step only; whether to intercept is still decided by
        // ViewPager.
        return super.onInterceptTouchEvent(ev);
    }
     
    /**
     * 设置父视图滑动状态
     * 
     * @param enable
     *            true:允许滑动，false：禁止滑动
     */
    private void setParentScrollViewScrollEnable(boolean enable) {
    	for(ViewGroup vg :mViewGroupList){
			if(vg != null) {
				// enable false becomes requestDisallowInterceptTouchEvent(true), which stops that
				// ancestor from intercepting the rest of the gesture.
				vg.requestDisallowInterceptTouchEvent(!enable);
			}
    	}
    }
}

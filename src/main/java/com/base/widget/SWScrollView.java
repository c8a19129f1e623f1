/*
 * A ScrollView subclass that adds no behaviour; each constructor passes its arguments straight to
 * ScrollView, so it can be built from code or XML.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */
public class SWScrollView extends ScrollView {
	
	public SWScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SWScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SWScrollView(Context context) {
		super(context);
	}
}

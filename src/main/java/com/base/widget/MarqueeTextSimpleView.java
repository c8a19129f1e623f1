/*
 * TextView whose only change from the platform class is that isFocused always returns true; the
 * three constructors just pass their arguments on to TextView.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextSimpleView extends TextView {

	
	  public MarqueeTextSimpleView(Context context) {
		 super(context);
	  }

	  public MarqueeTextSimpleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	  }

	  public MarqueeTextSimpleView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	  }

	  // 始终视为已获得焦点，使跑马灯持续滚动
	  @Override
	  public boolean isFocused() {
	    return true;
	}

}

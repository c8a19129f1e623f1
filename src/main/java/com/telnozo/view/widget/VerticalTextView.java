package com.telnozo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 竖排文字：每个字符占一行
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		StringBuilder sb = new StringBuilder();
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (i > 0) {
					sb.append('\n');
				}
				sb.append(text.charAt(i));
			}
		}
		super.setText(sb, type);
	}
}

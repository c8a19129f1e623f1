/*
 * Single-method callback that the fragments hand on to their LiveView or WidgetContent.
 */
package com.telnozo.tmain;

public interface SlidingMenuClickListener {
	public void click();
}

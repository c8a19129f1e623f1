/*
 * Single callback asking the host to open or close its side menu.
 */
package com.telnozo.zero.third.listener;

public interface ISlideChangeListener {

	public void toggleSlideMenu();
}

/*
 * Shares one DetailProvider across the app through a single eagerly created instance; callers set
 * it once and read it back.
 */
package com.base.player;

public class DetailManager {
	
	private static DetailManager instance = new DetailManager();
	/**
	 * Stays null until setDetailProvider is called, so readers must handle null.
	 */
	private DetailProvider mDetailProvider = null;
	
	public static DetailManager getInstance(){
		return instance;
	}

	public DetailProvider getDetailProvider() {
		return mDetailProvider;
	}

	public void setDetailProvider(DetailProvider mDetailProvider) {
		this.mDetailProvider = mDetailProvider;
	}
	
}

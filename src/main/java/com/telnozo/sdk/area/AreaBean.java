package com.telnozo.sdk.area;

import java.io.Serializable;

/**
 * 点播筛选用的地区
 * @see AreaManager
 */
public class AreaBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = null;

	public AreaBean(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}

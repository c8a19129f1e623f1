package com.telnozo.sdk.category;

import java.io.Serializable;

/**
 * 点播栏目下的分类
 * @see CategoryManager
 */
public class CategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = null;

	public CategoryBean(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}

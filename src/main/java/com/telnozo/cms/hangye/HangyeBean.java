package com.telnozo.cms.hangye;

import java.io.Serializable;

/**
 * 行业
 */
public class HangyeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private int order;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}

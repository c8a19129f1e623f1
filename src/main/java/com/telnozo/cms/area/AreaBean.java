package com.telnozo.cms.area;

import java.io.Serializable;

/**
 * 地域（省、市），pid为上级的id
 */
public class AreaBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private int pid;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}

package com.telnozo.sdk.epg;

import java.io.Serializable;

/**
 * 节目单中的一个节目，时间均为毫秒
 * @see EPGManager
 */
public class EPGBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = null;
	private long utc = 0;	// 开始时间
	private long endUtc = 0;	// 结束时间

	public EPGBean(String title, long utc, long endUtc) {
		this.title = title;
		this.utc = utc;
		this.endUtc = endUtc;
	}

	public String getTitle() {
		return title;
	}

	public long getUtc() {
		return utc;
	}

	public long getEndUtc() {
		return endUtc;
	}
}

package com.telnozo.sdk.ad;

import java.io.Serializable;

/**
 * 播放器广告：meta 为2时content为图片地址，为3时为文字，其余为视频地址
 */
public class AdBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int meta = 0;
	private String content = null;
	private int duration = 0;	// 显示时长，秒

	public int getMeta() {
		return meta;
	}

	public String getContent() {
		return content;
	}

	public int getDuration() {
		return duration;
	}
}

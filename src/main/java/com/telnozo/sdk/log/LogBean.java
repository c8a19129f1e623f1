package com.telnozo.sdk.log;

import java.io.Serializable;

/**
 * 一条播放日志
 * <p>
 * subtype：2异常 4操作 7统计；extend 取对应枚举的名字
 * @see LogManager
 */
public class LogBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 异常日志的extend */
	public enum exception_extend {
		play
	}

	/** 操作日志的extend */
	public enum action_extend {
		play, pause, resume, stop
	}

	/** 统计日志的extend */
	public enum statistics_extend {
		channel, vod
	}

	int subtype = 0;
	String extend = null;
	String extra = null;
	String media_id = null;
	String name = null;
	String url = null;
	int serial = 0;
	long start_utc = 0;
	long end_utc = 0;
	int duration_watch = 0;	// 观看时长，秒
	int duration_total = 0;	// 总时长，秒
	int duration_percent = 0;	// 观看百分比

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public void setStart_utc(long start_utc) {
		this.start_utc = start_utc;
	}

	public void setEnd_utc(long end_utc) {
		this.end_utc = end_utc;
	}

	public int getDuration_watch() {
		return duration_watch;
	}

	public void setDuration_watch(int duration_watch) {
		this.duration_watch = duration_watch;
	}

	public int getDuration_total() {
		return duration_total;
	}

	public void setDuration_total(int duration_total) {
		this.duration_total = duration_total;
	}

	public void setDuration_percent(int duration_percent) {
		this.duration_percent = duration_percent;
	}
}

package com.base.suoshu;

import java.util.List;

/**
 * 真实地址服务返回的XML：地址、标题、清晰度列表、总时长，
 * 以及二次请求的地址C和从其结果中截取地址用的起止标记ts、te，候选地址列表U。
 */
public class RXMLBean {

	private String url;
	private String title;
	private String formatList;
	private int total_duration;
	private String ts;
	private String te;
	private String C;
	private List<String> U;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFormatList() {
		return formatList;
	}

	public void setFormatList(String formatList) {
		this.formatList = formatList;
	}

	public void setTotal_duration(int total_duration) {
		this.total_duration = total_duration;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getTe() {
		return te;
	}

	public void setTe(String te) {
		this.te = te;
	}

	public String getC() {
		return C;
	}

	public void setC(String c) {
		C = c;
	}

	public List<String> getU() {
		return U;
	}

	public void setU(List<String> u) {
		U = u;
	}
}

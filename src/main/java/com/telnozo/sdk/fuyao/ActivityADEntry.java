package com.telnozo.sdk.fuyao;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动广告图列表应答，result为"true"时成功
 */
public class ActivityADEntry {
	public String result;
	public String message;
	public List<ActivityADItem> activityADItems = new ArrayList<ActivityADItem>();
}

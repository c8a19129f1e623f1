package com.telnozo.sdk.fuyao;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表应答，result为"true"时成功
 */
public class ActivityEntry {
	public String result;
	public String message;
	public List<ActivityItem> activityItems = new ArrayList<ActivityItem>();
}

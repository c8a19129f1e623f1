/*
 * Receives the EPG list an EpgTask fetched, together with that task.
 */
package com.telnozo.sdk.mediautil;

import com.telnozo.sdk.epg.EPGBean;

import java.util.ArrayList;

/**
 * Item:频道EPG处理完成接口
 */

public interface EpgAsyncTaskDoneListener {
	void doneList(ArrayList<EPGBean> mEpgArrayList, EpgTask epgAsyncTask);
}

/*
 * Receives the single EPG entry an EpgNowTask fetched, with that task.
 */
package com.telnozo.sdk.mediautil;

import com.telnozo.sdk.epg.EPGBean;

/**
 * Item:频道EPG处理完成接口
 */

public interface EpgNowAsyncTaskDoneListener {
	void doneList(EPGBean mEPGBean, EpgNowTask EpgNowAsyncTask);
}

/*
 * Callback GetCoinTask invokes with its result, which may be null.
 */
package com.telnozo.cms.yao;

public interface GetCoinAsyncTaskDoneListener {
	void done(GetCoinBean bean);
}

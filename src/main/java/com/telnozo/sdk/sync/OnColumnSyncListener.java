package com.telnozo.sdk.sync;

/**
 * 栏目内容同步(更新)的回调
 */
public interface OnColumnSyncListener {

	/**
	 * @param columnId 更新了的栏目
	 * @param isSync 是否同步
	 * @param syncNum 同步的数量
	 */
	public void onColumnSyncChange(int columnId, int isSync, int syncNum);
}

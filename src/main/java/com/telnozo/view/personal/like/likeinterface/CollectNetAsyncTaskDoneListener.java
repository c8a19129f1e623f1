package com.telnozo.view.personal.like.likeinterface;

import com.telnozo.view.personal.like.util.CollectNetTask;

/** 
 * 收藏删除事件回调
 */
public interface CollectNetAsyncTaskDoneListener {
	
	/**异步线程完成
	 * @param data 结果
	 * @param task 正在运行的task
	 */
	public void doneDelete(boolean data,CollectNetTask task);
}

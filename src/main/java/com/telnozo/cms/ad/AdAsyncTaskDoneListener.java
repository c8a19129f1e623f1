package com.telnozo.cms.ad;

import java.util.List;

/**
 * 异步任务完成的监听器
 * 
 */
public interface AdAsyncTaskDoneListener {
	/**
	 * 异步任务完成的处理函数，该函数将在任务正确或者错误的时候都回调到
	 * 
	 * @param result
	 *            任务的返回结果，如果正确则为正确结果，如果错误则为null
	 */
	public void done(final List<AdBean> result);
}

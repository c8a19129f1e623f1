/*
 * Callback that MediaTask calls with a fetched detail, or with a list together with its task.
 */
package com.telnozo.cms.media;

public interface MediaAsyncTaskDoneListener {
	public void doneDetail(MediaBean b);
	public void doneList(MediaListBean b, MediaTask task);
}

package com.telnozo.cms.comment;

import java.util.ArrayList;

/**
 * Receives CommentTask results on the UI thread. The task's target decides which overload is
 * called.
 */
public interface CommentAsyncTaskDoneListener {

	/**
	 * 回调该方法，以便任务执行成功或失败的情况
	 *  @param bSuccess 提交评论或点赞成功或失败
	 * @param isComment 是否提交评论
	 * @param commentId 评论ID
	 */
	void done(boolean bSuccess, boolean isComment, String commentId);

	/**
	 * 回调该方法，以便任务执行完成，返回我的评论列表或视频的评论列表
	 * @param list 评论列表
	 */
	void done(ArrayList<CommentBean> list);
}

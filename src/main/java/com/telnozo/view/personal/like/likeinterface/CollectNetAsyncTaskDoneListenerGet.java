package com.telnozo.view.personal.like.likeinterface;

import com.telnozo.view.personal.like.model.Like;

import java.util.ArrayList;

/**
 * 收藏的新闻请求事件回调
 */
public interface CollectNetAsyncTaskDoneListenerGet {
	
	/**异步线程完成
	 * @param data 返回的新闻list
	 */
	public void done(ArrayList<Like> data);
}

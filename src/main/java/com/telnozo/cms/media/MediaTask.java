/*
 * Runs one media request on a worker thread and hands the outcome to a listener on the UI thread.
 * Each constructor fills only the fields its request needs and sets target. doInBackground
 * switches on target to call MediaManager, which may also refresh its file cache. onPostExecute
 * sends detail results to doneDetail and every other target to doneList, passing the task along so
 * the listener can read back which column, topic or page it asked for.
 */
package com.telnozo.cms.media;

import android.os.AsyncTask;

public class MediaTask  extends AsyncTask<String, Integer, MediaResult>{
	public static final int TARGET_DETAIL = 1;
	public static final int TARGET_MEDIAS = 2;
	public static final int TARGET_SLIDES = 3;
	public static final int TARGET_TOPIC = 4;
	/**
	 * May be null; onPostExecute then drops the result.
	 */
	public MediaAsyncTaskDoneListener listener = null;
	
	/**
	 * Defaults to a list request. A task built with the listener-only constructor fetches medias
	 * with column, type and area all 0 unless the fields are set before execute.
	 */
	public int target = TARGET_MEDIAS;
	
	/**
	 * Holds the topic id for topic requests as well as the media id for detail requests.
	 */
	public String mediaId = "";
	public String userId = "";
	public int columnId;
	public int hangye;
	public int area;
	public String tag;
	/**
	 * Passed to MediaManager.getMedias in its date parameter.
	 */
	public String title;
	public int pageIndex;
	public int pageSize;
	
	public MediaTask(MediaAsyncTaskDoneListener listener){
		super();
		this.listener = listener;
	}
	
	public MediaTask(MediaAsyncTaskDoneListener listener,int columnId,int hangye,int area,String tag,String title,int pageIndex,int pageSize){
		super();
		this.listener = listener;
		this.columnId = columnId;
		this.hangye = hangye;
		this.area = area;
		this.tag = tag;
		this.title = title;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		
		target = TARGET_MEDIAS;
	}
	
	// 广告轮播
	public MediaTask(MediaAsyncTaskDoneListener listener,int columnId,int hangye,int area){
		super();
		this.listener = listener;
		this.columnId = columnId;
		this.hangye = hangye;
		this.area = area;
		
		target = TARGET_SLIDES;
	}
	
	// 专题
	public MediaTask(MediaAsyncTaskDoneListener listener,String topicId,int pageIndex,int pageSize){
		super();
		this.listener = listener;
		this.mediaId = topicId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	
		target = TARGET_TOPIC;
	}
	
	// 新闻详情
	public MediaTask(MediaAsyncTaskDoneListener listener,String mediaId,String userId){
		super();
		this.listener = listener;
		this.mediaId = mediaId;
		this.userId = userId;
		
		target = TARGET_DETAIL;
	}
	
	/**
	 * The params passed to execute are ignored, and all inputs come from the fields. An
	 * unrecognised target leaves both result fields null.
	 */
	protected MediaResult doInBackground(String... params) {
		MediaResult result = new MediaResult();
		
		switch (target) {
		case TARGET_DETAIL:
			result.mediaBean = MediaManager.detail(mediaId,userId);
			break;
		case TARGET_MEDIAS:
			result.mediaListBean = MediaManager.getMedias(columnId,hangye,area,tag,title,pageIndex,pageSize);
			break;
		case TARGET_SLIDES:
			result.mediaListBean = MediaManager.getSlides(columnId,hangye,area);
			break;
		case TARGET_TOPIC:
			result.mediaListBean = MediaManager.getTopic(mediaId,pageIndex,pageSize);
			break;

		default:
			break;
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(MediaResult result) {
		if(listener != null) {
			// TARGET_DETAIL goes to doneDetail. Any other value, including an unknown one, goes to
			// doneList with a possibly null list.
			if (target == TARGET_DETAIL) {
				if (result == null) {
					listener.doneDetail(null);
				} else {
					listener.doneDetail(result.mediaBean);
				}
			} else {
				if (result == null) {
					listener.doneList(null, this);
				} else {
					listener.doneList(result.mediaListBean, this);
				}
			}
		}
	}
	
}

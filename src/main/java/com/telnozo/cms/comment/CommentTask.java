/*
 * Runs one comment request on an AsyncTask worker thread and reports the outcome to a
 * CommentAsyncTaskDoneListener. The constructor overload picks target. doInBackground uses target
 * to call the matching CommentUtil method, and onPostExecute uses it to pick the listener
 * callback: the list form for the two reads and the boolean form for the two writes.
 */
package com.telnozo.cms.comment;

import android.os.AsyncTask;

public class CommentTask extends AsyncTask<String, Integer, CommentResult> {
		private CommentAsyncTaskDoneListener listener = null;
		public static final int TARGET_GET_ARTICLE = 1;
		public static final int TARGET_GET_MY = 2;
		public static final int TARGET_COMMIT_COMMENT = 3;
		public static final int TARGET_COMMIT_ASSIST = 4;
		
		/**
		 * These fields are public and are read only when the task runs, so changes made before
		 * execute() take effect. getComments later turns a negative page into 0 and a size below 1
		 * into 20.
		 */
		public int pageIndex = 0;
		public int pageSize = 50;
		public String userId = "";
		public String mediaId = "";
		public String commentId = "";
		public String content = "";
		public String userName = "";
		public int target = TARGET_GET_ARTICLE;
		
		public CommentTask(CommentAsyncTaskDoneListener listener, int pageIndex, int pageSize, String userId) {
			this.listener = listener;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
			this.userId = userId;
			this.target = TARGET_GET_MY;
		}
		
		public CommentTask(CommentAsyncTaskDoneListener listener, int pageIndex, int pageSize, String userId, String mediaId) {
			this.listener = listener;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
			this.userId = userId;
			this.mediaId = mediaId;
			this.target = TARGET_GET_ARTICLE;
		}
		
		public CommentTask(CommentAsyncTaskDoneListener listener, String userId, String commentId) {
			this.listener = listener;
			this.userId = userId;
			this.commentId = commentId;
			this.target = TARGET_COMMIT_ASSIST;
		}
		
		public CommentTask(CommentAsyncTaskDoneListener listener, String userName, String content, String userId, String mediaId) {
			this.listener = listener;
			this.userName = userName;
			this.content = content;
			this.userId = userId;
			this.mediaId = mediaId;
			this.target = TARGET_COMMIT_COMMENT;
		}
		
		@Override
		protected CommentResult doInBackground(String... params) {
			CommentResult ret = new CommentResult();
			
			switch(this.target) {
			case TARGET_GET_ARTICLE:
				ret.list = CommentUtil.getMediaComments(this.mediaId, this.userId, this.pageIndex, this.pageSize);
				break;
			case TARGET_GET_MY:
				ret.list = CommentUtil.getMyComments(this.userId, this.pageIndex, this.pageSize);
				break;
			case TARGET_COMMIT_COMMENT:
				ret.success = CommentUtil.comment(this.mediaId, this.userId, this.userName, this.content);
				break;
			case TARGET_COMMIT_ASSIST:
				ret.success = CommentUtil.zan(this.userId, this.commentId);
				break;
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(CommentResult result) {
			// Runs on the UI thread. result is never null because doInBackground always builds
			// one, but result.list is null when a fetch fails, so the listener must accept a null
			// list.
			if(listener != null && result != null) {
				switch(this.target) {
				case TARGET_GET_ARTICLE:
					listener.done(result.list);
					break;
				case TARGET_GET_MY:
					listener.done(result.list);
					break;
				case TARGET_COMMIT_COMMENT:
					// Both write callbacks pass the commentId field. Only the like constructor
					// sets it, so after a comment post it keeps its initial value.
					listener.done(result.success, true, this.commentId);
					break;
				case TARGET_COMMIT_ASSIST:
					listener.done(result.success, false, this.commentId);
					break;
				}
			}
		}
	}

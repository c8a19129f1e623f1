/*
 * Holds a comment task's outcome: a list for reads, a success flag for writes.
 */
package com.telnozo.cms.comment;

import java.util.ArrayList;

public class CommentResult {

		public ArrayList<CommentBean> list = null;
		public boolean success = false;
}

package com.telnozo.cms.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnozo.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommentTaskTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** What the tasks report, in order: a Boolean for a post or a like, the list for a fetch. */
	private final ArrayList<Object> done = new ArrayList<Object>();

	private final CommentAsyncTaskDoneListener listener = new CommentAsyncTaskDoneListener() {
		@Override
		public void done(boolean bSuccess, boolean isComment, String commentId) {
			done.add(bSuccess);
		}

		@Override
		public void done(ArrayList<CommentBean> list) {
			done.add(list);
		}
	};

	private Object run(CommentTask task) throws Exception {
		int before = done.size();
		task.execute("");
		for (int i = 0; i < 200 && done.size() == before; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.get(before);
	}

	@Test
	public void aPostedCommentJoinsTheArticlesListAndACommentCanBeLiked() throws Exception {
		int before = ((ArrayList<?>) run(new CommentTask(listener, 0, 50, "u1", "m1004"))).size();

		assertEquals(true, run(new CommentTask(listener, "用户0000", "评论" + System.nanoTime(), "u1", "m1004")));
		assertEquals(before + 1, ((ArrayList<?>) run(new CommentTask(listener, 0, 50, "u1", "m1004"))).size());
		assertEquals(true, run(new CommentTask(listener, "u1", "c1")));
	}

	@Test
	public void emptyOrMisdirectedCommentsAndLikesAreRefused() throws Exception {
		assertEquals(false, run(new CommentTask(listener, "用户0000", "", "u1", "m1004")));
		assertFalse(CommentUtil.comment("m9999", "u1", "用户0000", "没有这篇"));
		assertFalse(CommentUtil.zan("u1", "no-such-comment"));
		assertNull(CommentUtil.getMediaComments("", "u1", 0, 20));
	}
}

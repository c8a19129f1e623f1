package com.telnozo.view.chatroom;

import static com.telnozo.weilive.LiveTestHelp.findText;
import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static com.telnozo.weilive.LiveTestHelp.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnozo.chatroom.ChatRoomUtil;
import com.telnozo.chatroom.DataResult;
import com.telnozo.chatroom.GuestMsgBean;
import com.telnozo.chatroom.RongUtil;
import com.telnozo.chatroom.UserBean;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityChatRoomTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** A new process: no chat connection yet. */
	@Before
	public void noConnection() {
		RongUtil.clear();
	}

	/** Opened as the radio player opens its station's chat room. */
	private static Activity open(String roomId, ArrayList<UserBean> guests) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChatRoom.class)
				.putExtra(ActivityChatRoom.CHATROOM_NEED_VOICE, false)
				.putExtra(ActivityChatRoom.CHATROOM_ID, roomId)
				.putExtra(ActivityChatRoom.CHATROOM_NAME, "新闻互动室")
				.putExtra(ActivityChatRoom.GUEST_TITLE, "嘉宾席")
				.putExtra(ActivityChatRoom.GUEST_LIST, guests);
		return Robolectric.buildActivity(ActivityChatRoom.class, intent).setup().get();
	}

	private static ArrayList<UserBean> guests(String mpno) {
		ArrayList<UserBean> l = new ArrayList<UserBean>();
		l.add(new UserBean(mpno, "主持人", ""));
		return l;
	}

	private static void send(View root, String text) {
		((EditText) root.findViewById(R.id.edit)).setText(text);
		root.findViewById(R.id.send).performClick();
	}

	@Test
	public void roomShowsTheGuestHistoryAndTheAudienceAndASentMessage() throws Exception {
		loginDemo();
		final View root = open("room_a1", guests("13900000002")).getWindow().getDecorView();

		assertNotNull(findText(root, "新闻互动室"));
		assertTrue(idleUntil(() -> findText(root.findViewById(R.id.listview_guest), "欢迎大家来到新闻互动室！") != null));
		assertEquals("嘉宾席", ((TextView) root.findViewById(R.id.guest_toptitle)).getText().toString());
		final TextView count = (TextView) root.findViewById(R.id.general_count);
		assertTrue(idleUntil(() -> count.getText().toString().matches("观众\\([1-9]\\d*\\)")));

		send(root, "听众来报到");

		assertTrue(idleUntil(() -> findText(root.findViewById(R.id.listview_general), "听众来报到") != null));
		assertNull(findText(root.findViewById(R.id.listview_guest), "听众来报到"));
	}

	@Test
	public void aGuestsMessageGoesToTheGuestAreaAndIsKeptOnTheServer() throws Exception {
		loginDemo();
		final View root = open("room_a2", guests("13800000000")).getWindow().getDecorView();
		final String text = "嘉宾发言" + System.nanoTime();
		assertTrue(idleUntil(() -> RongUtil.isConnectSuccess()));

		send(root, text);

		assertTrue(idleUntil(() -> findText(root.findViewById(R.id.listview_guest), text) != null));
		assertTrue(idleUntil(() -> {
			DataResult r = ChatRoomUtil.getGuestHistroryMsgList("room_a2", 1, 400);
			for (GuestMsgBean m : r.guestMsgList) {
				if (text.equals(m.text) && "13800000000".equals(m.mpno)) {
					return true;
				}
			}
			return false;
		}));
	}

	@Test
	public void withoutLoginTheRoomCannotConnectAndWithoutAnIdItCloses() throws Exception {
		Activity activity = open("room_a1", new ArrayList<UserBean>());
		assertTrue(idleUntil(() -> "聊天室连接失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, ((android.view.ViewGroup) activity.findViewById(R.id.content_parent)).getChildAt(0).getVisibility());

		assertTrue(open("", null).isFinishing());
	}
}

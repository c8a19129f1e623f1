package com.telnozo.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnozo.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomUtilTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void tokenAndListsReportTheServersRefusals() throws Exception {
		DataResult token = ChatRoomUtil.getToken("13800000000", "新余小李", null);
		assertTrue(token.success);
		assertEquals("13800000000", token.userid);
		assertFalse(token.token.isEmpty());
		DataResult noUser = ChatRoomUtil.getToken(null, null, null);
		assertFalse(noUser.success);
		assertEquals(400, noUser.statusCode);

		DataResult audience = ChatRoomUtil.getGeneralList("room_a1", "", "13800000000", "");
		assertTrue(audience.success);
		assertTrue(audience.userList.size() > 0);
		DataResult noRoom = ChatRoomUtil.getGeneralList("room_none", "", "13800000000", "");
		assertFalse(noRoom.success);
		assertNull(noRoom.userList);

		DataResult guests = ChatRoomUtil.getGuestList("a1");
		assertTrue(guests.success);
		assertEquals("13900000002", guests.userList.get(0).id);
		DataResult noActivity = ChatRoomUtil.getGuestList("none");
		assertFalse(noActivity.success);
		assertEquals("活动不存在", noActivity.msg);
	}
}

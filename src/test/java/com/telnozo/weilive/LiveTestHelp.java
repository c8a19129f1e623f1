package com.telnozo.weilive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.FuYaoUtil;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.stubserver.StubServer;
import com.telnozo.view.fuyao.UserInfo;

import java.util.Random;
import java.util.concurrent.Callable;

/** Small helpers shared by the micro-live and chat-room tests: waiting, signing in, finding a text. */
public final class LiveTestHelp {

	private LiveTestHelp() {
	}

	/** Idles the main looper until the condition holds (10 s at most); returns whether it held. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Signs the demo account in as LoginActivity does. */
	public static UserInfo loginDemo() {
		UserInfo info = UserUtil.login("13800000000", "123456", "", "", "");
		UserManager.getManager().updateUserInfo(info);
		return info;
	}

	/** Registers a new phone number with the code the server sent, and signs it in. */
	public static UserInfo loginNewUser() {
		String mpno = String.format("137%08d", new Random().nextInt(100000000));
		FuYaoUtil.requestVerify(mpno);
		UserInfo info = UserUtil.registerAndLogin(mpno, "abc123", StubServer.code(mpno), "");
		UserManager.getManager().updateUserInfo(info);
		return info;
	}

	/** The first shown text view of the tree whose text is the given one. */
	public static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

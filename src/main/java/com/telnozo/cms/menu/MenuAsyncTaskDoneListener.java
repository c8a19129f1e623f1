/*
 * Callback receiving MenuTask's menu list, which may be null or empty.
 */
package com.telnozo.cms.menu;

import java.util.ArrayList;

public interface MenuAsyncTaskDoneListener {
	public void done(ArrayList<MenuBean> list);
}

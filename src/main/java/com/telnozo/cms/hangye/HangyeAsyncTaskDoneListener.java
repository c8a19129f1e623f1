/*
 * Callback that receives the raw HangyeBean list when the background fetch finishes.
 */
package com.telnozo.cms.hangye;

import java.util.ArrayList;

public interface HangyeAsyncTaskDoneListener {
	public void done(ArrayList<HangyeBean> result);
}

/*
 * Callback receiving the WeLiveBean of a list item the user clicked.
 */
package com.telnozo.zero.third.listener;

import com.telnozo.cms.media.WeLiveBean;

public interface IListItemClickListener {

	public void clickItem1(WeLiveBean liveNewsBean);
	
}

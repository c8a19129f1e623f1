package com.telnozo.cms.hangye;

/**
 * 接收行业列表监听器
 */
public interface HangyeDoneListener {
	/**
	 * 接收行业列表
	 * @param result - 行业列表
	 */
	public void done(HangyeResult result);
}

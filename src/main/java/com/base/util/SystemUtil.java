package com.base.util;

/**
 * 系统工具
 */
public class SystemUtil {

	/**
	 * 当前线程休眠ms毫秒，被打断时提前返回
	 */
	public static void delay(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

/*
 * Serializable holder for a result code and message.
 */
package com.telnozo.view.audio;

import java.io.Serializable;

public class ZanResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
 

}

/*
 * Serializable record of one authorisation application: personal and ID details, place and times,
 * apply and reject reasons, an integer status and a sign flag.
 */
package com.telnozo.cms.media;

import java.io.Serializable;

public class WeliveAuthResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String place;
	public String times;
	public String mpno;
	public String applyreasons;
	public String rejectreasons;
	public String name;
	public String phone;
	public String idnumber;
	public String createtime;
	public String occupation;
	public int status;
	public String _id;
	public String idpics;
	public String __v;
	public int issign;
}

/*
 * Serializable holder for one user's profile, contact details, credentials, session data and login
 * result, exposed as public fields with no behavior of its own.
 */
package com.telnozo.view.fuyao;

import java.io.Serializable;

public class UserInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String nickname;
	public String message;
	public String sid;
	public String cookie;
	public String truename;
	public String mpno;
	public String img;
	public String city;  // 地区
	public String gender;
	public String cardid;
	public String birthDay;
	public boolean result; //登录是否成功
	public String userID;
	public String phone;
	public String email;
	public String password;

}

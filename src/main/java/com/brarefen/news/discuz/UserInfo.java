/*
 * Holds a user's mobile number, password, name, province, city and trade as public fields, all set
 * by the single constructor in that order; Response carries one as the pulled user info.
 */
package com.brarefen.news.discuz;

/**
 * 
 * 用户信息实体类
 *
 */
public class UserInfo {

	///////////////////////////////////////////////////////////////////////////////////////////
	///// member variables
	///////////////////////////////////////////////////////////////////////////////////////////
	public String mobile = null;
	public String password = null;
	public String name = null;
	/** 省 */
	public String sheng = null;
	/** 市 */
	public String shi = null;
	/** 行业 */
	public String hangye = null;
	
	/**
	 * Arguments are stored as given with no checks, so any field may be null.
	 */
	public UserInfo(String mobile, String password,
			String name, String sheng, String shi, String hangye){
		this.mobile = mobile;
		this.password = password;
		this.name = name;
		this.sheng = sheng;
		this.shi = shi;
		this.hangye = hangye;
	}
}

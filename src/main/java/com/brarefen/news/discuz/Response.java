/*
 * Holds the outcome of an account request: integer codes for login, registration, phone check,
 * password change and recovery, profile edits, info pulls and SMS codes, plus fields for request
 * type, status, server message, SMS code and pulled user info. Several codes share one value
 * across groups, so a code can only be read together with the request that produced it.
 */
package com.brarefen.news.discuz;

public class Response {

	///////////////////////////////////////////////////////////////////////////////////////////
	///// define
	///////////////////////////////////////////////////////////////////////////////////////////
	public static final int ERROR_UNKNOWN = 0;
	/**
	 * The general codes 0, 1 and -1 lie outside the 10 to 82 range used by the request-specific
	 * codes.
	 */
	public static final int ERROR_TIMEOUT_SERVER = 1;
	public static final int ERROR_NET = -1;
	
	public static final int LOGIN_SUCCESS = 20; // 登录成功
	/**
	 * Value 10 is also CHECK_UNUSED and FIND_MOBILE_UNEXIST, so these constants cannot appear
	 * together as labels in one switch.
	 */
	public static final int LOGIN_FAIL_MOBILE = 10; // 用户不存在
	public static final int LOGIN_FAIL_PASSWORD = 21; // 密码不正确
	
	public static final int REGISTER_SUCCESS = 30; // 注册成功
	public static final int REGISTER_FAIL = 31; // 注册失败
	/**
	 * Value 11 is also CHECK_USED.
	 */
	public static final int REGISTER_MOBILE_USED = 11; // 注册的手机号已被占用
	public static final int REGISTER_NULL_MOBILE_PASSWORD = 32; // 手机或密码为空
	public static final int REGISTER_SMS_ERROR = 33; // 短信验证码错误
	
	/**
	 * The phone-check codes 10 and 11 reuse the login and registration values above.
	 */
	public static final int CHECK_UNUSED = 10; // 该手机未注册用户
	public static final int CHECK_USED = 11; // 该手机已注册用户
	public static final int CHECK_PHONE_ERROR = 12; // 参数有误
	
	public static final int CHANGE_PASSWORD_SUCCESS = 40; // 密码修改成功
	public static final int CHANGE_PASSWORD_FAIL = 41; // 密码修改失败
	public static final int CHANGE_PASSWORD_OLD_ERROR = 42; // 原密码错误
	public static final int CHANGE_PASSWORD_NULL = 43; // 新旧密码为空
	public static final int CHANGE_PASSWORD_LENGTH = 44; // 密码长度需大于6位
	
	public static final int EDIT_SUCCESS = 60; // 修改成功
	public static final int EDIT_FAIL = 61; // 修改失败
	
	public static final int PULL_INFO_SUCCESS = 70; // 拉取信息成功
	public static final int PULL_INFO_FAIL = 71; // 拉取信息失败
	
	public static final int FIND_SUCCESS = 80; // 找回密码成功
	public static final int FIND_FAIL = 81; // 找回密码失败
	/**
	 * Shares value 10 with LOGIN_FAIL_MOBILE and CHECK_UNUSED.
	 */
	public static final int FIND_MOBILE_UNEXIST = 10; // 找回密码失败，手机号未注册
	public static final int FIND_SMSCODE_ERROR = 82; // 找回密码失败，验证码错误
	
	public static final int SMS_SUCCESS = 50; // 获取验证码成功
	public static final int SMS_FAIL_INTERFACE = 51; // 验证码接口出错
	public static final int SMS_FAIL_LIMITED = 52; // 每天获取验证码次数上限
	/**
	 * SMS codes run from 50 to 54, but declaration order differs from numeric order: 54 is
	 * declared before 53.
	 */
	public static final int SMS_FAIL_INTERFACE2 = 54; // 获取验证码接口出错
	public static final int SMS_FAIL_LATER = 53; // 稍后再试
	
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///// member variables
	///////////////////////////////////////////////////////////////////////////////////////////
	/** 请求类型 */
	public int type = 1;
	
	/** http状态码，请求成功时为服务端返回的状态 */
	public int statusCode = 0;
	
	/** 服务端返回的信息 */
	public String msg = null;
	
	/** 短信验证码 */
	public String sms_code = null;
	
	/** 拉取到的用户信息 */
	public UserInfo userInfo = null;
}

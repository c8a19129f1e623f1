package com.telnozo.zero.third.pay;

/**
 * 支付参数：支付宝用订单部分，微信支付用预支付部分
 */
public class WXPackage {
	// 支付宝
	public String tradeno;// 商户订单号
	public String productname;
	public String productdescription;
	public String amount;
	public String notifyurl;

	// 微信支付
	public String partnerid;
	public String prepayid;
	public String noncestr;
	public String timestamp;
	public String p_package;
	public String sign;
}

package com.telnozo.zero.third.pay.alipay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telnozo.view.fuyao.EventAction;
import com.telnozo.zero.third.pay.WXPackage;

import de.greenrobot.event.EventBus;

/**
 * 支付宝和微信支付。本应用不接入支付的SDK：支付都回答未支付，
 * 通过EventBus发出"pay_alipay_error"/"pay_wx_error"，网页据此显示支付失败
 */
public class PayLogic {
	private static final String TAG = "PayLogic";
	private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
	private Context mContext;

	public PayLogic(Context context) {
		mContext = context;
	}

	/**
	 * 是否安装了支付宝
	 */
	public boolean checkAlipayPackage() {
		try {
			mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void callAlipay(WXPackage pkg) {
		Log.i(TAG, "callAlipay, tradeno = " + pkg.tradeno + ": not paid");
		EventBus.getDefault().post(new EventAction(null, "pay_alipay_error"));
	}

	public void callWXPay(WXPackage pkg) {
		Log.i(TAG, "callWXPay, prepayid = " + pkg.prepayid + ": not paid");
		EventBus.getDefault().post(new EventAction(null, "pay_wx_error"));
	}
}

package com.telnozo.sdk.fuyao;

/**
 * 福币、代金券统计应答，result为"true"时成功
 */
public class CheckEntry {
	public String result;
	public String message;
	public String money1;
	public String money2;
	public String money3;
	public String money4;
	public String num;
	public String nordre;
	public String currentcoin;	//当前福币
	public String totalcoin;	//福币总数
	public Coin coin;
	public Discount discount;

	/**
	 * 福币
	 */
	public class Coin {
		public String validnum;
		public String total;
	}

	/**
	 * 代金券
	 */
	public class Discount {
		public String validnum;
		public String total;
	}
}

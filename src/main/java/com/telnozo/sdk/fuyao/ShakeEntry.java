package com.telnozo.sdk.fuyao;

/**
 * 摇一摇结果应答，result为"true"时成功；kind 指出哪一种结果有值
 */
public class ShakeEntry {
	public String result;
	public String message;
	public String kind;
	public Kind0 kind0;
	public Kind1 kind1;
	public Kind2 kind2;
	public Kind4 kind4;
	public Kind5 kind5;
	public Kind6 kind6;

	/**
	 * 不在活动时间内
	 */
	public class Kind0 {
		public String tvid;
		public String tvname;
		public String begin;
		public String end;
		public String title;
	}

	/**
	 * 摇到福币
	 */
	public class Kind1 {
		public String tvid;
		public String tvname;
		public String shakemoney;
	}

	/**
	 * 摇到商品
	 */
	public class Kind2 {
		public String goodsname;
		public String goodsmoney;
		public String goodsimgurl;
		public String url;
		public String dicscountmoney;
		public String money;
		public String coinnum;
		public String shaketime;
		public String status;
	}

	/**
	 * 摇到代金券
	 */
	public class Kind4 {
		public String discountname;
		public String discountno;
		public String begindate;
		public String enddate;
		public String enddays;
		public String discountmoney;
	}

	/**
	 * 摇到现金
	 */
	public class Kind5 {
		public String tvid;
		public String tvname;
		public String coinmoney;
	}

	/**
	 * 摇到彩票
	 */
	public class Kind6 {
		public String lotteryname;
		public String lotteryno;
		public String shaketime;
		public String lotteryimg;
		public String opentime;
		public String status;
	}
}

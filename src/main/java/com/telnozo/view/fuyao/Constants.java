/*
 * Holds app-wide string constants: a platform label, paired ID and secret strings for Weixin, Sina
 * Weibo, Tencent and an SMS service, a folder name, a system name, and nested groups of preference
 * keys, action names and event message names. Each one is a static final String set from a
 * literal, so the compiler copies its value into the classes that use it, and a change takes
 * effect only after those classes are recompiled.
 */
package com.telnozo.view.fuyao;

/**
 * 常量类
 */
public class Constants {

	public static final String SYSTEM_TYPE = "Android"; // 系统类型
	/**
	 * Each service has an ID and a matching secret or key, and the two are used as a pair.
	 */
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

	public static final String SinaWeibo_APP_ID = "YOUR_SINAWEIBO_APP_ID";
	public static final String SinaWeibo_APP_SECRET = "YOUR_SINAWEIBO_APP_SECRET";

	public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
	public static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";

	static public final String SMS_APPKEY = "YOUR_SMS_APPKEY";
	static public final String SMS_SECRECT = "YOUR_SMS_SECRET";
	/**
	 * A single path segment with no separators.
	 */
	public final static String fileDir = "Shake";
	public final static String sys_name = "system";

	/**
	 * 用于SharedPreference的保定的标识
	 */
	public static final class SP_KEYS {
		/**
		 * Changing this string changes which stored entry is read, so data saved under the old key
		 * is no longer found.
		 */
		public static final String USER_INFO = "userinfo";// 用户信息
	}

	public static final class ACTIONS {
		/**
		 * Each value is its constant's name in lower case, which keeps the four values distinct.
		 */
		public static final String USER_ACTION_DO_LOGIN = "user_action_do_login";
		public static final String USER_ACTION_DO_LOGOUT = "user_action_do_logout";
		public static final String USER_AUTH_ACTION = "user_auth_action";
		public static final String USER_RECEIVE_WEIXIN_CODE = "user_receive_weixin_code";
	}

	public static final class EActionMessage {
		/**
		 * Most values are their names in lower case, but not every one, so code should compare
		 * against the constants rather than build the strings from the names.
		 */
		public static final String E_MESSAGE_GET_RADIO_STATU = "e_message_get_radio_statu";
		public static final String E_MESSAGE_REPLY_RADIO_STATU = "e_message_reply_radio_statu";
		public static final String E_MESSAGE_SWITCH_STATION = "e_message_switch_station";
		public static final String E_MESSAGE_PLAY_A_AUDIO = "e_message_play_a_audio";
		public static final String E_MESSAGE_PAUSE_A_AUDIO = "e_message_pause_a_audio";
		public static final String E_MESSAGE_RESUME_A_AUDIO = "e_message_resume_a_audio";
		public static final String E_MESSAGE_STOP_AUDIO_SERVICE = "e_message_stop_audio_service";
		public static final String E_MESSAGE_CHANGE_AUDIO_PROGRAM = "e_message_change_audio_program";
		public static final String E_MESSAGE_AUTH_FAILED = "e_message_auth_failed";
		public static final String E_MESSAGE_ENTER_RADIO_DETAIL = "e_message_enter_radio_detail";
		public static final String E_MESSAGE_RADIO_START = "e_message_radio_start";
		public static final String E_MESSAGE_RADIO_REPLAY = "e_message_radio_replay";
		public static final String E_MESSAGE_RADIO_PAUSE = "e_message_radio_pause";
		public static final String E_MESSAGE_RADIO_CLOSE = "e_message_radio_close";
		public static final String E_MESSAGE_RADIO_JUMP_SHAKE = "e_message_radio_jump_shake";
		public static final String E_MESSAGE_REFRESH_IMCOMENUMBER = "e_message_refresh_imcomenumber";

		/**
		 * The second group of messages keeps the same pattern, and no value repeats one above, so
		 * equality checks between these messages can't clash.
		 */
		public static final String E_MESSAGE_SHOW_WELIVE = "e_message_show_weilive";
		public static final String E_MESSAGE_SHOW_WELIVE_CAMERA = "e_message_show_welive_camera";
		public static final String E_MESSAGE_SHOW_WELIVE_POP_GET = "e_message_show_welive_pop_get";
		public static final String E_MESSAGE_SHOW_WELIVE_POP_SET = "e_message_show_welive_pop_set";
		public static final String E_MESSAGE_MY_WELFARE = "e_message_my_welfare";
		public static final String E_MESSAGE_GET_MONEY = "e_message_get_money";
		public static final String E_MESSAGE_SHOW_WELIVE_CAMERA_TWO_STAGE = "e_message_show_welive_camera_two_stage";
		public static final String E_MESSAGE_SHOW_WELIVE_POP_GET_TWO_STAGE = "e_message_show_welive_pop_get_two_stage";
		public static final String E_MESSAGE_SHOW_WELIVE_POP_SET_TWO_STAGE = "e_message_show_welive_pop_set_two_stage";
		public static final String E_MESSAGE_IS_TRANSDER = "e_message_is_transder";
		public static final String E_MESSAGE_SHOW_UPLOAD_TITLE = "e_message_show_upload_title";

	}
}

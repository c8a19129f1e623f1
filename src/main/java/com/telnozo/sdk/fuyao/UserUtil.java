/*
 * Client calls for user accounts against a server whose host comes from Parameter.getUriFuYao(),
 * plus two calls to WeChat's OAuth endpoints. Most public methods follow one path: create an
 * HttpHelper, connect, build a list of form pairs, POST or GET, and only on HTTP 200 read the body
 * as UTF-8 into one string, disconnect, and hand that JSON to a private parser. Login and
 * registration keep the first Set-Cookie header and attach it to the returned UserInfo only when
 * the server reports success; later calls take that cookie back as a parameter. Methods that
 * change profile data write the change into the UserInfo held by UserManager and call
 * updateUserInfo once the server confirms. Failures come back as null or false rather than as
 * thrown exceptions.
 */
package com.telnozo.sdk.fuyao;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;
import com.telnozo.view.fuyao.UserInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 复娱相关utils
 */
public class UserUtil {

	/**
	 * Log tag used by every log call in this class.
	 */
	private static final String TAG = "UserUtil";

	/**
	 * Logs in with phone number and password by POSTing to /user/login. Returns a UserInfo
	 * whenever the status is 200 and the body parses, even if the server rejects the login; check
	 * info.result and info.message. Returns null for any other status, for any exception, or when
	 * the body is not JSON.
	 */
	public static UserInfo login(String tel, String passwd, String token,
			String longitude, String latitude) {
		// A new helper is made on each call, so no connection state is shared between calls of
		// this class.
		HttpHelper helper = new HttpHelper();
		try {
			// The host is read on every call, so a change made through Parameter applies to the
			// next request.
			String reqUri = "http://" + Parameter.getUriFuYao() + "/user/login";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("mpno", tel));
			dataList.add(new BasicNameValuePair("password", passwd));
			dataList.add(new BasicNameValuePair("token", token));
			dataList.add(new BasicNameValuePair("longitude", longitude));
			dataList.add(new BasicNameValuePair("latitude", latitude));
			// The fixed ver and os pairs are sent with every request to the account server in this
			// class.
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			Log.d(TAG, "login() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			// Only the first Set-Cookie header is kept. It is read before the body is consumed and
			// applied only after parsing succeeds.
			Header cookie = response.getFirstHeader("Set-Cookie");
			Log.d(TAG,
					"login() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			// Any status other than 200 skips the body and ends in the null return below.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				// readLine drops line terminators, so a body sent as "{", "\"result\":\"true\"",
				// "}" on three lines becomes {"result":"true"}. JSON parsing is unaffected because
				// newlines there are only whitespace.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "login() jsonResult = " + jsonResult);
				// The connection is released before parsing. parse2UserInfo catches its own
				// exceptions, so a bad body still leaves the helper disconnected.
				helper.disconnect();
				// The password argument is passed through so that the returned UserInfo carries it
				// when the login succeeds.
				UserInfo info = parse2UserInfo(jsonResult, passwd);
				// The cookie is attached only for a successful login. A rejected login returns
				// result false and the server message, with no cookie.
				if(info != null && info.result && cookie != null) {
					info.cookie = cookie.getValue();
				}
				return info;
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * qq登录
	 * 
	 * @param openid
	 *            qq登录返回的openid
	 * @param nickname
	 *            qq登录返回的nickname
	 * @param headurl
	 *            qq登录返回的headurl
	 * @param province
	 *            qq登录返回的province
	 * @param gender
	 *            qq登录返回的gender
	 * @param fromauth
	 *            qq登录返回的fromauth
	 * @return
	 */
	public static UserInfo qqLogin(String openid, String nickname,
			String headurl, String province, String city, String gender,
			String fromauth) {
		// Follows the same request and read sequence as login. It posts to /user/authcheck, the
		// endpoint weixinLogin also uses.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao()
					+ "/user/authcheck";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("openid", openid));// 使用授权第三方qq,weixin等登录之后获取到的openid
			dataList.add(new BasicNameValuePair("nickname", nickname));
			dataList.add(new BasicNameValuePair("headurl", headurl));
			dataList.add(new BasicNameValuePair("province", province));
			dataList.add(new BasicNameValuePair("gender", gender));
			dataList.add(new BasicNameValuePair("fromauth", fromauth));// 第三方授权来源，比如qq,weixin,weibo等
			// channel and token go out as empty strings here, while registerAndLogin and
			// findPassword send "123".
			dataList.add(new BasicNameValuePair("channel", ""));
			dataList.add(new BasicNameValuePair("token", ""));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			Log.d(TAG, "qqLogin() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			Header cookie = response.getFirstHeader("Set-Cookie");
			Log.d(TAG,
					"qqLogin() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "qqLogin() jsonResult = " + jsonResult);
				helper.disconnect();
				// parse2UserInfo1 is used instead of parse2UserInfo, so profile fields are filled
				// even when result is false, and no password is stored.
				UserInfo info = parse2UserInfo1(jsonResult);
				if (info != null && info.result && cookie != null) {
					info.cookie = cookie.getValue();
					// On success the img from the server is replaced by the headurl argument, so
					// the caller gets the provider's avatar URL. weixinLogin does not do this.
					info.img = headurl;// qq头像
				}
				return info;
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 微信登录
	 * 
	 * @param openid
	 * @param nickname
	 * @param headurl
	 * @param province
	 * @param gender
	 * @param fromauth
	 * @return
	 */
	public static UserInfo weixinLogin(String openid, String nickname,
			String headurl, String province, String city, String gender,
			String fromauth) {
		// Same request as qqLogin against /user/authcheck. The only difference in handling is that
		// the server's img value is kept.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao()
					+ "/user/authcheck";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("openid", openid));// 使用授权第三方qq,weixin等登录之后获取到的openid
			dataList.add(new BasicNameValuePair("nickname", nickname));
			dataList.add(new BasicNameValuePair("headurl", headurl));
			dataList.add(new BasicNameValuePair("province", province));
			dataList.add(new BasicNameValuePair("gender", gender));
			dataList.add(new BasicNameValuePair("fromauth", fromauth));// 第三方授权来源，比如qq,weixin,weibo等
			dataList.add(new BasicNameValuePair("channel", ""));
			dataList.add(new BasicNameValuePair("token", ""));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			HttpResponse response = helper.doPost(reqUri, dataList);
			Log.d(TAG, "weixinLogin() url = " + reqUri);
			Header cookie = response.getFirstHeader("Set-Cookie");
			Log.d(TAG,
					"weixinLogin() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "weixinLogin() jsonResult = " + jsonResult);
				helper.disconnect();
				// The cookie is attached only when result is true and a Set-Cookie header was
				// present, as in qqLogin.
				UserInfo info = parse2UserInfo1(jsonResult);
				if (info != null && info.result && cookie != null) {
					info.cookie = cookie.getValue();
				}
				return info;
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取微信登录的access_token等数据
	 * 
	 * @param code
	 * @return {access_token, openid}，请求失败返回null
	 */
	public static String[] loadWeixinAccessToken(String code) {
		// Exchanges an authorization code for an access token with a GET to the WeChat OAuth
		// endpoint. It does not contact the account server.
		HttpHelper helper = new HttpHelper();
		try {
			// The code is appended to the query exactly as given.
			String reqUri = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
					+ code + "&grant_type=authorization_code";
			helper.connect();
			// 只输出不含参数的地址，避免密钥进入日志
			Log.d(TAG, "loadWeixinAccessToken() url = " + reqUri.substring(0, reqUri.indexOf('?')));
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG, "loadWeixinAccessToken() url = " + reqUri.substring(0, reqUri.indexOf('?')));
			Log.d(TAG,
					"loadWeixinAccessToken() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				// Only the body length is logged, so the token in the response does not reach the
				// log.
				Log.d(TAG, "loadWeixinAccessToken() jsonResult length = " + jsonResult.length());
				helper.disconnect();
				// A 200 body that lacks the expected keys still yields a two-element array. For
				// example, {"errcode":1} gives {"", ""}, so callers must test the elements for
				// emptiness as well as the array for null.
				return parseWXAccessToken(jsonResult);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 加载 并解析微信用户数据
	 * 
	 * @param access_token
	 * @param openid
	 * @return
	 */
	public static Map<String, String> loadWeixinUserInfo(String access_token,
			String openid) {
		// Fetches the WeChat profile for an access token and openid, typically the pair returned
		// by loadWeixinAccessToken, and returns it as a flat map built by parseWXUserInfo.
		HttpHelper helper = new HttpHelper();
		try {
			// Both values are concatenated into the query unmodified.
			String reqUri = "https://api.weixin.qq.com/sns/userinfo?access_token="
					+ access_token + "&openid=" + openid;
			helper.connect();
			// Only the part before '?' is logged, which keeps the access token out of the log.
			Log.d(TAG, "loadWeixinUserInfo() url = " + reqUri.substring(0, reqUri.indexOf('?')));
			HttpResponse response = helper.doGet(reqUri);
			Log.d(TAG,
					"loadWeixinUserInfo() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "loadWeixinUserInfo() jsonResult = " + jsonResult);
				helper.disconnect();
				// Returns null for unparseable JSON; otherwise it returns a map whose values may
				// be empty strings.
				return parseWXUserInfo(jsonResult);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析微信用户数据 {
	 * "openid":" OPENID",
	 * "nickname": NICKNAME,
	 * "sex":"1",
	 * "province":"PROVINCE"
	 * "city":"CITY",
	 * "country":"COUNTRY",
	 * "headimgurl":"http://wx.qlogo.cn/mmopen/xxxxx-views/46"，
	 * "privilege":["PRIVILEGE1","PRIVILEGE2"],
	 * "unionid": "unionid"
	 * 
	 * }
	 * 
	 * @param jsonResult
	 * @return
	 */
	private static Map<String, String> parseWXUserInfo(String jsonResult) {
		// Copies six fields into a map. country, privilege and unionid are ignored. optString
		// gives "" for a missing key, so keys always exist in the returned map while values may be
		// empty.
		try {
			JSONObject jo = new JSONObject(jsonResult);
			String openid = jo.optString("openid");
			String nickname = jo.optString("nickname");
			String sex = jo.optString("sex");
			String city = jo.optString("city");
			String province = jo.optString("province");
			String headimgurl = jo.optString("headimgurl");
			Map<String, String> map = new HashMap<String, String>();
			map.put("openid", openid);
			map.put("nickname", nickname);
			// The sex code becomes a display string. "1" gives 男, while anything else, including
			// "2", "0" or a missing field (""), gives 女.
			map.put("sex", "1".equals(sex) ? "男" : "女");
			map.put("city", city);
			map.put("province", province);
			map.put("headimgurl", headimgurl);
			map.put("openid", openid);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析微信返回access_token数据
	 * 
	 * { "access_token":"ACCESS_TOKEN", "expires_in":60, "refresh_token":
	 * "REFRESH_TOKEN", "openid":"OPENID", "scope":"SCOPE" and "unionid":
	 * "unionid" }
	 * 
	 * @param jsonResult
	 * @return
	 */
	private static String[] parseWXAccessToken(String jsonResult) {
		// Keeps only access_token and openid. expires_in, refresh_token, scope and unionid are
		// discarded.
		String[] ss;
		try {
			JSONObject jo = new JSONObject(jsonResult);
			String access_token = jo.optString("access_token");
			String openid = jo.optString("openid");
			// The positions are fixed: index 0 is the access token and index 1 is the openid.
			// Callers read them by position.
			ss = new String[] { access_token, openid };
			return ss;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析qq和微信登录返回的数据
	 * 
	 * {"userID":0, "nickname":"user01", "mpno":"13800000000","img":"",
	 * "gender":"1", "phone":"", "birthday":"", "result":"true", "message":
	 * "帐号存在"} 或 {"result":"false", "message":"用户不存在"}
	 * 
	 * @param json
	 * @return
	 */
	private static UserInfo parse2UserInfo1(String json) {
		// Parses a third-party login or user-info body. result counts as true only when it equals
		// "true" ignoring case, so "TRUE" is true, while "false", "yes" or a missing key are
		// false.
		try {
			JSONObject jo = new JSONObject(json);
			UserInfo info = new UserInfo();
			String result = jo.optString("result");
			String message = jo.optString("message");
			info.message = message;
			if ("true".equalsIgnoreCase(result)) {
				info.result = true;
			} else {
				info.result = false;
			}
			// The full body is logged here in addition to the caller's own log line.
			Log.d(TAG, "third auth json:" + json);

			// Unlike parse2UserInfo, these fields are copied whatever result says. On failure they
			// come back as empty strings rather than staying unset.
			info.userID = jo.optString("userID");
			info.nickname = jo.optString("nickname");
			info.mpno = jo.optString("mpno");
			info.img = jo.optString("img");
			info.sid = jo.optString("sid");
			info.gender = jo.optString("gender");
			info.phone = jo.optString("phone");
			info.birthDay = jo.optString("birthday");
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 注册并登录 mpno mobilphone 用户 password 密码 checkcode 验证码 ver App 版本 os 操作系统 token 手机
	 * Token channel 渠道
	 * 
	 * 返回值 {"result":"true","message":"成功"}
	 * 
	 * @param tel
	 * @param passwd
	 * @param verify
	 * @param username
	 * @return
	 */
	public static UserInfo registerAndLogin(String tel, String passwd,
			String verify, String username) {
		// Registers a phone number with a verification code via /user/register, then treats the
		// response like a login. On success the returned UserInfo carries the server profile, the
		// password argument and the session cookie.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao()
					+ "/user/register";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("mpno", tel));
			dataList.add(new BasicNameValuePair("password", passwd));
			dataList.add(new BasicNameValuePair("checkcode", verify));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			// token and channel are sent as the fixed value "123" here and in findPassword.
			dataList.add(new BasicNameValuePair("token", "123"));
			dataList.add(new BasicNameValuePair("channel", "123"));
			Log.d(TAG, "registerAndLogin() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			Header cookie = response.getFirstHeader("Set-Cookie");
			Log.d(TAG, "registerAndLogin() url = " + reqUri);
			Log.d(TAG,
					"registerAndLogin() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "registerAndLogin() jsonResult = " + jsonResult);
				helper.disconnect();
				// Parsed with the same parser as login, so on result false only result and message
				// are set.
				UserInfo info = parse2UserInfo(jsonResult, passwd);
				if(info != null && info.result && cookie != null) {
					info.cookie = cookie.getValue();
				}
				return info;
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * POST mpno 用户 checkcode 验证码 ver App 版本 os 操作系统 token 手机 Token channel 渠道
	 * newpassword 新密码 return
	 */
	public static String findPassword(String telephone, String verify,
			String password) {
		// Resets the password for a phone number using a verification code via /user/findpassword.
		// Returns the server's raw result string, usually "true" or "false", and "" if the key is
		// missing.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao()
					+ "/user/findpassword";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("mpno", telephone));
			dataList.add(new BasicNameValuePair("newpassword", password));
			dataList.add(new BasicNameValuePair("checkcode", verify));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("token", "123"));
			dataList.add(new BasicNameValuePair("channel", "123"));
			Log.d(TAG, "findPassword() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList);
			Log.d(TAG, "findPassword() url = " + reqUri);
			Log.d(TAG,
					"findPassword() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "findPassword() jsonResult = " + jsonResult);
				helper.disconnect();
				// An unparseable 200 body is caught here and falls through to return null, the
				// same as a network failure.
				try {
					JSONObject jo = new JSONObject(jsonResult);
					return jo.optString("result");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * POST key phone value 新手机号 cookie 缓存信息
	 * 
	 * return result , message
	 */
	public static BaseResultEntry modifyTel(String telephone, String verify,
			String cookie) {
		// Changes the account phone number by POSTing key=phone with the new number to
		// /user/setval, sending the session cookie. Returns the server's result and message
		// strings, or null on non-200, exceptions or bad JSON.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao()
					+ "/user/setval";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("key", "phone"));
			dataList.add(new BasicNameValuePair("value", telephone));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));

			HttpResponse response = helper.doPost(reqUri, dataList, cookie);
			Log.d(TAG,
					"modifyTel() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "modifyTel() jsonResult = " + jsonResult);
				helper.disconnect();
				try {
					JSONObject jo = new JSONObject(jsonResult);
					BaseResultEntry entry = new BaseResultEntry();
					entry.result = jo.optString("result");
					entry.message = jo.optString("message");
					// Only a confirmed change is written to the cached UserInfo. If UserManager
					// has no user, the resulting exception is caught below and null is returned,
					// even though the server accepted the change.
					if("true".equalsIgnoreCase(entry.result)) {
						UserInfo userInfo = UserManager.getManager().getUserInfo();
						userInfo.phone = telephone;
						UserManager.getManager().updateUserInfo(userInfo);
					}
					return entry;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * POST nickname 新昵称 gender 新性别 birthday 新生日 cookie
	 * 缓存信息
	 * 
	 * return result , message
	 */
	public static BaseResultEntry modifyNickGenderBirth(String nickName,
			String gender, String birth, String cookie) {
		// Updates nickname, gender and birthday in one POST to /user/setvals with the session
		// cookie. Returns result and message as modifyTel does.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao()
					+ "/user/setvals";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("nickname", nickName));
			dataList.add(new BasicNameValuePair("gender", gender));
			dataList.add(new BasicNameValuePair("birthday", birth));
			dataList.add(new BasicNameValuePair("key", "phone"));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));

			HttpResponse response = helper.doPost(reqUri, dataList, cookie);
			Log.d(TAG,
					"modifyTel() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "modifyTel() jsonResult = " + jsonResult);
				helper.disconnect();
				try {
					JSONObject jo = new JSONObject(jsonResult);
					BaseResultEntry entry = new BaseResultEntry();
					entry.result = jo.optString("result");
					entry.message = jo.optString("message");
					// The three new values are copied into the cached UserInfo only after the
					// server reports true. The arguments are stored exactly as sent.
					if ("true".equalsIgnoreCase(entry.result)) {
						UserInfo userInfo = UserManager.getManager()
								.getUserInfo();
						userInfo.nickname = nickName;
						userInfo.gender = gender;
						userInfo.birthDay = birth;
						UserManager.getManager().updateUserInfo(userInfo);
					}
					return entry;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Refreshes the profile from /user/info using the session cookie and the project id as
	 * targetfrom. On success it copies the server fields into UserManager's UserInfo and persists
	 * it. It returns the freshly parsed object, not the cached one, and returns it even when
	 * result is false.
	 */
	public static UserInfo loadUserInfo(String cookie) {
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao() + "/user/info";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			dataList.add(new BasicNameValuePair("targetfrom", Parameter.getProjectId()));
			HttpResponse response = helper.doPost(reqUri, dataList, cookie);
			Log.d(TAG, "reqUri:" + reqUri);
			Log.d(TAG,
					"loadUserInfo() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// A Set-Cookie header is looked for only on a 200 response.
				Header sCookie = response.getFirstHeader("Set-Cookie");
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "loadUserInfo() jsonResult = " + jsonResult);
				helper.disconnect();
				try {
					UserInfo info = parse2UserInfo1(jsonResult);
					if (info != null && info.result) {
						UserInfo uInfo = UserManager.getManager()
								.getUserInfo();
						// The fields are copied one by one onto the cached object rather than
						// replacing it. Cached fields not listed here, such as the password,
						// survive the refresh.
						uInfo.userID = info.userID;
						uInfo.nickname = info.nickname;
						uInfo.mpno = info.mpno;
						uInfo.img = info.img;
						uInfo.sid = info.sid;
						uInfo.gender = info.gender;
						uInfo.phone = info.phone;
						uInfo.birthDay = info.birthDay;
						// A renewed session cookie replaces the stored one, so later calls that
						// take cookie from the cache use the new value. Without a header the old
						// cookie is kept.
						if (sCookie != null) {
							uInfo.cookie = sCookie.getValue();
						}
						UserManager.getManager().updateUserInfo(uInfo);
					}
					return info;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * { "userID":"1", "nickname":"user01", "mpno":"13800000000", "img":"",
	 * "result":"true", "message":"登录成功"}
	 * 
	 * @param json
	 * @return
	 */
	private static UserInfo parse2UserInfo(String json,String passwd) {
		// Parses a login or registration body. For {"result":"true",...}, all profile fields are
		// copied and the password is taken from the argument. For
		// {"result":"false","message":"..."}, only result and message are set and the other fields
		// keep UserInfo's initial values. Returns null only when the text is not valid JSON.
		try {
			UserInfo info = new UserInfo();
			JSONObject jo = new JSONObject(json);
			String result = jo.optString("result");
			String message = jo.optString("message");
			info.message = message;
			info.result = false;
			if ("true".equalsIgnoreCase(result)) {
				info.result = true;
				info.userID = jo.optString("userID");
				info.nickname = jo.optString("nickname");
				info.mpno = jo.optString("mpno");
				info.img = jo.optString("img");
				info.password = passwd;
				info.gender = jo.optString("gender");
				info.sid = jo.optString("sid");
				info.phone = jo.optString("phone");
				info.birthDay = jo.optString("birthday");
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 修改密码 mpno 用户名 sid 缓存信息 oldpassword 原密码 newpassword 新密码 cookie 缓存信息
	 * return true表示成功
	 * <p>
	 * {"result":"false","message":"密码错误"}
	 * </p>
	 */
	public static boolean changePwd(String mpno, String sid, String oldPwd,
			String newPwd, String cookie) {
		// Changes the password via /user/changepassword with the session cookie. Returns true only
		// when the server's result is "true". A wrong old password, a non-200 status and a network
		// error all return false.
		HttpHelper helper = new HttpHelper();
		try {
			String reqUri = "http://" + Parameter.getUriFuYao()
					+ "/user/changepassword";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("oldpassword", oldPwd));
			dataList.add(new BasicNameValuePair("newpassword", newPwd));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			Log.d(TAG, "changePwd() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList, cookie);
			Log.d(TAG,
					"changePwd() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "changePwd() jsonResult = " + jsonResult);
				helper.disconnect();
				return isOptSuccess(jsonResult);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置一般属性 mpno 用户名 sid 缓存信息 key 属性名 value 属性值 cookie 缓存信息
	 * <p>
	 * {"result":"true","message":"修改成功"}
	 * </p>
	 */
	public static boolean setVal(String mpno, String sid, String key,
			String value, String cookie) {
		// TextUtils.isEmpty is true for both null and "", so either input is rejected with a
		// warning before any network call is made.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			Log.w(TAG, "setVal(), key = " + key + ", value = " + value);
			return false;
		}
		HttpHelper helper = new HttpHelper();
		try {
			// Generic single-field update. The field name and value go out as the key and value
			// pairs, so setNickName, setSex and setHeadImg all reach the server through this one
			// endpoint.
			String reqUri = "http://" + Parameter.getUriFuYao() + "/user/setval";
			helper.connect();
			List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
			dataList.add(new BasicNameValuePair("key", key));
			dataList.add(new BasicNameValuePair("value", value));
			dataList.add(new BasicNameValuePair("ver", "1.1.0"));
			dataList.add(new BasicNameValuePair("os", "Android"));
			Log.d(TAG, "setVal() url = " + reqUri);
			HttpResponse response = helper.doPost(reqUri, dataList, cookie);
			Log.d(TAG,
					"setVal() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String data;
				StringBuffer sbResult = new StringBuffer();
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d(TAG, "setVal() jsonResult = " + jsonResult);
				helper.disconnect();
				return isOptSuccess(jsonResult);
			}
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置昵称 mpno 用户名 sid 缓存信息 nickname 新昵称 cookie 缓存信息
	 * <p>
	 * {"result":"true","message":"修改成功"}
	 * </p>
	 */
	public static boolean setNickName(String mpno, String sid,
			String nickname, String cookie) {
		// The cached nickname changes only when setVal returns true. An empty nickname is rejected
		// by setVal and leaves the cache untouched.
		boolean ret = setVal(mpno, sid, "nickname", nickname, cookie);
		if(ret) {
			UserInfo userInfo = UserManager.getManager().getUserInfo();
			userInfo.nickname = nickname;
			UserManager.getManager().updateUserInfo(userInfo);
		}
		return ret;
	}

	/**
	 * 设置性别 mpno 用户名 sid 缓存信息 male 新性别，true为男(1)，false为女(0) cookie 缓存信息
	 * <p>
	 * {"result":"true","message":"修改成功"}
	 * </p>
	 */
	public static boolean setSex(String mpno, String sid, boolean male,
			String cookie) {
		// The boolean maps to the gender code: true sends "1" and false sends "0". The same code
		// is stored locally, matching the form parse2UserInfo reads back.
		boolean ret = setVal(mpno, sid, "gender", male ? "1" : "0", cookie);
		if(ret) {
			UserInfo userInfo = UserManager.getManager().getUserInfo();
			userInfo.gender = male ? "1" : "0";
			UserManager.getManager().updateUserInfo(userInfo);
		}
		return ret;
	}

	/**
	 * 设置头像 mpno 用户名 sid 缓存信息 img base64编码 cookie 缓存信息
	 * @param imgBase64 base64编码的头像数据
	 * <p>
	 * {"result":"true","message":"修改成功"}
	 * </p>
	 */
	public static boolean setHeadImg(String mpno, String sid, String imgBase64,
			String cookie) {
		// Sends the base64 string as the img value. The cached UserInfo.img is not changed here,
		// so getHeadImgUrl keeps using the old value until loadUserInfo refreshes it.
		return setVal(mpno, sid, "img", imgBase64, cookie);
	}
	
	public static String getHeadImgUrl() {
		String s = "";
		UserInfo userInfo = UserManager.getManager().getUserInfo();
		if(userInfo != null && !TextUtils.isEmpty(userInfo.img)) {
			s = "http://" + Parameter.getUriFuYao() + "/user/headimg?img=" + userInfo.img;
		} else {
			Log.w(TAG, "getValImg(), userInfo = " + userInfo + ((userInfo == null) ? "" : (", userInfo.img = " + userInfo.img)));
		}
		return s;
	}
	
	/**
	 * Shared success test for changePwd and setVal. Only a result equal to "true" ignoring case
	 * counts. A missing key, any other value or unparseable JSON gives false.
	 */
	private static boolean isOptSuccess(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			String result = jo.optString("result");
			if ("true".equalsIgnoreCase(result)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

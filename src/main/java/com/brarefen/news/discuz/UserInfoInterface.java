/*
 * Wraps the user account HTTP service: login, registration, profile edits, password change and
 * recovery, mobile checks, profile fetches and SMS code requests. Each public method builds a
 * form-style data string from its arguments and passes it to doPost, which signs it with an MD5
 * over the data, the current time and a local key. doPost posts the data, time and signature, and
 * returns the raw HTTP status and decoded body. parseResult then turns that into a Response,
 * choosing extra fields by the TYPE_ constant it is given.
 */
package com.brarefen.news.discuz;

import android.text.TextUtils;
import android.util.Log;

import com.base.upgrade.Md5Util;
import com.telnozo.sdk.param.Parameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 
 * 用户信息相关接口
 *
 */

public class UserInfoInterface {
	private static final String TAG = "UserInfoInterface";
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///// 宏定义，与服务对应
	///////////////////////////////////////////////////////////////////////////////////////////
	private static final String BRAREFEN_CODE = "b82cf";
	/**
	 * Used only as a suffix inside the MD5 signature in doPost; it is never sent in the request
	 * itself.
	 */
	private static final String BRAREFEN_KEY = "YOUR_BRAREFEN_KEY";
	
	/** {手机号，密码} 登录 */
	private static final String LOGIN = "login";
	/** {手机号，密码，验证码，姓名，省份，城市，行业} 注册 */
	private static final String REGISTER = "regist";
	/** {手机号,姓名,省份,城市,行业} 修改用户信息 */
	private static final String EDIT_INFO = "edit";
	/** {手机号,原密码,新密码} 修改密码 */
	private static final String CHANGE_PWD = "editpwd";
	/** {手机号,验证码,密码} 找回密码 */
	private static final String FIND_PWD = "findpwd";
	/** {手机号} 检测手机是否已被注册 */
	private static final String CHECK_MOBILE = "check";
	/** {手机号} 拉取用户信息 */
	private static final String PULL_INFO = "pull";
	
	/** {手机号} 获取短信验证码 */
	private static final String SMS = "sms";


	///////////////////////////////////////////////////////////////////////////////////////////
	///// 请求类型，传给parseResult
	///////////////////////////////////////////////////////////////////////////////////////////
	/** 登录 */
	public static final int TYPE_LOGIN = 1;
	/** 注册 */
	public static final int TYPE_REGISTER = 2;
	/** 修改用户信息 */
	public static final int TYPE_EDIT_INFO = 3;
	/** 修改密码 */
	public static final int TYPE_CHANGE_PWD = 4;
	/** 找回密码 */
	public static final int TYPE_FIND_PWD = 5;
	/** 检查手机号 */
	public static final int TYPE_CHECK_MOBILE = 6;
	/** 拉取用户信息 */
	public static final int TYPE_PULL_INFO = 7;
	
	/** 获取短信验证码 */
	public static final int TYPE_SMS = 8;
	
	
	/** 
	 * {手机号，密码}
	 * 登录
	 * @param mobile:用户手机号
	 * @param password:用户密码
	 * */
	public static Response login(String mobile, String password){
		Log.i(TAG, "login, mobile = "+mobile);
		// Each value is encoded before joining, so an '&' or '=' inside a value cannot split it
		// into extra fields; the whole string is then form-encoded a second time as the single
		// "code" field.
		String data = "";
		data += "mobile=" + encode(mobile);
		data += "&password=" + encode(password);
		// The TYPE_ constant tells parseResult which extra fields to read from the reply; for
		// login only status and msg are read.
		return parseResult(doPost(LOGIN, data), TYPE_LOGIN);
	}
	
	
	/**
	 * {手机号，密码，验证码，姓名，省份，城市，行业}
	 * 注册
	 * @param mobile:用户手机号
	 * @param password:用户密码
	 * @param smscode:短信验证码
	 * @param name:姓名
	 * @param sheng:省份
	 * @param shi:城市
	 * @param hangye:行业
	 */
	public static Response register(String mobile, String password, String smscode,
			String name,String sheng,String shi,String hangye){
		Log.i(TAG, "register, mobile = "+mobile
				+",name = "+name+",sheng = "+sheng+",shi = "+shi+",hangye = "+hangye);
		// The exact string built here is what gets hashed in doPost, so the server must hash the
		// received "code" value unchanged for the signature to match.
		String data = "";
		data += "mobile=" + encode(mobile);
		data += "&password=" + encode(password);
		data += "&sms=" + encode(smscode);
		data += "&name=" + encode(name);
		data += "&sheng=" + encode(sheng);
		data += "&shi=" + encode(shi);
		data += "&hangye=" + encode(hangye);
		return parseResult(doPost(REGISTER, data), TYPE_REGISTER);
	}
	
	/**
	 * {手机号,姓名,省份,城市,行业}
	 * 修改用户信息
	 * @param mobile:用户手机号
	 * @param name:姓名
	 * @param sheng:省份
	 * @param shi:城市
	 * @param hangye:行业
	 */
	public static Response edit(String mobile, String name,String sheng,String shi,String hangye){
		Log.i(TAG, "edit, mobile = "+mobile
				+",name = "+name+",sheng = "+sheng+",shi = "+shi+",hangye = "+hangye);
		String data = "";
		data += "mobile=" + encode(mobile);
		data += "&name=" + encode(name);
		data += "&sheng=" + encode(sheng);
		data += "&shi=" + encode(shi);
		data += "&hangye=" + encode(hangye);
		return parseResult(doPost(EDIT_INFO, data), TYPE_EDIT_INFO);
	}
	
	/**
	 * {手机号,原密码,新密码}
	 * 修改密码
	 * @param mobile:用户手机号
	 * @param pwdOld:原密码
	 * @param pwdNew:新密码
	 */
	public static Response changePwd(String mobile, String pwdOld, String pwdNew){
		Log.i(TAG, "changePwd, mobile = "+mobile);
		String data = "";
		data += "mobile=" + encode(mobile);
		data += "&password=" + encode(pwdOld);
		data += "&newpassword=" + encode(pwdNew);
		return parseResult(doPost(CHANGE_PWD, data), TYPE_CHANGE_PWD);
	}
	
	/**
	 * {手机号,验证码,密码}
	 * 找回密码
	 * @param mobile:用户手机号
	 * @param smscode:短信验证码
	 * @param pwdNew:新密码
	 * 
	 */
	public static Response findPwd(String mobile, String smscode, String pwdNew){
		Log.i(TAG, "findPwd, mobile = "+mobile);
		String data = "";
		data += "mobile=" + encode(mobile);
		data += "&sms=" + encode(smscode);
		data += "&password=" + encode(pwdNew);
		return parseResult(doPost(FIND_PWD, data), TYPE_FIND_PWD);
	}
	
	/** 
	 * {手机号}
	 * 检测手机是否已被注册
	 * @param mobile:用户手机号
	 * */
	public static Response check(String mobile){
		Log.i(TAG, "check, mobile = "+mobile);
		String data = "";
		data += "mobile=" + encode(mobile);
		return parseResult(doPost(CHECK_MOBILE, data), TYPE_CHECK_MOBILE);
	}
	
	/**
	 * {手机号}
	 * 拉取用户信息
	 * @param mobile:用户手机号
	 */
	public static Response pullInfo(String mobile){
		Log.i(TAG, "pullInfo, mobile = "+mobile);
		String data = "";
		data += "mobile=" + encode(mobile);
		return parseResult(doPost(PULL_INFO, data), TYPE_PULL_INFO);
	}
	
	/**
	 * 获取验证码
	 * @param mobile:用户手机号
	 */
	public static Response sms(String mobile){
		Log.i(TAG, "sms, mobile = "+mobile);
		String data = "";
		data += "mobile=" + encode(mobile);
		return parseResult(doPost(SMS, data), TYPE_SMS);
	}
	
	/** Form-encodes one value of the request data; null stays "null". */
	private static String encode(String value){
		try {
			// A null argument is sent as the literal text "null", not as an empty value; the catch
			// can only fire if the platform lacks UTF-8, and then the raw value is returned.
			return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private static DoPostResponse doPost(String target, String data){
		// 上行接口地址
		String url = null;
		// The target action is appended straight onto the base user URI, so that base must already
		// end where query parameters can follow.
		url = Parameter.getUriUser()+"c="+BRAREFEN_CODE+"&a="+target;
		
		//当前时间:单位为秒
		long time = ( System.currentTimeMillis()/1000);
		
		// 上行接口校验md5
		String md5 = Md5Util.stringMD5(Md5Util.stringMD5(data+time)+BRAREFEN_KEY).toLowerCase();
		
		// data 明文数据
		NameValuePair nameValuePair = new BasicNameValuePair("code", data);

		// 当前时间:单位为秒
		NameValuePair nameValuePair2 = new BasicNameValuePair("time", time+"");

		// md5验证串
		NameValuePair nameValuePair3 = new BasicNameValuePair("md5", md5);
		
		// The request carries three form fields: the data string as "code", the time in seconds,
		// and the signature.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(nameValuePair);
		list.add(nameValuePair2);
		list.add(nameValuePair3);
		
		HttpPost httpRequest = new HttpPost(url);
		
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(list, "UTF-8");
			httpRequest.setEntity(httpEntity);
			// 取得HttpClient对象
		    HttpClient httpclient = getHttpClient();
		    // 请求HttpClient，取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// A response without a status line falls through to return null, which parseResult
			// reports as a network error.
			if(httpResponse != null && httpResponse.getStatusLine() != null){
				DoPostResponse res = new DoPostResponse();
				res.statusCode = httpResponse.getStatusLine().getStatusCode();
				BufferedReader buffer = new BufferedReader( new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));/////////// 注意这里的编码
				// 给res.body赋值
				int contentLength = (int)httpResponse.getEntity().getContentLength();
				if(contentLength != 0){
					char[] buf = new char[contentLength > 0 ? contentLength : 4096];
					res.body = "";
					int index = 0;
					// Reads until end of stream, appending each chunk, so bodies longer than the
					// buffer are still read whole.
					while((index = buffer.read(buf, 0, buf.length)) > 0){
						res.body += String.copyValueOf(buf, 0, index);
					}
					res.body = convert(res.body);
				}
				return res;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception during encoding, sending or reading lands here, so callers see null for
		// every transport failure.
		return null;
	}
	
	// 把字符串中的\\uXXXX转义还原为字符
	public static String convert(String utfString){  
	    StringBuilder sb = new StringBuilder();  
	    int i = -1;  
	    int pos = 0;  
	    boolean converted = false;
	    while((i = utfString.indexOf("\\u", pos)) != -1){  
	    	sb.append(utfString.substring(pos, i));  
	        if(i+5 < utfString.length()){  
	        	pos = i+6;  
	        	sb.append((char)Integer.parseInt(utfString.substring(i+2, i+6), 16));  
        		converted = true;
	        }  
	    }  
	    // With no escapes converted the input is returned as is; when the last escape ends the
	    // string there is no tail to append.
	    if(!converted || pos >= utfString.length()){
	    	return converted ? sb.toString() : utfString;  
	    }
	    sb.append(utfString.substring(pos));  
	    return sb.toString();  
	} 
	
    /**
     * A new client is built per request, with 20-second connect and read timeouts, an 8 KB socket
     * buffer and redirects followed.
     */
    private static HttpClient getHttpClient() {
        HttpParams HttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(HttpParams, 20000);
        HttpConnectionParams.setSoTimeout(HttpParams, 20000);
        HttpConnectionParams.setSocketBufferSize(HttpParams, 8192);
        HttpClientParams.setRedirecting(HttpParams, true);
        return new DefaultHttpClient(HttpParams);
    }
    
    /**
     * Holds the HTTP status code and the decoded body text of one reply.
     */
    private static class DoPostResponse{
    	public int statusCode = 0;
    	public String body = "";
    }
    
    /**
     * The returned statusCode is ERROR_NET when there was no reply, the HTTP code when the reply
     * is not 200 or its body is empty, and otherwise the JSON "status" value, which optInt makes 0
     * if that key is absent.
     */
    private static Response parseResult(DoPostResponse doPostResponse, int type){
    	Log.i(TAG, "parseResult, type = "+type+
    			(doPostResponse == null?", res = null":", statusCode = "+doPostResponse.statusCode+", body = "+doPostResponse.body));
    	Response ret = new Response();
    	if(doPostResponse == null){
    		ret.statusCode = Response.ERROR_NET;
    	}else{
    		ret.statusCode = doPostResponse.statusCode;
    		try{
	    		if(200 == doPostResponse.statusCode &&
	    				!TextUtils.isEmpty(doPostResponse.body)){
	    			JSONObject jo = new JSONObject(doPostResponse.body);
	    			ret.statusCode = jo.optInt("status"); 
	    			ret.msg = jo.optString("msg");
	    			JSONObject joInfo;
	    			switch(type){
	    			case TYPE_LOGIN:
	    				break;
	    			case TYPE_PULL_INFO:
	    				// The "data" member is read as text and parsed again; if it is missing,
	    				// parsing the empty text throws, and the status and msg already set are
	    				// kept without userInfo.
	    				joInfo = new JSONObject(jo.optString("data"));
	    				if(ret.statusCode == Response.PULL_INFO_SUCCESS){
	    					// Password is passed as null because the profile reply holds no
	    					// password.
	    					ret.userInfo = new UserInfo(
	    							joInfo.optString("mobile"),
	    							null,
	    							joInfo.optString("name"),
	    							joInfo.optString("sheng"),
	    							joInfo.optString("shi"),
	    							joInfo.optString("hangye"));
	    				}
	    				break;
	    			case TYPE_SMS:
	    				joInfo = jo;
	    				// The SMS code is read from the top-level "code" member; a missing member
	    				// yields "0".
	    				ret.sms_code = joInfo.optInt("code")+"";
	    				break;
	    			}
	    		}
    		}catch(Exception e){
    			// A malformed body keeps whatever fields were filled before the failure, including
    			// a statusCode that may still be the HTTP 200.
    			e.printStackTrace();
    		}
    	}
    	return ret;
    }
}

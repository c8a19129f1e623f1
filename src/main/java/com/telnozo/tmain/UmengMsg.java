/*
 * Keeps the Umeng push alias in step with the current user and stores at most one pending push
 * message. Alias changes run on a single background thread, so requests are applied in the order
 * they are made. The last alias added successfully is remembered in private preferences, so the
 * next change can remove it first. A message is stored as its raw JSON and read back once, because
 * reading it clears it.
 */
package com.telnozo.tmain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.view.fuyao.UserInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengMsg {
	/**
	 * Preference file name and key that hold the last alias added successfully.
	 */
	private static final String mLastAlias = "umenglastalias";
	private static final String mLastAliasKey = "umenglastaliaskey";
    /**
     * The same alias type is passed to both addAlias and removeAlias, so a later remove targets
     * the type that was added.
     */
    private static final String mAliasType = "TELNOZO";
    
    /**
     * Separate preference file and key for the saved push message, so clearing it leaves the alias
     * untouched.
     */
    private static final String mLastMsg = "umenglastmsg";
    private static final String mLastMsgKey = "umenglastmsgkey";
    
    /**
     * One worker thread runs the alias tasks one at a time, in submission order.
     */
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    
    /**
     * 读上次保存的alias
     */
    private static String readLastAlias(Context context) {
    	String result = null;    	
		SharedPreferences sf = context.getSharedPreferences(mLastAlias, Context.MODE_PRIVATE);
		if (sf != null) {
			result = sf.getString(mLastAliasKey, null);
		}
    	return result;
    }
    
    /**
     * 保存最后一次成功设置的alias
     */
    private static void saveLastAlias(Context context, String alias) {
    	SharedPreferences sf = context.getSharedPreferences(mLastAlias, Context.MODE_PRIVATE);
		if (sf != null) {
			sf.edit().putString(mLastAliasKey, alias).commit();
		}
    }
    
    /**
     * 设置umeng消息推送的alias，先移除上次的alias
     */
    public static void setUmengPushAlias(final Context context, final String alias) {
    	final String lastAlias = readLastAlias(context);
    	// The check runs on the caller's thread against the stored alias. For example, if u1 is
    	// stored and u2 is requested, a task is queued. A second request for u2 made before that
    	// task saves u2 queues another task. A request made after it finishes does nothing.
    	if (TextUtils.isEmpty(lastAlias) || !lastAlias.equals(alias)) {
    		final Context appContext = context.getApplicationContext();
    		mExecutorService.execute(new Runnable() {
				
				@Override
				public void run() {
					// Re-read on the worker thread, because an earlier queued task may have
					// changed the stored alias after the check above. For example, with u1 stored
					// and u2 requested, the task removes u1, saves an empty alias, then adds u2
					// and saves it.
					final String currentAlias = readLastAlias(appContext);
					if (!TextUtils.isEmpty(currentAlias)) {
						try {
							// 接口原型: removeAlias(String alias,String aliasType)
							PushAgent.getInstance(appContext).removeAlias(currentAlias, mAliasType);
							// Cleared right after removal, so a failed add below leaves no stale
							// alias to remove later. If removal throws, the old alias stays stored
							// and the add still runs.
							saveLastAlias(appContext, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
					// 接口原型: addAlias(String alias,String aliasType)  
						PushAgent.getInstance(appContext).addAlias(alias, mAliasType);
						saveLastAlias(appContext, alias);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
    	}
    }
    
    /**
     * 把umeng消息推送的alias重置为默认值
     * @param context
     */
    public static void removeUmengPushAlias(final Context context) {
    	// Resetting means switching to the fixed alias "telnozo", which replaces any user alias.
    	setUmengPushAlias(context, "telnozo");
    }
    
    /**
     * 未登录时重置umeng消息推送的alias
     * @param context
     */
    public static void checkUmengPushAlias(Context context) {
    	UserInfo userInfo = UserManager.getManager().getUserInfo();
    	if (userInfo == null) {
    		removeUmengPushAlias(context);
    	}
    }
    
    /**
	 * 取json字符串
	 */
	private static String getJsonStr(UMessage msg) {
		// A null message or null raw JSON gives null, which setLastMsg treats as nothing to save.
		if (msg != null) {
			JSONObject jsob = msg.getRaw();
			if (jsob != null) {
				return jsob.toString();
			}
		}
		return null;
	}
	
	/**
	 * 读取并清除上次保存的推送消息
	 */
	public static UMessage readLastMsg(Context context) {
		UMessage result = null;
		SharedPreferences sf = context.getSharedPreferences(mLastMsg, Context.MODE_PRIVATE);
		if (sf != null) {
			if (sf.contains(mLastMsgKey)) {
				String msgStr = sf.getString(mLastMsgKey, null);
				// The whole preference file is cleared before parsing. So a message is returned at
				// most once, and one that fails to parse is lost and null is returned.
				sf.edit().clear().commit();
				try {
					result = new UMessage(new JSONObject(msgStr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 把推送消息保存起来
	 */
	public static boolean setLastMsg(Context context, UMessage msg) {
		boolean result = false;
		String msgStr = getJsonStr(msg);
		if (!TextUtils.isEmpty(msgStr)) {
			SharedPreferences sf = context.getSharedPreferences(mLastMsg, Context.MODE_PRIVATE);
			if (sf != null) {
				// Overwrites any earlier message, so only the latest one is kept.
				sf.edit().putString(mLastMsgKey, msgStr).commit();
				result = true;
			}
		}
		return result;
	}

}

package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Umeng push's UMessage: a push message read from its JSON, its display_type, the
 * title, text, url and after_open under "body" and the custom key/value pairs under "extra".
 */
public class UMessage {

	public String title;
	public String text;
	public String url;
	public String display_type;
	public String after_open;
	public Map<String, String> extra;

	private JSONObject mRaw;

	public UMessage(JSONObject json) throws JSONException {
		mRaw = json;
		display_type = json.optString("display_type", null);
		JSONObject body = json.optJSONObject("body");
		if (body != null) {
			title = body.optString("title", null);
			text = body.optString("text", null);
			url = body.optString("url", null);
			after_open = body.optString("after_open", null);
		}
		JSONObject ext = json.optJSONObject("extra");
		if (ext != null) {
			extra = new HashMap<String, String>();
			Iterator<String> keys = ext.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ext.getString(key));
			}
		}
	}

	public JSONObject getRaw() {
		return mRaw;
	}
}

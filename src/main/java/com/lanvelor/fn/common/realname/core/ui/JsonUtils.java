/*
 * Null-tolerant JSON lookups. If the object is null, the key is empty or missing, or reading
 * fails, they give back the caller's default (or null for objects). A read exception is printed,
 * not thrown.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static String getString(JSONObject jObj, String key, String def) {
		String str = def;
		if (null != jObj && !TextUtils.isEmpty(key) && jObj.has(key)) {
			try {
				str = jObj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	public static JSONObject getJsonObject(JSONObject jObj, String key) {
		JSONObject obj = null;
		if (null != jObj && !TextUtils.isEmpty(key) && jObj.has(key)) {
			try {
				// A value that is not an object throws, is caught, and leaves null.
				obj = jObj.getJSONObject(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}

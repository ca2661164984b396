/*
 * Parses a string into an org.json JSONObject and returns null instead of throwing when the text
 * is not valid JSON, logging the error.
 */
package cn.beldarix.sdk.model;

import cn.beldarix.sdk.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatJSON {
	
	private final static String TAG = "MotonSDK"; 
	/**
	 * 转化成JsonObject
	 * @param json
	 * @return JsonObject
	 */
	public static JSONObject instanceJsonObject(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			MLog.e(TAG, "FormatJSON  is error ");
		}
		return jsonObject;
	}
}

package cn.beldarix.sdk.model;

import cn.beldarix.sdk.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatJSON {
	
	private final static String TAG = "MotonSDK"; 
	/**
	 * 转化成JsonObject
	 * @param JsonSDK
	 * @return JsonObject
	 */
	public static JSONObject instaceJsonObject(String JsonSDK) {
		JSONObject TJSONObject = null;
		try {
			TJSONObject = new JSONObject(JsonSDK);
		} catch (JSONException e1) {
			MLog.e(TAG, "FormatJSON  is error ");
		}
		return TJSONObject;
	}
}

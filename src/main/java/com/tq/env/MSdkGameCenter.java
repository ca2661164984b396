/*
 * Gives the game one entry point per activity for MotonSDK's login, logout and user center, and
 * packs the saved account fields into JSON. getInstance replaces the held instance whenever a
 * different activity asks, so calls always go to the activity that asked last.
 */
package com.tq.env;

import android.app.Activity;
import android.content.Context;

import cn.beldarix.sdk.MotonSDK;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;

import com.tq.util.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏与 MotonSDK 之间的账号入口: login, logout and the user center, all on the game's activity.
 */
public class MSdkGameCenter {
	private static MSdkGameCenter instance = null;
	private Activity mActivity;

	private MSdkGameCenter(Activity activity) {
		mActivity = activity;
	}

	public static synchronized MSdkGameCenter getInstance(Activity activity) {
		if (instance == null || instance.mActivity != activity) {
			instance = new MSdkGameCenter(activity);
		}
		return instance;
	}

	public void loginMotonsdk() {
		MotonSDK.getInstance(mActivity).login(mActivity);
	}

	public void logoutInit() {
		MotonSDK.getInstance(mActivity).logoutSDK();
	}

	public void userCenter() {
		MotonSDK.getInstance(mActivity).userCenter(mActivity);
	}

	/**
	 * 保存的账号信息转为 JSON 字符串
	 */
	public static String infoJson2Str(Context context) {
		// A failed put is only logged, and the JSON returned then holds only the fields put before
		// it.
		JSONObject json = new JSONObject();
		try {
			json.put("userid", SharedPreferencesUtils.getUserid(context));
			json.put("username", SharedPreferencesUtils.getUserName(context));
			json.put("sessionid", SharedPreferencesUtils.getSessionid(context));
			json.put("isguest", SharedPreferencesUtils.getIsGuest(context));
		} catch (JSONException e) {
			MLog.e("infoJson2Str failed! msg:" + e.getMessage());
		}
		return json.toString();
	}
}

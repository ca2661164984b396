/*
 * Builds signed JSON request envelopes for account operations. Each init*DataJSon method fills
 * hsMap with request fields, taking passwords as MD5 hashes, device details from MobileInfoUtils
 * and stored ids from SharedPreferencesUtils. It signs a key-sorted copy through sortMapKey and
 * sign, serialises hsMap with Gson, and wraps both with initJSON into an object with data, id,
 * service and sign. All builders share the one static hsMap, and each call replaces it.
 */
package cn.beldarix.sdk.model;

import android.content.Context;

import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.Md5Util;
import cn.beldarix.sdk.utils.MobileInfoUtils;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RequestDataInit {

	private final static String TAG = "MotonSDK";

	/**
	 * Shared by every builder and reassigned at the start of each call, so it only holds the most
	 * recent request's fields.
	 */
	private static Map<String, Object> hsMap = null;

	/**
	 * 对map 排序
	 * 
	 * @param map
	 * @return sortMap
	 */
	private static Map<String, Object> sortMapKey(Map<String, Object> map) {
		// Null or empty input returns null, and sign(null) then throws NullPointerException, which
		// each caller's catch turns into a null result.
		if (map == null || map.isEmpty()) {
			return null;
		}
		// MapComparator alone decides the key order, and keys it judges equal collapse into one
		// entry, so the signature depends on it.
		TreeMap<String, Object> sortMap = new TreeMap<String, Object>(
				new MapComparator());
		sortMap.putAll(map);
		MLog.d(TAG, "===================sortMapKey========================"
				+ sortMap.keySet());
		return sortMap;
	}

	/**
	 * Message signature
	 * 
	 * @param map
	 *            :values are concatenated in iteration order
	 * @return md5 of the concatenated values
	 */
	public static String sign(Map<String, Object> map) {
		// Iterates in the map's own order, which for the TreeMap from sortMapKey is the comparator
		// order.
		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		String signStr = "";
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			// Only values are joined, with no keys or separators, and a null value appends "null";
			// e.g. values "0" and "abc" give "0abc".
			signStr += entry.getValue();
		}
		MLog.i("====================map" + map.keySet());
		return Md5Util.MD5(signStr);
	}

	/**
	 * 初始化登录数据封装
	 * 
	 * @return
	 */
	public static JSONObject initLoginDataJSon(Context mAc, String user,
			String pwds, String phoneno) {
		MobileInfoUtils mInfo = new MobileInfoUtils(mAc);
		hsMap = new HashMap<String, Object>();
		hsMap.put("username", user);
		// An empty username marks a guest login; a null username is not equal to "", so it is sent
		// as non-guest.
		if ("".equals(user)) {
			hsMap.put("isguest", "1");
		} else {
			hsMap.put("isguest", "0");
		}
		// The password is hashed before it enters the map, so both data and sign carry the hash,
		// never the plain text.
		hsMap.put("password", Md5Util.MD5(pwds));
		hsMap.put("devicename", mInfo.GetModel());
		hsMap.put("deviceudid", mInfo.GetDeviceId());
		hsMap.put("platform", mInfo.GetPlatform());
		hsMap.put("osversion", mInfo.GetAndroidVersion());
		hsMap.put("netstatus", mInfo.GetNetstatus());
		hsMap.put("ip", mInfo.getPhoneIp());
		JSONObject jsonObject = null;
		try {
			Gson gson = new Gson();
			// The signature is taken over the sorted copy, so the HashMap's own field order in the
			// Gson output does not affect it.
			jsonObject = initJSON(sign(sortMapKey(hsMap)),
					gson.toJson(hsMap));

		} catch (Exception e) {
			MLog.e(TAG, "at the RequestDataInit, initLoginDataJSon  data encapsulation ,error !!");
		}
		return jsonObject;
	}

	/**
	 * 初始化注册数据封装
	 * 
	 * @param mAc
	 * @param user
	 * @param pwds
	 * @param phoneno
	 * @param smsCode
	 * @return
	 */
	public static JSONObject initRegisterDataJSon(Context mAc, String user,
			String pwds, String phoneno, String smsCode) {
		MobileInfoUtils mInfo = new MobileInfoUtils(mAc);
		hsMap = new HashMap<String, Object>();
		hsMap.put("username", user);
		hsMap.put("phoneno", phoneno);
		hsMap.put("password", Md5Util.MD5(pwds));
		hsMap.put("devicename", mInfo.GetModel());
		hsMap.put("deviceudid", mInfo.GetDeviceId());
		hsMap.put("platform", mInfo.GetPlatform());
		hsMap.put("osversion", mInfo.GetAndroidVersion());
		hsMap.put("netstatus", mInfo.GetNetstatus());
		hsMap.put("ip", mInfo.getPhoneIp());
		// Registration always sends isguest "0".
		hsMap.put("isguest", "0");
		hsMap.put("smscode", smsCode);
		JSONObject jsonObject = null;
		try {
			Gson gson = new Gson();
			jsonObject = initJSON(sign(sortMapKey(hsMap)),
					gson.toJson(hsMap));

		} catch (Exception e) {
			MLog.e(TAG, "at the RequestDataInit, initRegisterDataJSon  data encapsulation ,error !!");
		}
		return jsonObject;
	}

	/**
	 * 初始化绑定数据封装
	 * 
	 * @return
	 */
	public static JSONObject initBindingDataJSon(Context mAc, String user,
			String pwds, String phoneno, String smsCode) {
		hsMap = new HashMap<String, Object>();
		// userid and guestaccount come from SharedPreferences, i.e. the values
		// SaveRequestData.saveSDKData stores after an earlier response.
		hsMap.put("userid", SharedPreferencesUtils.getUserid(mAc));
		hsMap.put("username", user);
		hsMap.put("phoneno", phoneno);
		hsMap.put("password", Md5Util.MD5(pwds));
        hsMap.put("guestaccount", SharedPreferencesUtils.getGuestaccount(mAc));
		hsMap.put("smscode", smsCode);
		JSONObject jsonObject = null;
		try {
			Gson gson = new Gson();
			jsonObject = initJSON(sign(sortMapKey(hsMap)),
					gson.toJson(hsMap));

		} catch (Exception e) {
			MLog.e(TAG, "at the RequestDataInit, initBindingDataJSon  data encapsulation ,error !!");
		}
		return jsonObject;
	}

	/**
	 * 初始化修改密码数据封装
	 * 
	 * @return
	 */
	public static JSONObject initChangePwdDataJSon(Context mAc, String oldPwd,
			String newPwd) {
		hsMap = new HashMap<String, Object>();
		hsMap.put("userid", SharedPreferencesUtils.getUserid(mAc));
		// Both the old and the new password are sent as MD5 hashes.
		hsMap.put("oldpassword", Md5Util.MD5(oldPwd));
		hsMap.put("newpassword", Md5Util.MD5(newPwd));
		JSONObject jsonObject = null;
		try {

			Gson gson = new Gson();
			jsonObject = initJSON(sign(sortMapKey(hsMap)),
					gson.toJson(hsMap));
		} catch (Exception e) {
			MLog.e(TAG, "at the RequestDataInit, initChangePwdDataJSon  data encapsulation ,error !!");
		}
		return jsonObject;
	}

	/**
	 * 初始化修改手机号码数据封装
	 * 
	 * @return
	 */
	public static JSONObject initChangePhoneDataJSon(Context mAc,
			String phoneNo, String pwd, String phoneCode) {
		hsMap = new HashMap<String, Object>();
		hsMap.put("userid", SharedPreferencesUtils.getUserid(mAc));
		hsMap.put("phoneno", phoneNo);
		hsMap.put("password", Md5Util.MD5(pwd));
		hsMap.put("smscode", phoneCode);
		JSONObject jsonObject = null;
		try {
			Gson gson = new Gson();
			jsonObject = initJSON(sign(sortMapKey(hsMap)),
					gson.toJson(hsMap));

		} catch (Exception e) {
			MLog.e(TAG, "at the RequestDataInit, initChangePhoneDataJSon  data encapsulation ,error !!");
		}
		return jsonObject;
	}
	
	
	/**
	 * 初始化获取短信数据封装
	 * 
	 * @return
	 */
	public static JSONObject initGetPhoneCodeJSon(Context mAc, String phoneNo, String type) {
		hsMap = new HashMap<String, Object>();
		// The phone number and code type are sent unhashed.
		hsMap.put("phoneno", phoneNo);
		hsMap.put("phonecodetype", type);
		JSONObject jsonObject = null;
		try {
			Gson gson = new Gson();
			jsonObject = initJSON(sign(sortMapKey(hsMap)),
					gson.toJson(hsMap));

		} catch (Exception e) {
			MLog.e(TAG, "at the RequestDataInit, initGetPhoneCodeJSon  data encapsulation ,error !!");
		}
		return jsonObject;
	}
	
	/**
	 * 初始化退出数据封装
	 * 
	 * @return
	 */
	public static JSONObject initLogoutDataJSon(Context mAc) {

		hsMap = new HashMap<String, Object>();
		// Logout identifies the session only by the stored userid and sessionid.
		hsMap.put("userid", SharedPreferencesUtils.getUserid(mAc));
		hsMap.put("sessionid", SharedPreferencesUtils.getSessionid(mAc));
		JSONObject jsonObject = null;
		try {
			Gson gson = new Gson();
			jsonObject = initJSON(sign(sortMapKey(hsMap)),
					gson.toJson(hsMap));
		} catch (Exception e) {
			MLog.e(TAG, "at the RequestDataInit, initLogoutDataJSon  data encapsulation ,error !!");
		}
		return jsonObject;
	}

	
	/**
	 * 找回密码接口
	 */
	public static JSONObject initRecoverPwdDataJSon(Context mAc, String phoneNo, String pwd, String phoneCode) {
		hsMap = new HashMap<String, Object>();
		// No userid is sent; the account is identified by phone number and SMS code.
		hsMap.put("phoneno", phoneNo);
		hsMap.put("password", Md5Util.MD5(pwd));
		hsMap.put("smscode", phoneCode);
		JSONObject jsonObject = null;
		try {
			Gson gson = new Gson();
			jsonObject = initJSON(sign(sortMapKey(hsMap)),
					gson.toJson(hsMap));

		} catch (Exception e) {
			MLog.e(TAG, "at the RequestDataInit, initLogoutDataJSon  data encapsulation ,error !!");
		}
		return jsonObject;
	}
	
	/**
	 * 封装接口中data 的数据
	 * 
	 * @param sign
	 * @param jsonStr
	 * @return
	 */
	public static JSONObject initJSON(String sign, String jsonStr) {

		JSONObject jsonObject = null;
		try {
			// Reparsing the Gson string nests data as a JSON object rather than as a quoted
			// string.
			JSONObject dataObject = new JSONObject(jsonStr);
			jsonObject = new JSONObject();
			jsonObject.put("data", dataObject);
			// id and service are fixed strings, the same for every request.
			jsonObject.put("id", "YOUR_APP_ID");
			jsonObject.put("service", "aa.aa.aav");
			jsonObject.put("sign", sign);
		} catch (Exception e) {
			// Any failure returns null, and each builder passes that null on to its caller.
			MLog.e(TAG, "at the RequestDataInit, initJSON  data encapsulation ,error !!");
		}
		return jsonObject;
	}

}

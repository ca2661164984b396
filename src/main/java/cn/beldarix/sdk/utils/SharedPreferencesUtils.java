/*
 * Persists single string values for the SDK in the app's default SharedPreferences, with one
 * save/get pair per key. Each save opens an editor, puts one string and calls commit(), which
 * writes synchronously on the calling thread; its boolean result is dropped. Each get reads the
 * same key and falls back to an empty string, so a missing value and a saved empty string look the
 * same. The pairs share nothing but the preferences file, so they can be called in any order.
 */
package cn.beldarix.sdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {

	/**
	 * 保存用户名
	 * 
	 * @param context
	 * @param userName
	 */
	public static void saveUserName(Context context, String userName) {
		// Because commit() finishes the write before returning, a getUserName call right after
		// this sees the new value. A null userName removes the key, so the getter then returns the
		// empty-string default.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_name", userName).commit();

	}

	/**
	 * 获取保存的用户名
	 * 
	 * @param context
	 */
	public static String getUserName(Context context) {
		// Reading a key that another writer stored as a non-string type throws ClassCastException
		// instead of returning the default.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("user_name", "");

	}

	/**
	 * 保存用户密码
	 * 
	 * @param context
	 * @param userPassword
	 */
	public static void saveUserPassword(Context context, String userPassword) {

		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_password", userPassword).commit();

	}

	/**
	 * 获取保存的用户密码
	 * 
	 * @param context
	 */
	public static String getUserPassword(Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context).getString("user_password", "");

	}
	
	/**
	 * 保存用户绑定的手机号
	 * @param context
	 * @param userPhone
	 */
	public static void saveUserPhone(Context context,String userPhone){
		
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_phone", userPhone).commit();
	}
	
	/**
	 * 获取绑定的手机号
	 * @param context
	 * @return
	 */
	public static String getUserPhone(Context context){
		
		return PreferenceManager.getDefaultSharedPreferences(context).getString("user_phone", "");
	}
	/**
	 * 保存UUID
	 * 
	 * @param context
	 * @param uuid
	 */
	public static void saveUuid(Context context, String uuid) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("uuid", uuid).commit();
	}
	/**
	 * 获取UUID
	 * @param context
	 * @return
	 */
	public static String getUuid(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("uuid", "");
	}
	
	/**
	 * 保存RememberBox 状态码
	 * @param context
	 * @param moIsRemember
	 */
	
	public static void saveMoIsRemember(Context context,String moIsRemember){
		// The remember state is kept as a string, not a boolean, so readers must compare against
		// the exact string the caller wrote; getMoIsRemember returns "" until the first save.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("is_remember", moIsRemember).commit();
	}
	
	/**
	 * 获取RememberBox 状态码
	 * @param context
	 * @return
	 */
	public static String getMoIsRemember(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("is_remember", "");
	}
	
	/**
	 * 保存SessionID的方法
	 * @param context
	 * @param sessionid
	 */
	public static void saveSessionid(Context context,String sessionid){
		 PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sessionid", sessionid).commit();
	}
	/**
	 * 获取Sessionid的方法
	 * @param context
	 * @return
	 */
	public static String getSessionid(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("sessionid", "");
	}
	/**
	 * 保存游客ID的方法
	 * @param context
	 * @param userid
	 */
	public static void saveUserid(Context context,String userid){
		 // The value goes under the "guestid" key, which only getUserid reads; the "user_name" key
		 // used by saveUserName is a separate entry.
		 PreferenceManager.getDefaultSharedPreferences(context).edit().putString("guestid", userid).commit();
	}
	/**
	 * 获取游客ID的方法
	 * @param context
	 * @return
	 */
	public static String getUserid(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("guestid", "");
	}
	
	
	/**
	 * 保存是否是游客的方法
	 * @param context
	 * @param isguest
	 */
	public static void saveIsGuest(Context context,String isguest){
		 // The guest flag is stored as free text; nothing here checks its value, so any string the
		 // caller passes comes back unchanged from getIsGuest.
		 PreferenceManager.getDefaultSharedPreferences(context).edit().putString("isguest", isguest).commit();
	}
	/**
	 * 获取是否是游客的方法
	 * @param context
	 * @return
	 */
	public static String getIsGuest(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("isguest", "");
	}
	
	/**
	 * 保存游客账号的方法
	 * @param context
	 * @param guestaccount
	 */
	public static void saveGuestaccount(Context context,String guestaccount){
		 // The key ends with a space, and getGuestaccount uses the identical string. Any other
		 // reader of this preferences file must match it exactly, space included.
		 PreferenceManager.getDefaultSharedPreferences(context).edit().putString("guestaccount ", guestaccount).commit();
	}
	
	/**
	 * 获取游客账号的方法
	 * @param context
	 * @return
	 */
	public static String getGuestaccount(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("guestaccount ", "");
	}
	
	/**
	 * 保存游客是否绑定的方法
	 * @param context
	 * @param isBinding
	 */
	public static void saveGuestBinding(Context context,String isBinding){
		 // As with the guest account, this key carries a trailing space that getGuestBinding
		 // repeats exactly; a lookup of "guestbing" without the space finds nothing and yields "".
		 PreferenceManager.getDefaultSharedPreferences(context).edit().putString("guestbing ", isBinding).commit();
	}
	
	/**
	 * 获取游客是否绑定的方法
	 * @param context
	 * @return
	 */
	public static String getGuestBinding(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("guestbing ", "");
	}
	
	/**
	 * 游戏充值用
	 * @param context
	 * @param payData
	 */
	public static void saveGamePayData(Context context,String payData){
		 // Pay data is kept as one opaque string; it is neither parsed nor validated before it is
		 // stored or returned.
		 PreferenceManager.getDefaultSharedPreferences(context).edit().putString("gamepaydata", payData).commit();
	}
	
	/**
	 * 游戏充值用
	 * @param context
	 * @return
	 */
	public static String getGamePayData(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("gamepaydata", "");
	}


}

/*
 * Copies session and account fields from a server response into SharedPreferences, and clears them
 * again. saveSDKData parses the response, reads the Result_data member as nested JSON, and stores
 * each of Sessionid, Username, Isguest, Userid, Phoneno and Guestaccount that is present.
 * emptySDKData resets the session id, guest flag, userid, guest account and guest binding to empty
 * strings.
 */
package cn.beldarix.sdk.model;

import android.content.Context;

import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;

import org.json.JSONObject;

public class SaveRequestData {
	public static void saveSDKData(Context mContext,String response)
	{
		// Non-JSON input yields null, so the has call below throws, the catch logs it, and nothing
		// is saved.
		JSONObject responseJson = FormatJSON.instanceJsonObject(response);
		String sessionid = null;
		try {
			if(responseJson.has("Result_data"))
			{
				JSONObject jsonResult = FormatJSON.instanceJsonObject(responseJson.getString("Result_data"));
				// Each field is handled on its own: fields present overwrite the stored value, and
				// absent ones keep whatever was stored before.
				if(jsonResult.has("Sessionid"))
				{
					sessionid = jsonResult.getString("Sessionid");
					//保存请求 sessionid
					SharedPreferencesUtils.saveSessionid(mContext, sessionid);
				}
				String username = null;
				if(jsonResult.has("Username"))
				{
					username = jsonResult.getString("Username");
					//保存登录 username
					SharedPreferencesUtils.saveUserName(mContext, username);
				}
				String isguest = null;
				if(jsonResult.has("Isguest"))
				{
					isguest = jsonResult.getString("Isguest");			
					//是否为游客登录  0 非游客 1 游客
					SharedPreferencesUtils.saveIsGuest(mContext, isguest);
				}
				String userid = null;
				if(jsonResult.has("Userid"))
				{
					userid = jsonResult.getString("Userid");
					//注册登录用户 userid
					SharedPreferencesUtils.saveUserid(mContext, userid);
				}
				String userPhone = null;
				if(jsonResult.has("Phoneno"))
				{
					userPhone = jsonResult.getString("Phoneno");
					SharedPreferencesUtils.saveUserPhone(mContext, userPhone);
				}
				String guestaccount = null;
				if(jsonResult.has("Guestaccount"))
				{
					guestaccount = jsonResult.getString("Guestaccount");
					//游客账号
					SharedPreferencesUtils.saveGuestaccount(mContext, guestaccount);
				}
				
			}
		} catch (Exception e) {
			MLog.e("JSON Abnormal data parsing");
		}
	}
	
	
	public static void emptySDKData(Context mContext) {
		try {
			// Writes only values not already empty; username, phone number and the other stored
			// keys are left untouched.
			if(!"".equals(SharedPreferencesUtils.getSessionid(mContext))){
				SharedPreferencesUtils.saveSessionid(mContext, "");
			}
			if(!"".equals(SharedPreferencesUtils.getIsGuest(mContext))){
				SharedPreferencesUtils.saveIsGuest(mContext, "");
			}
			if(!"".equals(SharedPreferencesUtils.getUserid(mContext))){
				SharedPreferencesUtils.saveUserid(mContext, "");
			}
			if(!"".equals(SharedPreferencesUtils.getGuestaccount(mContext)))
			{
				SharedPreferencesUtils.saveGuestaccount(mContext, "");
			}
			if(!"".equals(SharedPreferencesUtils.getGuestBinding(mContext)))
			{
				SharedPreferencesUtils.saveGuestBinding(mContext, "");
			}
			
		} catch (Exception e) {
			// Any exception from the preference calls is logged, and the remaining fields are not
			// cleared.
			MLog.e("JSON emptySDKData data parsing");
		}
	}
		 
}

/*
 * Shared constants for the SDK: a base URL string, third-party login addresses, the keys used for
 * user, session and payment values in SharedPreferences, and the HTTP status that MsdkHttpService
 * treats as success.
 */
package cn.beldarix.sdk.define;

/**
 * Interface fields are implicitly public static final, so every class that uses them reads one
 * shared constant; MO_HTTP_OK is the code MsdkHttpService compares each response status against.
 */
public interface MotonContents {
	
	public static final String MOSDK_URL="asdaHR0cDovL2VuZy5hY2MuaGVsbG9tdC5jb206ODA4Mi9NZW1iZXIv";

	public static final String MO_LOGIN_WEIXIN="http://www.weixin.com";
	
	public static final String MO_LOGIN_WEIBO="http://www.weibo.com";
	
	public static final String MO_LOGIN_QQ="http://www.qq.com";	
	
	public static final String MO_LOGIN_THREE_URL = "web_url";
	
	/**
	 * SharedPreferences 保存用户相关分享参数
	 */
    public static final String MO_SHARED_PREF_ISGUEST = "isguest";
    
    public static final String MO_SHARED_PREF_USERID = "userid";
    
    public static final String MO_SHARED_PREF_SESSIONID = "sessionid";
    
    public static final String MO_SHARED_PREF_GUESTACCOUNT = "guestaccount ";
    
    public static final String MO_SHARED_PREF_GUESTID = "guestid";
    
    public static final String MO_SHARED_PREF_REMEMBER = "is_remember";
    
    public static final String MO_SHARED_PREF_GUESTBING = "guestbing ";
    
    public static final String MO_SHARED_PREF_USER_NAME = "user_name";
    
    public static final String MO_SHARED_PREF_USER_PWD = "user_password";
    
    public static final String MO_SHARED_PREF_USER_PHONE = "user_phone";
    
    public static final String MO_SHARED_PREF_UUID = "uuid";
    
    public static final String MO_SHARED_PREF_PAYDATA = "gamepaydata";
	
	//响应码
	int MO_HTTP_OK = 200;
	
}

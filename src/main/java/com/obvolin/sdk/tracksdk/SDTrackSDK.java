/*
 * Starts one tracking service per trackInstall call, choosing it by PlatformType and passing key1
 * and key2 as that service's credentials. The other static methods relay activity lifecycle steps
 * to Chartboost, Flurry and AppFlood. They are meant to be called from the matching activity
 * callbacks.
 */
package com.obvolin.sdk.tracksdk;

import android.app.Activity;
import android.util.Log;

import com.aarki.Aarki;
import com.appflood.AppFlood;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.AppEventsLogger;
import com.facebook.LoggingBehavior;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.utils.SponsorPayLogger;
import com.tapjoy.TapjoyConnect;

import java.util.Hashtable;

public class SDTrackSDK {
	/**
	 * 版本号
	 */
	private final static String VERSION = "1.2";
	/**
	 * Static flag that makes the version log appear only on the first trackInstall call in the
	 * process.
	 */
	private static boolean isShowedVersion = false;

	public static void trackInstall(PlatformType type, String key1, String key2, Activity activity) {
		if (!isShowedVersion) {
			isShowedVersion = true;
			Log.d("SDTrackSDK", "SDTrackSDK Version:" + VERSION);
		}

		// A null type throws NullPointerException at this switch. The FACEBOOK, FLURRY, FYBER,
		// AARKI and APPSFLYER cases ignore key2.
		switch (type) {
		case FACEBOOK:
			Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
			AppEventsLogger.activateApp(activity, key1);
			break;
		
		case FLURRY://key1 === apikey
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.onStartSession(activity, key1);
			
			break;
		
		case FYBER://key1 ==> appid
			// Only the Fyber start is wrapped in a try block. Its exception is printed and
			// swallowed, so trackInstall still returns normally.
			try {
				SponsorPayLogger.toggleLogging();
				SponsorPay.start(key1, null, null, activity);
			} catch (java.lang.Exception e) {
				 e.printStackTrace();
			}
			break;
		
		case AARKI://key1 == appid
			Aarki.registerApp(activity, key1);
			break;
		
		case TAPJOY://key1 appid key2 appsecret
			Hashtable<String, String> connectFlags = new Hashtable<String, String>();
			connectFlags.put("enable_logging", "true");
			TapjoyConnect.requestTapjoyConnect(activity, key1,key2,connectFlags);
			break; 
		
		case CHARTBOOST://key1 appid key2 appsignature
			Chartboost.startWithAppId(activity, key1, key2);
			Chartboost.setLoggingLevel(CBLogging.Level.ALL);
			// Chartboost gets onCreate here. The onStart, onStop and onDestroy methods below
			// complete its lifecycle for the activity.
			Chartboost.onCreate(activity);
			break;
		
		case APPFLOOD://key1 ==> appkey  key2===cinkey
				AppFlood.initialize(activity, key1, key2, 0);
				break;
		
		case APPSFLYER://key1 appid
			AppsFlyerLib.setAppsFlyerKey(key1);
			AppsFlyerLib.sendTracking(activity);
			break;	
		
		default:
			break;
		}

	}
	public static void onStart(Activity activity){
		Chartboost.onStart(activity);
		
	}
	
	/**
	 * Stops Chartboost and ends the Flurry session no matter which services trackInstall started.
	 */
	public static void onStop(Activity activity){
		Chartboost.onStop(activity);
		FlurryAgent.onEndSession(activity);
	}
	
	public static void onDestroy(Activity activity){
		Chartboost.onDestroy(activity);
		AppFlood.destroy();
	}
	
	
	public static String getVersion() {
		return VERSION;
	}
}

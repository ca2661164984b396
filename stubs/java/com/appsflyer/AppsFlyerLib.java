// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib, also its install referrer receiver): logs each call.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppsFlyerLib extends BroadcastReceiver {
    private static final String TAG = "AppsFlyer";

    public static void setAppsFlyerKey(String key) {
        Log.i(TAG, "setAppsFlyerKey " + key);
    }

    /**
     * AppsFlyer sends an app-launch tracking event to its servers here, but here nothing is sent.
     */
    public static void sendTracking(Context context) {
        Log.i(TAG, "sendTracking context=" + context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive " + intent + " extras=" + (intent == null ? null : intent.getExtras()));
    }
}

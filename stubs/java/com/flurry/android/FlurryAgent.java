// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): logs each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "Flurry";

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    /**
     * Flurry starts an analytics session here, ended by onEndSession, but here no session exists.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession context=" + context + " apiKey=" + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession context=" + context);
    }
}

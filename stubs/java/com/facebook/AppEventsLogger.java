// Stand-in for the Facebook SDK's old app events logger (com.facebook.AppEventsLogger): logs the call only.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    public static void activateApp(Context context, String applicationId) {
        // The SDK records and sends an app-activation event, but here nothing is sent.
        Log.i(TAG, "activateApp context=" + context + " applicationId=" + applicationId);
    }
}

// Stand-in for the Facebook SDK's settings (com.facebook.Settings): logs the call only.
package com.facebook;

import android.util.Log;

public class Settings {
    /**
     * The SDK adds the behaviour to its enabled set, but here nothing is kept.
     */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i("Facebook", "addLoggingBehavior " + behavior);
    }
}

// Stand-in for the Aarki SDK (com.aarki.Aarki): logs the call.
package com.aarki;

import android.app.Activity;
import android.util.Log;

public class Aarki {
    /**
     * Aarki's registerApp registers the app with its servers, but here nothing is sent.
     */
    public static void registerApp(Activity activity, String appId) {
        Log.i("Aarki", "registerApp activity=" + activity + " appId=" + appId);
    }
}

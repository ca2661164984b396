// Stand-in for the AppFlood SDK (com.appflood.AppFlood): logs each call.
package com.appflood;

import android.content.Context;
import android.util.Log;

public class AppFlood {
    /**
     * The SDK sets itself up with these keys, but here no ad service is started.
     */
    public static void initialize(Context context, String appKey, String secretKey, int adType) {
        Log.i("AppFlood", "initialize context=" + context + " appKey=" + appKey + " secretKey=" + secretKey
                + " adType=" + adType);
    }

    public static void destroy() {
        Log.i("AppFlood", "destroy");
    }
}

// Stand-in for the Tapjoy SDK connect call (com.tapjoy.TapjoyConnect): logs the call.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
                                            Hashtable<String, String> connectFlags) {
        // Tapjoy's connect call contacts its servers with these keys, but here nothing is sent.
        Log.i("Tapjoy", "requestTapjoyConnect context=" + context + " appId=" + appId + " secretKey=" + secretKey
                + " flags=" + connectFlags);
    }
}

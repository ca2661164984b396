// Stand-in for the AppFlood install referrer receiver (com.appflood.AFReferralReceiver).
package com.appflood;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AFReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // AppFlood's receiver reads the referrer extra and reports the install, but here the extra
        // is only printed.
        Log.i("AppFlood", "onReceive " + intent + " extras=" + (intent == null ? null : intent.getExtras()));
    }
}

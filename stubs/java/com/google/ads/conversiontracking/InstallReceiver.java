// Stand-in for Google AdWords conversion tracking's install receiver (com.google.ads.conversiontracking.InstallReceiver).
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The library's receiver reads the referrer extra and reports the conversion, but here the
        // extra is only printed.
        Log.i("ConversionTracking", "onReceive " + intent + " extras=" + (intent == null ? null : intent.getExtras()));
    }
}

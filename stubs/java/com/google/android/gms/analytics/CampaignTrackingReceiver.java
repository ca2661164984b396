// Stand-in for Google Analytics' campaign receiver (com.google.android.gms.analytics.CampaignTrackingReceiver).
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The library's receiver reads the referrer extra and hands it to its campaign service,
        // but here it is only printed.
        Log.i("GoogleAnalytics", "onReceive " + intent + " extras=" + (intent == null ? null : intent.getExtras()));
    }
}

// Stand-in for the SponsorPay/Fyber install referrer receiver (com.sponsorpay.advertiser.InstallReferrerReceiver).
package com.sponsorpay.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The SDK's receiver reads the referrer extra and reports the install, but here it is only
        // printed.
        Log.i("SponsorPay", "onReceive " + intent + " extras=" + (intent == null ? null : intent.getExtras()));
    }
}

// Stand-in for the Aarki install referrer receiver (com.aarki.AarkiInstallReceiver).
package com.aarki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AarkiInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Aarki's receiver reads the referrer extra and reports the install, but here the extra is
        // only printed.
        Log.i("Aarki", "onReceive " + intent + " extras=" + (intent == null ? null : intent.getExtras()));
    }
}

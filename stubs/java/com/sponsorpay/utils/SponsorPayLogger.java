// Stand-in for the SponsorPay/Fyber SDK logger switch (com.sponsorpay.utils.SponsorPayLogger).
package com.sponsorpay.utils;

import android.util.Log;

public class SponsorPayLogger {
    private static boolean logging = false;

    public static void toggleLogging() {
        // The SDK's toggle switches its own logging, while here the flag gates nothing.
        logging = !logging;
        Log.i("SponsorPay", "toggleLogging now " + logging);
    }
}

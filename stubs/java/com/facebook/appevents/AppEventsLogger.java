// Stand-in for the Facebook SDK's app events logger (com.facebook.appevents.AppEventsLogger): logs each call.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        Log.i(TAG, "newLogger context=" + context);
        return new AppEventsLogger(context);
    }

    /**
     * The SDK queues a purchase event with amount and currency for upload, but here nothing is
     * queued or sent.
     */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase context=" + context + " amount=" + purchaseAmount + " currency=" + currency);
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp context=" + context);
    }
}

// Stand-in for the SponsorPay/Fyber SDK start-up (com.sponsorpay.SponsorPay): logs the call.
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public class SponsorPay {
    /**
     * The SponsorPay SDK starts its session with these credentials here, but here no session
     * starts.
     */
    public static void start(String appId, String userId, String securityToken, Activity activity) {
        Log.i("SponsorPay", "start appId=" + appId + " userId=" + userId + " securityToken=" + securityToken
                + " activity=" + activity);
    }
}

/*
 * Forwards one Google Play install broadcast to several attribution services' receivers in turn,
 * so each of them reads the same context and intent.
 */
package com.obvolin.sdk.tracksdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aarki.AarkiInstallReceiver;
import com.appflood.AFReferralReceiver;
import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.sponsorpay.advertiser.InstallReferrerReceiver;

/**
 * Each receiver is a new instance made for this one call and dropped afterwards, so no receiver
 * state is kept between broadcasts.
 */
public class SDTrackInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("SDTrackSDK", "接收到Google Play安装广播");
		
		//convert 渠道
		AppsFlyerLib appsFlyerLib = new AppsFlyerLib();
		// The calls run one after another on the same intent; an unchecked exception from any
		// receiver stops every receiver after it from running.
		appsFlyerLib.onReceive(context, intent);

		InstallReceiver googleAdWordsInstallReceiver = new InstallReceiver();
		googleAdWordsInstallReceiver.onReceive(context, intent);
		
		CampaignTrackingReceiver googleAnalyticsTrackingReceiver = new CampaignTrackingReceiver();
		googleAnalyticsTrackingReceiver.onReceive(context, intent);
		//flood
		AFReferralReceiver afreceiver = new AFReferralReceiver();
		afreceiver.onReceive(context, intent);
		//Aarki
		AarkiInstallReceiver aarkiInstallReceiver = new AarkiInstallReceiver();
		aarkiInstallReceiver.onReceive(context, intent);
		//fyber
		InstallReferrerReceiver fyberInstallReferrerReceiver = new InstallReferrerReceiver();
		fyberInstallReferrerReceiver.onReceive(context, intent);
	}
}

/*
 * Checks that SDTrackSDK.trackInstall reaches each platform type's tracker with its keys, and that
 * onStart, onStop and onDestroy are forwarded. Each tracker's output is read back from the logs
 * under its own tag. A second test sends the install-referrer broadcast and records the order in
 * which receivers log onReceive.
 */
package com.obvolin.sdk.tracksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackInstallTest {
	/**
	 * Joins every message under tag, one per line, so checks can use contains and endsWith on the
	 * whole history.
	 */
	private static String logs(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void trackInstallReachesEachPlatformAndLifecycleForwards() {
		// isShowedVersion is static and survives earlier tests. It is reset so the version line is
		// logged, and the check below proves it appears once across all eight installs.
		ReflectionHelpers.setStaticField(SDTrackSDK.class, "isShowedVersion", false);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// platform, stand-in tag, what its log must hold
		String[][] expect = {
				{"FACEBOOK", "Facebook", "activateApp context=" + act + " applicationId=k1FACEBOOK"},
				{"FLURRY", "Flurry", "onStartSession context=" + act + " apiKey=k1FLURRY"},
				{"FYBER", "SponsorPay", "start appId=k1FYBER"},
				{"AARKI", "Aarki", "registerApp activity=" + act + " appId=k1AARKI"},
				{"TAPJOY", "Tapjoy", "appId=k1TAPJOY secretKey=k2TAPJOY flags={enable_logging=true}"},
				{"CHARTBOOST", "Chartboost", "appId=k1CHARTBOOST appSignature=k2CHARTBOOST"},
				{"APPFLOOD", "AppFlood", "appKey=k1APPFLOOD secretKey=k2APPFLOOD"},
				{"APPSFLYER", "AppsFlyer", "setAppsFlyerKey k1APPSFLYER\nsendTracking context=" + act}};
		// Ties the table to the enum, so a new platform type fails here until it has a row.
		assertEquals(PlatformType.values().length, expect.length);
		for (String[] e : expect) {
			// The keys are built from the platform name, e.g. k1TAPJOY and k2TAPJOY, so each log
			// shows it received its own pair.
			SDTrackSDK.trackInstall(PlatformType.valueOf(e[0]), "k1" + e[0], "k2" + e[0], act);
			assertTrue(e[0], logs(e[1]).contains(e[2]));
		}
		// The CHARTBOOST install also runs its onCreate with the activity.
		assertTrue(logs("Chartboost").contains("onCreate " + act));
		assertEquals("SDTrackSDK Version:1.2\n", logs("SDTrackSDK"));

		SDTrackSDK.onStart(act);
		SDTrackSDK.onStop(act);
		SDTrackSDK.onDestroy(act);
		// Each of these three trackers shows the forwarded calls as its latest lines, in call
		// order.
		assertTrue(logs("Chartboost").endsWith("onStart " + act + "\nonStop " + act + "\nonDestroy " + act + "\n"));
		assertTrue(logs("Flurry").endsWith("onEndSession context=" + act + "\n"));
		assertTrue(logs("AppFlood").endsWith("destroy\n"));
	}

	@Test
	public void installReferrerBroadcastReachesEachReceiverInTurn() {
		// sent as the store sends it; the manifest's SDTrackInstallReceiver takes it
		Application app = RuntimeEnvironment.getApplication();
		// setPackage keeps the broadcast inside this app.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=test"));
		// Receivers run on the main looper, so it is idled before reading the logs.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> order = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith("onReceive ")) {
				assertTrue(item.msg.contains("referrer=utm_source=test"));
				order.add(item.tag);
			}
		}
		// One receiver hands the intent to each of these in turn, in this fixed order.
		assertEquals("[AppsFlyer, ConversionTracking, GoogleAnalytics, AppFlood, Aarki, SponsorPay]", order.toString());
	}
}

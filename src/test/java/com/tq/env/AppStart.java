package com.tq.env;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		loaderActivity loader = Robolectric.buildActivity(loaderActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(loader).getNextStartedActivity();
		}
		System.out.println("screen: " + (next == null ? "loader" : next.getComponent().getClassName()));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EnvRelay")) {
			System.out.println("engine: " + item.msg);
		}
	}
}

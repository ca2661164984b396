/*
 * Drives a full launch under Robolectric. With an AccountServer running and the expansion file
 * placed, the loader is built, and its copy is awaited through LoaderActivityTest's helpers. The
 * intent it starts must name ActivityMain, which is then built from that same intent. The renderer
 * is taken from the content view's first child and driven on its own thread, and the engine's
 * EnvRelay log lines are printed afterwards.
 */
package com.tq.env;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.tq.base.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.AccountServer;

/** The app's start: the launcher as a device runs it after install, through to the game screen and its engine. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Started before anything else and stopped in the finally block, so a failed assertion
		// still releases it.
		AccountServer server = AccountServer.start();
		try {
			LoaderActivityTest.placeObb();
			loaderActivity loader = Robolectric.buildActivity(loaderActivity.class).setup().get();
			System.out.println("screen: " + loader.getClass().getName());
			Intent next = LoaderActivityTest.nextScreen(loader);
			assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
			ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
			System.out.println("screen: " + main.getClass().getName());

			// The GL thread: a surface comes, takes its size, draws a frame and goes away.
			ViewGroup content = main.findViewById(android.R.id.content);
			GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(content.getChildAt(0), "mRenderer");
			// The four renderer calls run in order on a separate thread. join waits for all of
			// them before the logs are read, so the printout covers the whole frame.
			Thread gl = new Thread(() -> {
				renderer.onSurfaceCreated(1280, 720);
				renderer.onSurfaceChanged(1280, 720);
				renderer.onDrawFrame();
				renderer.onFinish();
			}, "GLThread");
			gl.start();
			gl.join();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EnvRelay")) {
				System.out.println("engine: " + item.msg);
			}
		} finally {
			server.stop();
		}
	}
}

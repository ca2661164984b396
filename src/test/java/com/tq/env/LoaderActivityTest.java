/*
 * Checks loaderActivity's start-up in several cases. It must copy the bundled assets and the
 * expansion file into files/res, skip the copy when the stored versions match, fail with a dialog,
 * download when no file is present, and restart the downloader from its alarm. Each test places
 * the expansion file with placeObb, builds the activity, then waits through idleUntil or
 * nextScreen, which pump the main looper while the loader's worker thread runs. Results are read
 * back from the copied files, the next started activity or service, and the latest alert dialog.
 */
package com.tq.env;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alletia.english.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.tq.google.expansion.downloader.GoogleAlarmReceiver;
import com.tq.google.expansion.downloader.GoogleDownloaderService;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderActivityTest {

	/** Places the expansion file as the store does with the install: GOOGLE_EXDATA_SIZE bytes at the installed version's OBB path. */
	static File placeObb() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// The size comes from the GOOGLE_EXDATA_SIZE manifest meta-data, so the placed file has
		// exactly the length the loader checks against.
		int size = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("GOOGLE_EXDATA_SIZE");
		int version = pm.getPackageInfo(app.getPackageName(), 0).versionCode;
		// The shadowed environment must report external storage as mounted, or the OBB folder
		// would not count as usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The name follows the main.<versionCode>.<package>.obb pattern under Android/obb, so a
		// new versionCode yields a new file name.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.alletia.english/main." + version + ".com.alletia.english.obb");
		obb.getParentFile().mkdirs();
		byte[] data = new byte[size];
		// Putting the version into the first byte makes the files for version 1 and 2 differ, so
		// the byte comparisons show which one was copied.
		data[0] = (byte) version;
		Files.write(obb.toPath(), data);
		return obb;
	}

	/** Runs the main looper while the loader's worker thread copies, until done (bounded). */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds. It returns without failing when the
		// bound runs out, so the caller's own assertion reports the timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// The sleep lets the worker thread progress, and idling then runs whatever it posted
			// to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen the loader opens, once its copy is done. */
	static Intent nextScreen(loaderActivity loader) throws InterruptedException {
		// The one-element array lets the lambda keep the intent it found, since a lambda may only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is stored the moment it is
		// seen. If the bound runs out, null is returned.
		idleUntil(() -> (next[0] = shadowOf(loader).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String read(File f) throws Exception {
		// Decodes with the platform default charset, which is enough for the digit-only version
		// files.
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void startCopiesAssetsAndDataPakOnceThenOpensGame() throws Exception {
		File obb = placeObb();
		loaderActivity loader = Robolectric.buildActivity(loaderActivity.class).setup().get();
		assertEquals(ActivityMain.class.getName(), nextScreen(loader).getComponent().getClassName());
		// The loader finishes itself once it has started the game.
		assertTrue(loader.isFinishing());
		File res = new File(loader.getFilesDir(), "res");
		// The game's resource path must be the same files/res folder the loader filled.
		assertEquals(res.getPath(), GameRender.RESFILE_PATH);
		assertTrue(new File(res, "res/placeholder.txt").isFile());
		// Both version files hold 1, the versionCode of this first install.
		assertEquals("1", read(new File(res, "version.dat")));
		assertArrayEquals(Files.readAllBytes(obb.toPath()), Files.readAllBytes(new File(res, "data.pak").toPath()));
		assertEquals("1", read(new File(res, "dataversion.dat")));

		// Same versions on the next start: a copy would drop the marker and rewrite data.pak.
		File marker = new File(res, "marker");
		marker.createNewFile();
		Files.write(new File(res, "data.pak").toPath(), "kept".getBytes());
		loader = Robolectric.buildActivity(loaderActivity.class).setup().get();
		assertEquals(ActivityMain.class.getName(), nextScreen(loader).getComponent().getClassName());
		assertTrue(marker.exists());
		assertEquals("kept", read(new File(res, "data.pak")));
	}

	@Test
	public void firstStartAfterUpdateCopiesAssetsAndNewDataPak() throws Exception {
		placeObb();
		nextScreen(Robolectric.buildActivity(loaderActivity.class).setup().get());
		// the update to versionCode 2, with its own expansion file
		Application app = RuntimeEnvironment.getApplication();
		// Raising the shadowed versionCode to 2 makes placeObb write
		// main.2.com.alletia.english.obb. The loader then sees a newer version than the 1 it
		// stored.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
		File obb = placeObb();
		loaderActivity loader = Robolectric.buildActivity(loaderActivity.class).setup().get();
		Intent next = nextScreen(loader);
		// An update must copy silently, with no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		File res = new File(GameRender.RESFILE_PATH);
		assertTrue(new File(res, "res/placeholder.txt").isFile());
		assertArrayEquals(Files.readAllBytes(obb.toPath()), Files.readAllBytes(new File(res, "data.pak").toPath()));
		assertEquals("2", read(new File(res, "dataversion.dat")));
	}

	@Test
	public void failedCopyShowsDialogWhoseButtonClosesLoader() throws Exception {
		// A file stands where the copy puts its temporary folder, so the copy can't make its folders.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "res_Tmp").createNewFile();
		loaderActivity loader = Robolectric.buildActivity(loaderActivity.class).setup().get();
		// The failure happens on the worker thread and reaches the screen through the main looper,
		// so the looper is pumped until the dialog appears.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(loader.getString(R.string.hint_message_copyfail), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs anything the click posted before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loader.isFinishing());
		// After a failed copy the game screen is never started.
		assertNull(shadowOf(loader).getNextStartedActivity());
	}

	@Test
	public void deliveredObbOfOtherSizeShowsCopyFail() throws Exception {
		// The store holds the file as delivered, so no download comes; its size isn't GOOGLE_EXDATA_SIZE.
		Files.write(placeObb().toPath(), new byte[] {1});
		loaderActivity loader = Robolectric.buildActivity(loaderActivity.class).setup().get();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(loader.getString(R.string.hint_message_copyfail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(loader).getNextStartedActivity());
	}

	@Test
	public void noObbDownloadsShowingStateAndProgressThenCopiesAndOpensGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GoogleDownloaderService service = Robolectric.buildService(GoogleDownloaderService.class).create().get();
		// Registering the created service's binder makes the loader's bindService to
		// GoogleDownloaderService reach this very instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GoogleDownloaderService.class), service.onBind(null));
		loaderActivity loader = Robolectric.buildActivity(loaderActivity.class).setup().get();
		View dashboard = loader.findViewById(R.id.downloaderDashboard);
		// The download dashboard turns visible once the loader has decided to download.
		idleUntil(() -> dashboard.getVisibility() == View.VISIBLE);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GoogleDownloaderService.class.getName(), started.getComponent().getClassName());
		// The recorded start intent is delivered to the service by hand, and the looper is idled
		// so its reported state reaches the loader.
		service.onStartCommand(started, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(loader.getString(R.string.state_failed_unlicensed), text(loader, R.id.statusText));

		// What the service reports while it downloads: 1 of 2 MB at 2048 bytes/s, 90 s left.
		loader.onDownloadProgress(new DownloadProgressInfo(2097152, 1048576, 90000, 2.048f));
		// The numbers work out as follows. 2.048 shows as 2.00 KB/s, 90000 ms as 1:30, and 1048576
		// of 2097152 bytes as 50% and 1.00MB/2.00MB.
		assertEquals("2.00 KB/s", text(loader, R.id.progressAverageSpeed));
		assertEquals("Time remaining: 1:30", text(loader, R.id.progressTimeRemaining));
		assertEquals("50%", text(loader, R.id.progressAsPercentage));
		assertEquals("1.00MB/2.00MB", text(loader, R.id.progressAsFraction));

		// The file appears where the download puts it, so the COMPLETED state leads the loader
		// into the same copy as at a normal start.
		File obb = placeObb();
		loader.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertEquals(ActivityMain.class.getName(), nextScreen(loader).getComponent().getClassName());
		// The downloaded file must arrive as data.pak under GameRender.REC_DAT_PATH.
		assertArrayEquals(Files.readAllBytes(obb.toPath()), Files.readAllBytes(new File(GameRender.REC_DAT_PATH, "data.pak").toPath()));
	}

	private static String text(loaderActivity loader, int id) {
		return ((TextView) loader.findViewById(id)).getText().toString();
	}

	@Test
	public void alarmRestartsDownloadService() {
		Application app = RuntimeEnvironment.getApplication();
		// the downloader's alarm, sent to the manifest's receiver with the notification's intent
		PendingIntent notification = PendingIntent.getActivity(app, 0, new Intent(app, loaderActivity.class), PendingIntent.FLAG_IMMUTABLE);
		// The explicit component sends the broadcast to GoogleAlarmReceiver. Its effect is checked
		// through the recorded service start below.
		app.sendBroadcast(new Intent(app, GoogleAlarmReceiver.class).putExtra(DownloaderService.EXTRA_PENDING_INTENT, notification));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GoogleDownloaderService.class.getName(), started.getComponent().getClassName());
		// The notification's pending intent must reach the service unchanged.
		assertEquals(notification, started.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT));
	}
}

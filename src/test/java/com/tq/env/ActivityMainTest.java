/*
 * Drives the game activity and the RelayNative bridge the way the engine does, and checks the
 * engine calls that come back. Those calls are logged under EnvRelay as a name followed by its
 * arguments. The helpers idle the main looper and poll those logs, the next started activity or
 * the latest dialog, with bounded sleeps, because the SDK does part of its work on its own
 * threads. Every test builds a fresh activity after clearing the MotonSDK and GooglePay
 * singletons, which would otherwise keep an earlier test's activity.
 */
package com.tq.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.beldarix.sdk.GeneralUserCent;
import cn.beldarix.sdk.MotonSDK;
import cn.beldarix.sdk.TouristsUserCenter;
import cn.beldarix.sdk.UserLoginSDK;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;

import com.alletia.english.R;
import com.tq.audio.GameSound;
import com.tq.base.GLSurfaceView;
import com.tq.google.GooglePay;
import com.tq.impt.RelayNative;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.AccountServer;

/** The game screen and the engine bridge: the engine's calls into RelayNative are made here, as the engine makes them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	/**
	 * MUSIC is registered with ShadowMediaPlayer in setUp as a 60-second track so that a player
	 * can prepare and start it. EFFECT and PAGE need no setup.
	 */
	private static final String MUSIC = "/sdcard/bg.mp3", EFFECT = "/sdcard/hit.ogg", PAGE = "http://example.com/news";
	private ActivityController<ActivityMain> controller;
	private ActivityMain activity;
	private AccountServer server;

	@Before
	public void setUp() {
		// the SDK and the billing singletons keep the activity they were made with
		ReflectionHelpers.setStaticField(MotonSDK.class, "instance", null);
		ReflectionHelpers.setStaticField(GooglePay.class, "sGooglePayInstance", null);
		// Without this media info the shadow player has no duration for the path and cannot play
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// setup runs create, start and resume, so the activity is resumed and its game view exists
		// before any test.
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// Only the login test starts a server.
		if (server != null) {
			server.stop();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			calls.add(item.msg);
		}
		return calls;
	}

	private static List<String> engine() {
		return logs("EnvRelay");
	}

	/**
	 * Each call must have been logged at least once, at any point and in any order.
	 */
	private static void sent(String... calls) {
		for (String call : calls) {
			assertTrue(call + " not in " + engine(), engine().contains(call));
		}
	}

	/** Waits (bounded) until the engine received a call starting with prefix; returns it, or null. */
	private static String await(String prefix) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about five seconds. The looper is idled each round so calls
		// posted to the main thread get logged.
		for (int i = 0; i < 100; i++) {
			idle();
			for (String call : engine()) {
				if (call.startsWith(prefix)) {
					return call;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The next activity started from a, waiting up to tries * 50 ms for the SDK's worker threads. */
	private static Intent started(Activity a, int tries) throws InterruptedException {
		Intent next = null;
		// Stops at the first started activity. A null result after all tries is how a test proves
		// that nothing was started.
		for (int i = 0; i < tries && next == null; i++) {
			Thread.sleep(50);
			idle();
			next = shadowOf(a).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * Waits until the latest dialog is the one held in center's static mDialog, so an older dialog
	 * or one from another class does not count.
	 */
	private static android.app.Dialog awaitDialog(Class<?> center) throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			idle();
			android.app.Dialog shown = ShadowDialog.getLatestDialog();
			if (shown != null && shown == getStaticField(center, "mDialog")) {
				return shown;
			}
		}
		return null;
	}

	private void back() {
		// Sent to the activity, so whatever handles Back first gets it: an open web window before
		// the exit dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private MediaPlayer music() {
		// Reached through RelayNative's static music object. It is null after the music is
		// stopped.
		return getField(getStaticField(RelayNative.class, "objGameMusic"), "mBackgroundMediaPlayer");
	}

	// The start-up paths are the loader's to set; set here as it sets them.
	@Test
	public void rendererDrivesEngineAndPauseStopsMusic() throws Exception {
		// The paths carry no trailing slash. InitEngine below shows the res and dat paths with one
		// added and the lib path unchanged.
		GameRender.RESFILE_PATH = "/data/res";
		GameRender.REC_DAT_PATH = "/data/dat";
		GameRender.SO_PATH = "/data/lib";
		GameRender.CHANNEL_ID = "ch";
		GameRender.SDK_ID = "sdk";
		GameRender.GT_CID = "gt";
		GameView view = getField(activity, "mGameView");
		GLSurfaceView.Renderer renderer = getField(view, "mRenderer");
		// Called directly, in the order a new surface receives them, instead of from a GL thread.
		renderer.onSurfaceCreated(800, 480);
		renderer.onSurfaceChanged(800, 480);
		renderer.onDrawFrame();
		view.surfaceDestroyed(view.getHolder());
		// DestroyEngine follows surface loss but may arrive later, hence the wait rather than a
		// plain check.
		assertNotNull(await("DestroyEngine"));
		sent("InitEngine 800 480 6408 true /data/res/ /data/dat/ /data/lib ch 1 sdk gt", "OnAutoPatch 0",
				"Resize 800 480", "Render");

		RelayNative.doPlayBackgroundMusic(MUSIC, true);
		// Pausing the activity pauses the music, and resuming plays it again.
		controller.pause();
		assertFalse(music().isPlaying());
		controller.resume();
		assertTrue(music().isPlaying());
	}

	@Test
	public void tapReachesEngine() {
		long t = android.os.SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
		// One second of looper time passes so that any delayed tap callback runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Both touch lines carry the shared down time t. Up's event time is t + 50, and the tap
		// reports its down event's times.
		sent("OnTouchEvent 0 100 200 " + t + " " + t + " 1", "OnTouchEvent 1 100 200 " + t + " " + (t + 50) + " 1",
				"OnSingleTap 0 100 200 " + t + " " + t);
	}

	/**
	 * Pointer 0 stays at (100, 100) and pointer 1 is at (x2, 100), so the finger spread is x2 -
	 * 100.
	 */
	private static MotionEvent twoFingers(long down, long t, int action, float x2) {
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
		a.x = 100;
		a.y = b.y = 100;
		b.x = x2;
		return MotionEvent.obtain(down, t, action, 2, new int[] {0, 1}, new MotionEvent.PointerCoords[] {a, b},
				0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void flingAndPinchReachEngine() throws Exception {
		long t = android.os.SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 200, 0));
		String fling = await("OnFling");
		// A drag from x 100 to 500 in 20 ms. Only the start and end are checked: the down event's
		// times, the up event's times and the distance 400 on x and 0 on y.
		assertTrue(fling, fling.startsWith("OnFling 0 100 200 " + t + " " + t + " 1 ")
				&& fling.endsWith(" " + t + " " + (t + 20) + " 400 0"));

		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Index 1 shifted into the upper action bits marks the second finger going down, with a
		// spread of 100.
		activity.dispatchTouchEvent(twoFingers(t, t + 40, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 200));
		// Moving pointer 1 to x 300 widens the spread to 200. The focus is the midpoint of 100 and
		// 300, which is 200, at y 100, as OnScale reports.
		activity.dispatchTouchEvent(twoFingers(t, t + 50, MotionEvent.ACTION_MOVE, 300));
		sent("OnScale 200 100 " + t + " " + (t + 50) + " 2");
	}

	private EditText focus(String text, int type) {
		// The engine asks for an edit field with this text and keyboard type. The field is set up
		// on the main thread, hence the idle before reading it.
		RelayNative.doEditFocusChg(text, 16, type, 1);
		idle();
		return getField(activity, "mEditText");
	}

	/** One key press, as the soft keyboard sends it: a key down, then a key up. */
	private static void press(EditText edit, int keyCode) {
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void inputFieldHandsTextToEngine() {
		EditText edit = focus("hello", 0);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("hello", edit.getText().toString());
		// The cursor is placed after the last of the five characters.
		assertEquals(5, edit.getSelectionStart());
		edit.append(" world");
		press(edit, KeyEvent.KEYCODE_ENTER);
		// Exactly once: Enter hands over the whole text one time, although both key down and key
		// up are sent.
		assertEquals(1, Collections.frequency(engine(), "OnInputString hello world true"));
		// An empty focus change hides the field again.
		RelayNative.doEditFocusChg("", 0, 0, 0);
		idle();
		assertEquals(View.INVISIBLE, edit.getVisibility());
	}

	@Test
	public void keyboardTypeAndBackKey() {
		int[] types = {1, 2, 3, 4};
		// Keyboard type 1 maps to password text, 2 and 3 to numbers, and 4 to plain text.
		int[] expected = {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_CLASS_NUMBER,
				InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_TEXT};
		for (int i = 0; i < types.length; i++) {
			EditText edit = focus("42", types[i]);
			assertEquals("type " + types[i], expected[i], edit.getInputType());
			assertEquals("type " + types[i], types[i] == 1, edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		}
		// Back also hands the text over once, as Enter does.
		press(focus("42", 2), KeyEvent.KEYCODE_BACK);
		assertEquals(1, Collections.frequency(engine(), "OnInputString 42 true"));
	}

	@Test
	public void openUrlInBrowserOrWebWindow() {
		// An empty URL is ignored in both modes: no activity is started and no web window is made.
		RelayNative.doOpenURL("", false);
		RelayNative.doOpenURL("", true);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(getField(activity, "ll_webview_window"));

		// Outside a window the page opens at once through a view intent, without any idle.
		RelayNative.doOpenURL(PAGE, false);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(PAGE, browser.getDataString());

		RelayNative.doOpenURL(PAGE, true);
		idle();
		LinearLayout window = getField(activity, "ll_webview_window");
		// The window holds the web view first and a bottom bar second. The close button is the
		// bar's second child.
		assertEquals(PAGE, shadowOf((WebView) window.getChildAt(0)).getLastLoadedUrl());
		ViewGroup bar = (ViewGroup) window.getChildAt(1);
		Button close = (Button) bar.getChildAt(1);
		assertEquals(R.drawable.bottom_bg, shadowOf(bar.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bt_close, shadowOf(close.getBackground()).getCreatedFromResId());
		assertEquals(activity.getString(R.string.checkbox_noremind), close.getText().toString());
		close.performClick();
		// Close detaches the window and tells the engine with code 1000.
		assertNull(window.getParent());
		sent("OnWebClose 1000");
	}

	@Test
	public void backStepsWebHistoryThenClosesWindow() {
		RelayNative.doOpenURL(PAGE, true);
		idle();
		LinearLayout window = getField(activity, "ll_webview_window");
		WebView web = (WebView) window.getChildAt(0);
		// a link followed inside the window; the history is the web engine's, kept here by the test
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "/2");
		// A followed link loads in the same web view rather than opening a browser.
		assertEquals(PAGE + "/2", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).pushEntryToHistory(PAGE + "/2");
		// With history to go back through, Back steps the web view back once and keeps the window.
		back();
		assertNotNull(window.getParent());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// The next Back closes the window instead and opens no exit dialog.
		back();
		assertNull(window.getParent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void nightStateHoldsWakeLockAcrossPause() {
		// Night state 1 takes a wake lock. The lock is released on pause, and on resume a new one
		// is taken.
		RelayNative.doSetNightState(1);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// State 0 releases the lock, and later resumes do not take it again.
		RelayNative.doSetNightState(0);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause().resume();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void deviceIdReachesEngine() {
		// doSetUDID passes the id the shadow telephony manager reports to the engine unchanged.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		RelayNative.doSetUDID();
		sent("OnUDID 358240051111110");
	}

	@Test
	public void musicAndSoundEffects() {
		RelayNative.doPlayBackgroundMusic(MUSIC, true);
		MediaPlayer player = music();
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Volumes are percentages: 30 becomes 0.3 on the player, and 50 becomes 0.5 for effects.
		RelayNative.doSetBackgroundVolume(30);
		assertEquals(0.3f, shadowOf(player).getLeftVolume(), 1e-6);
		RelayNative.doStopBackgroundMusic();
		// Stopping releases the player, so the field is null.
		assertNull(music());

		RelayNative.doSetSoundEffectVolume(50);
		// true makes the effect loop, which the pool receives as loop -1.
		int stream = RelayNative.doPlaySoundEffect(EFFECT, true);
		GameSound sound = getStaticField(RelayNative.class, "objGameSound");
		SoundPool pool = getField(sound, "mSoundPool");
		assertEquals(0.5f, shadowOf(pool).getPathPlaybacks(EFFECT).get(0).leftVolume, 1e-6);
		assertEquals(-1, shadowOf(pool).getPathPlaybacks(EFFECT).get(0).loop);
		RelayNative.doStopSoundEffect(stream);
		// A stopped stream is dropped from the tracked ids.
		assertFalse(((List<?>) getField(sound, "mStreamIds")).contains(stream));
	}

	@Test
	public void initLogsInOnFirstStartOnly() throws Exception {
		RelayNative.doInit();
		// The first doInit opens the SDK login screen, polled for up to 40 rounds of 50 ms. The
		// engine hears OnInit and OnPlatformReady.
		assertEquals(UserLoginSDK.class.getName(), started(activity, 40).getComponent().getClassName());
		sent("OnInit 1000", "OnPlatformReady 1001");
		RelayNative.doInit();
		// A second doInit starts nothing within 10 rounds.
		assertNull(started(activity, 10));
	}

	// A guest login on the SDK's login screen, the guest and account centers, logout.
	@Test
	public void loginUserCenterAndLogout() throws Exception {
		server = AccountServer.start();
		RelayNative.doLogin();
		Intent login = started(activity, 40);
		assertEquals(UserLoginSDK.class.getName(), login.getComponent().getClassName());
		// The login screen is built from the very intent that was started, so it gets the same
		// extras.
		Activity screen = Robolectric.buildActivity(UserLoginSDK.class, login).setup().get();
		// on a device the first field has the focus from the start; Robolectric reports only what is set
		shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.textUserName));
		// Guest login goes through the account server on SDK threads. OnLogin arrives with code
		// 1000 followed by the account's JSON fields.
		screen.findViewById(R.id.touristsloginBtn).performClick();
		String onLogin = await("OnLogin ");
		assertNotNull(engine().toString(), onLogin);
		sent("OnPlatformReady 1000");
		// The text after the prefix is the inside of a JSON object, so braces are added before
		// parsing.
		JSONObject account = new JSONObject("{" + onLogin.substring("OnLogin 1000 ".length()) + "}");
		assertEquals("1", account.getString("isguest"));
		assertEquals(SharedPreferencesUtils.getSessionid(activity), account.getString("sessionid"));
		assertFalse(account.getString("sessionid").isEmpty());

		// The saved guest flag chooses the center: 1 opens TouristsUserCenter and 0 opens
		// GeneralUserCent.
		RelayNative.doShowUserSettings();
		assertNotNull(awaitDialog(TouristsUserCenter.class));
		SharedPreferencesUtils.saveIsGuest(activity, "0");
		RelayNative.doShowUserSettings();
		assertNotNull(awaitDialog(GeneralUserCent.class));
		// Set back so the logout runs for the guest that logged in.
		SharedPreferencesUtils.saveIsGuest(activity, "1");

		// Logout reports 0 to the engine and clears the saved session id. The server logs the
		// logout request as accepted.
		RelayNative.doLogout();
		assertNotNull(await("OnLogout 0"));
		assertEquals("", SharedPreferencesUtils.getSessionid(activity));
		assertTrue(logs("AccountServer").contains("LoginOutClient -> 0 OK"));
	}

	@Test
	public void rechargeHandsOrderToGooglePay() {
		RelayNative.doRecharge("{\"serverId\":\"1\",\"orderId\":\"o7\",\"price\":\"5\",\"userId\":\"u1\","
				+ "\"goodsId\":\"gold100\",\"accountId\":\"\"}");
		// The engine gets this reply at once, before any purchase completes.
		sent("OnRecharge 0 Test Return Str: Rechare is the same meaning of Pay");
		String flow = logs("IabHelper").toString();
		// The purchase uses goodsId as the product and request code 10001. The payload begins with
		// the server and order ids as key=value pairs.
		assertTrue(flow, flow.contains("launchPurchaseFlow activity=" + activity + " sku=gold100 requestCode=10001 "
				+ "payload=serverId=1,orderId=o7,"));
	}

	// Also Back on the game screen.
	@Test
	public void exitTellsEngineThenEndsProcess() {
		// true ends the process right after telling the engine.
		RelayNative.doExit(true);
		sent("OnExit 0");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Cleared so the next check proves the exit dialog kills the process on its own.
		ShadowProcess.clearKilledProcesses();

		// With no web window open, Back on the game screen shows the exit dialog.
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exitdialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.exitdialog_message), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.exitdialog_cancel),
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void crashReportReachesBugly() {
		// The crash reporter is initialised with the activity first. The report then carries the
		// reason and the stack as given.
		RelayNative.doRecordCrashReport("boom", "at Game.frame");
		assertEquals(List.of("initCrashReport context=" + activity,
				"postException category=6 name= reason=boom stack=at Game.frame quit=false"), logs("Bugly"));
	}
}

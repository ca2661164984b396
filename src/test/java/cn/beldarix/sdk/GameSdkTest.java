/*
 * Base for the SDK tests. Before each test it clears the MotonSDK singleton, starts the account
 * server and builds the game activity; after each test it stops the server. The helpers find views
 * by id name, poll the main looper for background work, and open the activity a screen started.
 * They also read toasts and the engine's relay log.
 */
package cn.beldarix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.beldarix.sdk.http.MsdkHttpService;
import cn.beldarix.sdk.model.RequestDataInit;
import cn.beldarix.sdk.utils.Resource;
import cn.beldarix.sdk.view.CustomDialog;

import com.alletia.zswz.R;
import com.tq.env.ActivityMain;

import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AccountServer;

/** The game screen as it joins the SDK, with the account server stand-in; waits for the SDK's http. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameSdkTest {
	AccountServer server;
	ActivityMain game;

	@Before
	public void startGame() {
		// A singleton left over from the last test would still hold that test's activity.
		ReflectionHelpers.setStaticField(MotonSDK.class, "instance", null);
		server = AccountServer.start();
		game = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds (bounded), as background work finishes. */
	static void await(BooleanSupplier cond) throws InterruptedException {
		// Runs at most 500 rounds of 20 ms, about ten seconds. Each round runs the main looper's
		// due tasks so posted results get handled.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never held within the bound.
		assertTrue(cond.getAsBoolean());
	}

	/** Waits for the SDK's http task: its loading dialog closes when the answer is handled. */
	static void http() throws InterruptedException {
		await(() -> !((Dialog) ReflectionHelpers.getStaticField(CustomDialog.class, "ad")).isShowing());
	}

	/** A view of an SDK screen (Activity) or dialog by its id name. */
	static <T extends View> T view(Object on, String id) {
		// Ids are looked up by name in R.id, so tests use the same names as the SDK's layouts.
		int res = Resource.getResId(id, null, R.id.class);
		return on instanceof Dialog ? ((Dialog) on).findViewById(res) : ((Activity) on).findViewById(res);
	}

	static EditText type(Activity screen, String id, String text) {
		EditText field = view(screen, id);
		field.setText(text);
		return field;
	}

	static void click(Object on, String id) {
		view(on, id).performClick();
	}

	/** Builds the screen the activity started last. */
	static <T extends Activity> T next(Activity from) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so a second next on the same activity waits
		// for the start after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked: a caller expecting the wrong screen type gets a
		// ClassCastException where it assigns the result.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T shown = Robolectric.buildActivity(screen, intent).setup().get();
		// As on a device, a view of the new screen has the focus (the shadow keeps its own record).
		shadowOf(shown).setCurrentFocus(shown.getWindow().getDecorView().findFocus());
		return shown;
	}

	/** Posts a request to the stand-in as the SDK builds it; returns the answer. */
	String post(String path, JSONObject request) {
		return MsdkHttpService.postLogout(game, path, request.toString());
	}

	/** Registers an account as the SDK does, with its phone proven by an SMS code unless ""; returns the answer. */
	String register(String name, String pwd, String phone) {
		if (!phone.isEmpty()) {
			post("SMSVerificationCode", RequestDataInit.initGetPhoneCodeJSon(game, phone, "2"));
		}
		return post("Register", RequestDataInit.initRegisterDataJSon(game, name, pwd, phone, server.smsCode(phone)));
	}

	/** The dialog the SDK showed last. */
	static Dialog dialog() throws InterruptedException {
		await(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	static String text(Object on, String id) {
		return ((TextView) view(on, id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String engine() {
		// Messages are joined with newlines, so a test can require two messages in a row, such as
		// OnPlatformReady then OnLogin.
		return ShadowLog.getLogsForTag("EnvRelay").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}
}

/*
 * Drives the account center from the game's activity. Each test creates an account straight
 * through the server's HTTP paths, then clicks through the center dialog and the screens it opens.
 * It checks toasts, saved preferences, the server's log and the engine's log. Logout tests end by
 * checking that the server, the stored account and the engine all agree.
 */
package cn.beldarix.sdk;

import static cn.beldarix.sdk.utils.SharedPreferencesUtils.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.EditText;

import cn.beldarix.sdk.model.RequestDataInit;
import cn.beldarix.sdk.model.SaveRequestData;

import com.alletia.zswz.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The account and guest centers the game opens, their screens and logout. */
public class AccountCenterTest extends GameSdkTest {
	static final String PHONE = "13800000002";

	/** The account was logged out at the stand-in, its saved session cleared (not its name) and the game told. */
	void assertLoggedOut(String name) {
		// Looks for a LoginOutClient entry answered with 0 in the log tagged AccountServer.
		assertTrue(ShadowLog.getLogsForTag("AccountServer").stream().anyMatch(l -> l.msg.startsWith("LoginOutClient -> 0")));
		// The four values are concatenated, so one assertion proves all of them are empty.
		assertEquals("", getSessionid(game) + getUserid(game) + getIsGuest(game) + getGuestaccount(game));
		assertEquals(name, getUserName(game));
		assertTrue(engine().contains("OnLogout 0"));
	}

	@Test
	public void changePassword() throws Exception {
		SaveRequestData.saveSDKData(game, register("player05", "secret05", ""));
		game.getGameCenter().userCenter();
		Dialog center = dialog();
		click(center, "ChangePassword");
		assertFalse(center.isShowing());
		ChangePassword change = next(game);
		// A wrong old password is sent first. The server refuses it, the screen stays open, and
		// the new-password field keeps its text for the retry.
		type(change, "passwordOld", "wrong005");
		type(change, "passwordNew", "newpass05");
		click(change, "passwordChangeBtn");
		http();
		assertEquals(game.getString(R.string.password_change_fail), toast());
		// Only the old password is retyped; newpass05 is still in its field.
		type(change, "passwordOld", "secret05");
		click(change, "passwordChangeBtn");
		http();
		assertEquals(game.getString(R.string.password_change_success), toast());
		assertTrue(change.isFinishing());
		assertEquals("newpass05", getUserPassword(game));
		// A fresh login with the new password proves the server changed it, not only the saved
		// copy.
		JSONObject again = new JSONObject(post("Login", RequestDataInit.initLoginDataJSon(game, "player05", "newpass05", "")));
		assertEquals("0", again.getString("Error_code"));
	}

	@Test
	public void bindPhoneAndBackToAccountCenter() throws Exception {
		SaveRequestData.saveSDKData(game, register("player06", "secret06", ""));
		game.getGameCenter().userCenter();
		click(dialog(), "changePhoneNoText");
		PhoneChange change = next(game);
		// With no phone bound yet, the screen opens in binding mode.
		assertEquals(game.getString(R.string.phone_change_binding), text(change, "titleBar_textView"));
		type(change, "phone", PHONE);
		click(change, "GetphoneSmsCode");
		http();
		// The code is read from the server, as the one it issued to this phone.
		type(change, "smscode", server.smsCode(PHONE));
		type(change, "password", "secret06");
		click(change, "suerChangePhone");
		http();
		assertEquals(game.getString(R.string.phone_change_success), toast());
		assertEquals(PHONE, getUserPhone(game));
		assertTrue(change.isFinishing());
		// Back on the account center, on the game's screen, showing the new phone.
		Dialog center = ShadowDialog.getLatestDialog();
		assertTrue(center.isShowing());
		assertSame(game, ((ContextWrapper) center.getContext()).getBaseContext());
		assertEquals(game.getString(R.string.phone_number) + PHONE, text(center, "now_user_phone"));
	}

	@Test
	public void accountCenterShowsAccountAndLogsOut() throws Exception {
		// Registered with a phone, so the center shows the number and offers to change it.
		SaveRequestData.saveSDKData(game, register("player07", "secret07", PHONE));
		game.getGameCenter().userCenter();
		Dialog center = dialog();
		assertEquals(game.getString(R.string.now_user) + "player07", text(center, "now_user"));
		assertEquals(game.getString(R.string.phone_number) + PHONE, text(center, "now_user_phone"));
		assertEquals(game.getString(R.string.phone_change_title), text(center, "changePhoneNoText"));
		click(center, "exitLogin");
		// Logout completes in the background, so the main looper is run until the dialog closes.
		await(() -> !center.isShowing());
		assertLoggedOut("player07");
	}

	@Test
	public void guestCenterBindsAndLogsOut() throws Exception {
		// A guest login answer is saved as the account, which gives it a generated guest account
		// name.
		SaveRequestData.saveSDKData(game, post("GuestLogin", RequestDataInit.initLoginDataJSon(game, "", "", "")));
		String guest = getGuestaccount(game);
		game.getGameCenter().userCenter();
		Dialog center = dialog();
		EditText account = view(center, "UserCenterName");
		assertEquals(guest, account.getText().toString());
		// An empty account field is refused with a toast, and no screen opens.
		account.setText("");
		click(center, "binding_account");
		assertEquals(game.getString(R.string.user_not_binding_account), toast());
		account.setText(guest);
		click(center, "binding_account");
		// Binding opens the register screen under a binding title.
		RegisterSDK bind = next(game);
		assertEquals(game.getString(R.string.binding_account), text(bind, "user_title"));
		type(bind, "fastUserName", "player08");
		type(bind, "fastUsertPwd", "secret08");
		click(bind, "registerUserBtn");
		http();
		assertEquals(game.getString(R.string.register_success), toast());
		// Binding turns the guest into a normal account, and the game receives a fresh login for
		// it.
		assertEquals("0", getIsGuest(game));
		assertEquals("player08", getUserName(game));
		assertTrue(engine().contains("OnLogin 1000 \"userid\":\"" + getUserid(game) + "\",\"username\":\"player08\""));
		// The guest center's own logout button logs out the newly bound name and clears the guest
		// binding flag.
		click(center, "backloginBtn");
		await(() -> !center.isShowing());
		assertLoggedOut("player08");
		assertEquals("", getGuestBinding(game));
	}

	@Test
	public void logoutThroughSdk() throws Exception {
		SaveRequestData.saveSDKData(game, register("player09", "secret09", ""));
		// Called on the SDK directly, with no dialog involved.
		MotonSDK.getInstance(game).logoutSDK();
		// The request goes out off the main thread (a device refuses network on it): the main looper is not run here.
		for (int i = 0; i < 500 && !engine().contains("OnLogout 0"); i++) {
			Thread.sleep(20);
		}
		assertLoggedOut("player09");
	}
}

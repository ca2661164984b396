/*
 * Walks the game's login flow through the SDK screens against the account server. It covers
 * password login with field errors and remember-password, guest login, and registration by name
 * and by phone. It also covers the bind prompt on every fifth login and password recovery by SMS.
 * Each successful path is checked in the saved preferences and in the engine's OnLogin message.
 */
package cn.beldarix.sdk;

import static cn.beldarix.sdk.utils.SharedPreferencesUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.beldarix.sdk.model.RequestDataInit;

import com.alletia.zswz.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

/** The screens the game's login opens, against the account server stand-in. */
public class LoginTest extends GameSdkTest {
	static final String PHONE = "13800000001";

	/** The game told of the saved account, as OnLogin gets it. */
	void assertGameLoggedIn(String name) {
		// Requires OnPlatformReady directly before OnLogin, with the saved user id, name and
		// session in that order.
		assertTrue(engine().contains("OnPlatformReady 1000\nOnLogin 1000 \"userid\":\"" + getUserid(game)
				+ "\",\"username\":\"" + name + "\",\"sessionid\":\"" + getSessionid(game) + "\""));
	}

	@Test
	public void loginWithNameAndPassword() throws Exception {
		register("player01", "secret01", "");
		game.getGameCenter().loginMotonsdk();
		UserLoginSDK login = next(game);
		EditText name = type(login, "textUserName", "");
		// Field errors are set on the EditText before any request is sent, so no http wait is
		// needed.
		click(login, "loginBtn");
		assertEquals(game.getString(R.string.username_isnull), name.getError().toString());
		type(login, "textUserName", "player01");
		EditText pwd = type(login, "textUserPwd", "abc");
		click(login, "loginBtn");
		assertEquals(game.getString(R.string.pwd_illegal), pwd.getError().toString());
		// A well-formed but wrong password reaches the server, which refuses it, and nothing is
		// saved.
		type(login, "textUserPwd", "wrong001");
		click(login, "loginBtn");
		http();
		assertEquals(game.getString(R.string.user_pwd_incorrect), toast());
		assertEquals("", getSessionid(game));

		type(login, "textUserPwd", "secret01");
		// Ticking remember-password makes the login save the password as typed.
		click(login, "mt_rememberPwd");
		click(login, "loginBtn");
		http();
		assertEquals(game.getString(R.string.login_success), toast());
		assertTrue(login.isFinishing());
		assertEquals("player01", getUserName(game));
		assertEquals("0", getIsGuest(game));
		assertEquals("secret01", getUserPassword(game));
		assertGameLoggedIn("player01");

		// The next login screen shows the remembered password; logging in unticked clears it.
		game.getGameCenter().loginMotonsdk();
		login = next(game);
		assertEquals("secret01", type(login, "textUserPwd", "secret01").getText().toString());
		CheckBox remember = view(login, "mt_rememberPwd");
		// The box starts ticked from the saved state; unticking it and logging in clears both the
		// password and the flag.
		assertTrue(remember.isChecked());
		remember.performClick();
		click(login, "loginBtn");
		http();
		assertEquals("", getUserPassword(game));
		assertEquals("", getMoIsRemember(game));
	}

	@Test
	public void guestLogin() throws Exception {
		game.getGameCenter().loginMotonsdk();
		UserLoginSDK login = next(game);
		// a tap while no view has the focus hides the keyboard all the same
		shadowOf(login).setCurrentFocus(null);
		click(login, "touristsloginBtn");
		http();
		assertEquals(game.getString(R.string.login_success), toast());
		assertTrue(login.isFinishing());
		assertEquals("1", getIsGuest(game));
		assertNotEquals("", getGuestaccount(game));
		assertEquals(getGuestaccount(game), getUserName(game));
		assertGameLoggedIn(getUserName(game));
	}

	@Test
	public void registerAccount() throws Exception {
		game.getGameCenter().loginMotonsdk();
		UserLoginSDK login = next(game);
		// The register link finishes the login screen and starts the register screen from it, so
		// next reads from login.
		click(login, "fastloginBtnTo");
		assertTrue(login.isFinishing());
		RegisterSDK register = next(login);
		type(register, "fastUserName", "player02");
		type(register, "fastUsertPwd", "secret02");
		click(register, "registerUserBtn");
		http();
		assertEquals(game.getString(R.string.register_success), toast());
		assertEquals("player02", getUserName(game));
		assertEquals("0", getIsGuest(game));
		assertGameLoggedIn("player02");
		// The new account is asked to bind a phone; "bind" opens the account center on the game.
		click(dialog(), "bt_right");
		assertTrue(register.isFinishing());
		assertTrue(GeneralUserCent.mDialog.isShowing());
		// The same name registered again is refused as already registered.
		click(register, "registerUserBtn");
		http();
		assertEquals(game.getString(R.string.already_register), toast());
	}

	@Test
	public void everyFifthLoginAsksToBind() throws Exception {
		UserLoginSDK login = null;
		// Five guest logins: the first four finish the screen, and the fifth holds it open for the
		// bind prompt.
		for (int i = 0; i < 5; i++) {
			game.getGameCenter().loginMotonsdk();
			login = next(game);
			click(login, "touristsloginBtn");
			http();
			assertEquals(i < 4, login.isFinishing());
		}
		click(dialog(), "bt_right");
		// Accepting the prompt marks the guest as binding and opens the register screen from the
		// login screen.
		assertEquals("1", getGuestBinding(game));
		assertTrue(next(login) instanceof RegisterSDK);

		register("player05", "secret05", "");
		// Four logins sent straight to the server count toward this account's total, so the login
		// through the screen is its fifth.
		for (int i = 0; i < 4; i++) {
			post("Login", RequestDataInit.initLoginDataJSon(game, "player05", "secret05", ""));
		}
		game.getGameCenter().loginMotonsdk();
		login = next(game);
		type(login, "textUserName", "player05");
		type(login, "textUserPwd", "secret05");
		click(login, "loginBtn");
		http();
		// The screen stays until the prompt is answered; accepting finishes it and opens the
		// account center dialog.
		assertFalse(login.isFinishing());
		click(dialog(), "bt_right");
		assertTrue(login.isFinishing());
		assertTrue(GeneralUserCent.mDialog.isShowing());
	}

	@Test
	public void registerByPhoneWithSmsCode() throws Exception {
		MotonSDK.getInstance(game).setUsePhone(true);
		game.getGameCenter().loginMotonsdk();
		UserLoginSDK login = next(game);
		click(login, "fastloginBtnTo");
		RegisterSDK register = next(login);
		// setUsePhone enables phone registration, and tapping its tab moves the pager to page 1.
		click(register, "tv_tab_phone");
		assertEquals(1, ((ViewPager) view(register, "vPager")).getCurrentItem());
		type(register, "fasPhoneText", PHONE);
		Button code = view(register, "GetphoneCode");
		code.performClick();
		http();
		assertFalse(code.isClickable());
		// Once the code is sent, the button is locked and counting down, showing 89 s left by the
		// time the answer is handled.
		assertEquals(game.getString(R.string.resend_code) + "(89s)", code.getText().toString());
		assertEquals(R.drawable.button_get_code, shadowOf(code.getBackground()).getCreatedFromResId());
		// Advancing the clock 90 s ends the countdown and restores the button's text and
		// background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertTrue(code.isClickable());
		assertEquals(game.getString(R.string.get_code), code.getText().toString());
		assertEquals(R.drawable.button_bg_click, shadowOf(code.getBackground()).getCreatedFromResId());

		type(register, "phoneCode", server.smsCode(PHONE));
		type(register, "fastPhonetPwd", "secret03");
		click(register, "registerPhoneBtn");
		http();
		assertEquals(game.getString(R.string.register_success), toast());
		assertTrue(register.isFinishing());
		// Phone registration uses the phone number as the account name.
		assertEquals(PHONE, getUserName(game));
		assertEquals(PHONE, getUserPhone(game));
		assertGameLoggedIn(PHONE);
	}

	@Test
	public void recoverPasswordBySms() throws Exception {
		register("player04", "secret04", PHONE);
		MotonSDK.getInstance(game).setUsePhone(true);
		game.getGameCenter().loginMotonsdk();
		UserLoginSDK login = next(game);
		// The forgotten-password link opens recovery from the login screen.
		click(login, "unremember_pwd");
		RecoverPassword recover = next(login);
		type(recover, "recoverPwdPhone", PHONE);
		click(recover, "GetRecoverPhoneCode");
		http();
		type(recover, "recoverPhoneCode", server.smsCode(PHONE));
		type(recover, "recoverNewPwd", "newpass04");
		click(recover, "recoverPhoneBtn");
		http();
		assertEquals(game.getString(R.string.password_recover_success), toast());
		assertTrue(recover.isFinishing());
		assertEquals("player04", getUserName(game));
		// Recovery also logs in, saving a session for the account.
		assertNotEquals("", getSessionid(game));
		// A fresh server login with the new password proves the password changed.
		JSONObject again = new JSONObject(post("Login", RequestDataInit.initLoginDataJSon(game, "player04", "newpass04", "")));
		assertEquals("0", again.getString("Error_code"));
	}
}

/*
 * Checks the rules beneath the screens without clicking through them: the input regexes, and the
 * key order and signature of requests. It also checks what saving and clearing the account keep,
 * and how a failed connection is reported.
 */
package cn.beldarix.sdk;

import static cn.beldarix.sdk.utils.SharedPreferencesUtils.*;
import static cn.beldarix.sdk.utils.StringUtils.*;
import static org.junit.Assert.*;

import cn.beldarix.sdk.model.MapComparator;
import cn.beldarix.sdk.model.RequestDataInit;
import cn.beldarix.sdk.model.SaveRequestData;

import com.alletia.zswz.R;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The rules the account screens rest on: input checks, signed requests, the saved account, http failure. */
public class AccountRulesTest extends GameSdkTest {
	@Test
	public void inputRules() {
		// Name and password: true (refused) unless 6-20 letters or digits.
		for (String bad : new String[] { null, "", "abc12", "abcdefghij0123456789x", "abc_123" }) {
			assertTrue(isUserNameInvalid(bad));
			assertTrue(isPasswordInvalid(bad));
		}
		for (String good : new String[] { "abc123", "ABCdefghij0123456789" }) {
			assertFalse(isUserNameInvalid(good));
			assertFalse(isPasswordInvalid(good));
		}
		assertTrue(isPhoneNum("13800000000"));
		// Ten digits, twelve digits, and a first digit other than 1 all fail.
		assertFalse(isPhoneNum("1380000000") || isPhoneNum("138000000001") || isPhoneNum("23800000000"));
		assertTrue(isStringValidateCode("012345"));
		assertFalse(isStringValidateCode("12345") || isStringValidateCode("1234567") || isStringValidateCode("12345a"));
	}

	@Test
	public void requestSignedOverValuesInKeyOrder() throws Exception {
		List<String> keys = Arrays.asList("phoneno", "ip", "phonecodetype");
		// Sorting by key name decides the order of the values that go into the signature.
		keys.sort(new MapComparator());
		assertEquals(Arrays.asList("ip", "phonecodetype", "phoneno"), keys);
		JSONObject code = RequestDataInit.initGetPhoneCodeJSon(game, "13800000000", "4");
		assertEquals("13800000000", code.getJSONObject("data").getString("phoneno"));
		// MD5 of "4" + "13800000000": phonecodetype's value, then phoneno's.
		assertEquals("ab25783da50c3b0dacd372b44248e2c5", code.getString("sign"));
		JSONObject login = RequestDataInit.initLoginDataJSon(game, "player01", "secret01", "").getJSONObject("data");
		// The login request carries the password as 32 hex characters, not as typed.
		assertEquals("cc36ef7277bc1e62fd9fd5a7e700ea26", login.getString("password"));
		assertEquals("0", login.getString("isguest"));
		// An empty name and password make a guest request, marked isguest 1.
		assertEquals("1", RequestDataInit.initLoginDataJSon(game, "", "", "").getJSONObject("data").getString("isguest"));
	}

	@Test
	public void savedAccountAndItsClearing() {
		SaveRequestData.saveSDKData(game, "{\"Error_code\":\"0\",\"Result_data\":{\"Sessionid\":\"s1\",\"Username\":\"u1\","
				+ "\"Isguest\":\"1\",\"Userid\":\"7\",\"Phoneno\":\"13800000000\",\"Guestaccount\":\"g1\"}}");
		saveGuestBinding(game, "1");
		assertEquals("s1 u1 1 7 13800000000 g1", String.join(" ", getSessionid(game), getUserName(game),
				getIsGuest(game), getUserid(game), getUserPhone(game), getGuestaccount(game)));
		// Clearing drops the session, ids, guest fields and binding flag, but keeps the name and
		// phone.
		SaveRequestData.emptySDKData(game);
		assertEquals("", getSessionid(game) + getIsGuest(game) + getUserid(game) + getGuestaccount(game) + getGuestBinding(game));
		assertEquals("u1 13800000000", getUserName(game) + " " + getUserPhone(game));
	}

	@Test
	public void httpFailureShowsNetError() throws Exception {
		// Binds a free port and closes it again, then points http.proxyPort there, so the SDK's
		// request finds nothing listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		game.getGameCenter().loginMotonsdk();
		UserLoginSDK login = next(game);
		type(login, "textUserName", "player01");
		type(login, "textUserPwd", "secret01");
		click(login, "loginBtn");
		http();
		// The failure shows the net_error toast, the login screen stays open and no session is
		// saved.
		assertEquals(game.getString(R.string.net_error), toast());
		assertFalse(login.isFinishing());
		assertEquals("", getSessionid(game));
	}
}

/*
 * Stand-in for the account server the account SDK (cn.beldarix.sdk) posts to, and for the pay server
 * GooglePay posts purchases to (GameRender.GOOGLE_PAY_SERVER). A small HTTP server on 127.0.0.1 that
 * keeps accounts, guests, sessions, bound phones and issued SMS codes in memory and answers every
 * request from its input and that state. The SDK's own server address is never used: start() points
 * the JVM's http.proxyHost/http.proxyPort at this server, so any http request arrives here and the
 * action is the last segment of the request path.
 */
package standin;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tq.google.IabHelper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Every request runs through the synchronized handle, and smsCode and lastPayPost take the same
 * lock, so the maps below are read and changed by one thread at a time.
 */
public class AccountServer {

	private static final String TAG = "AccountServer";

	/** One account; a guest is an account with isguest "1" until it is bound. */
	private static class Account {
		/**
		 * Empty strings, not null, mark an unbound phone and a non-guest, so result() can put
		 * every field straight into the reply.
		 */
		String name, pwd, userid, phone = "", isguest = "0", guestaccount = "";
		/**
		 * Raised only by login(), so an account made by Register reports Logincount 0 until it
		 * logs in.
		 */
		int logins;
	}

	/** A refused request: its Error_code and Error_msg. */
	private static class Refusal extends Exception {
		/**
		 * Codes used below: 1 no account, 2 wrong password, 3 name taken, 4 SMS code, 5 phone
		 * number, 6 session, 7 no guest to bind, 9 bad request.
		 */
		final String code;

		Refusal(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	/**
	 * byName and byId hold the same Account objects; byId is keyed by userid, which never changes,
	 * while binding re-keys byName.
	 */
	private final Map<String, Account> byName = new HashMap<String, Account>();
	private final Map<String, Account> byId = new HashMap<String, Account>();
	/**
	 * Holds only guests not yet bound; binding removes the entry, so that device's next GuestLogin
	 * makes a new guest.
	 */
	private final Map<String, Account> guestByDevice = new HashMap<String, Account>();
	/**
	 * One session per userid: each new one replaces the old, so only the latest is accepted by
	 * LoginOutClient.
	 */
	private final Map<String, String> sessions = new HashMap<String, String>(); // userid -> sessionid
	/**
	 * One code per phone: a new SMSVerificationCode overwrites the code not yet used.
	 */
	private final Map<String, String> smsCodes = new HashMap<String, String>(); // phone -> code
	/**
	 * The first account gets userid "10001"; a guest's name is built before newAccount advances
	 * this, so the first guest is "guest10001" with the same userid.
	 */
	private int nextUserid = 10001;
	private String lastPayPost = null;

	private AccountServer() throws Exception {
		// Port 0 lets the system pick a free port, which port() reads back for the proxy settings.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A single context on "/" catches every path; handle picks the action from the last path
		// segment.
		server.createContext("/", this::handle);
	}

	/** Starts the server and points the JVM's http proxy at it. */
	public static AccountServer start() {
		try {
			AccountServer s = new AccountServer();
			s.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.port()));
			// Empty: localhost and 127.* are proxied too, so a pay server URL on localhost arrives here.
			System.setProperty("http.nonProxyHosts", "");
			Log.i(TAG, "start port=" + s.port());
			return s;
		} catch (Exception e) {
			// A failure to bind or start reaches the caller as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/** Stops the server and clears the proxy settings. */
	public void stop() {
		// The three properties are cleared, not restored, so values set before start() are lost.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
		server.stop(0);
		Log.i(TAG, "stop");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The last SMS code issued for a phone and not yet used, or null. */
	public synchronized String smsCode(String phone) {
		Log.i(TAG, "smsCode " + phone);
		return smsCodes.get(phone);
	}

	/** The last purchase post the pay server received, decoded, or null. */
	public synchronized String lastPayPost() {
		Log.i(TAG, "lastPayPost");
		return lastPayPost;
	}

	private synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			// For example "/api/user/Login" gives "Login"; a path ending in "/" gives "", which
			// account() refuses as an unknown action.
			String action = path.substring(path.lastIndexOf('/') + 1);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if ("GooglePay".equals(action)) {
				String order = confirmPurchase(body);
				Log.i(TAG, "GooglePay -> " + (order != null ? order : "refused"));
				// GooglePay answers in plain text with the HTTP status (200 with the order code,
				// 403 when refused) rather than the JSON envelope.
				reply(ex, order != null ? 200 : 403, order != null ? order : "purchase refused by the pay server");
				return;
			}
			JSONObject out = new JSONObject();
			try {
				// A body that is not JSON throws JSONException, which is not a Refusal, so the
				// outer catch answers 500.
				JSONObject data = new JSONObject(body).optJSONObject("data");
				if (data == null) {
					throw new Refusal("9", "Bad request");
				}
				Account a = account(action, data);
				out.put("Error_code", "0").put("Error_msg", "OK");
				// Actions that return null (SMSVerificationCode, LoginOutClient) get an empty
				// Result_data object.
				out.put("Result_data", a == null ? new JSONObject() : result(a));
			} catch (Refusal r) {
				// A refusal is still sent with HTTP 200; only Error_code tells it apart.
				out.put("Error_code", r.code).put("Error_msg", r.getMessage());
			}
			Log.i(TAG, action + " -> " + out.getString("Error_code") + " " + out.getString("Error_msg"));
			reply(ex, 200, out.toString());
		} catch (Exception e) {
			Log.e(TAG, "request failed: " + e);
			try {
				// The exchange may already be broken, so a failure to send the 500 is dropped.
				reply(ex, 500, "server error");
			} catch (Exception ignored) {
			}
		}
	}

	/** Does one account action; returns the account whose data the reply carries. */
	private Account account(String action, JSONObject d) throws Refusal {
		// optString gives "" for a missing key, so every check below compares with "" rather than
		// null.
		String phone = d.optString("phoneno"), code = d.optString("smscode");
		switch (action) {
		case "Login": {
			Account a = byName.get(d.optString("username"));
			if (a == null) {
				// Login also accepts a bound phone number in place of the user name.
				a = byPhone(d.optString("username"));
			}
			if (a == null) {
				throw new Refusal("1", "Account does not exist");
			}
			checkPassword(a, d.optString("password"));
			return login(a);
		}
		case "GuestLogin": {
			String device = d.optString("deviceudid");
			// The same device udid gets the same guest back, and that guest's password is not
			// checked; an empty udid is never recorded, so it makes a new guest each time.
			Account a = guestByDevice.get(device);
			if (a == null) {
				a = newAccount("guest" + nextUserid, d.optString("password"));
				a.isguest = "1";
				// guestaccount keeps the guest's first name, which BlindingClientAccount must echo
				// and which stays after binding.
				a.guestaccount = a.name;
				if (!"".equals(device)) {
					guestByDevice.put(device, a);
				}
			}
			return login(a);
		}
		case "Register": {
			// Register gives the account a session but does not count a login.
			String name = accountName(d.optString("username"), phone, code);
			Account a = newAccount(name, d.optString("password"));
			// The phone is stored only when a code was given, because only then did accountName
			// verify it.
			if (!"".equals(code)) {
				a.phone = phone;
			}
			sessions.put(a.userid, newSession());
			return a;
		}
		case "BlindingClientAccount": {
			Account a = byUserid(d.optString("userid"));
			if (!"1".equals(a.isguest) || !a.guestaccount.equals(d.optString("guestaccount"))) {
				throw new Refusal("7", "No guest account to bind");
			}
			// accountName runs every check before any state below changes, so a refusal leaves the
			// guest as it was.
			String name = accountName(d.optString("username"), phone, code);
			byName.remove(a.name);
			guestByDevice.values().remove(a);
			a.name = name;
			a.pwd = d.optString("password");
			a.isguest = "0";
			if (!"".equals(code)) {
				a.phone = phone;
			}
			byName.put(name, a);
			sessions.put(a.userid, newSession());
			return a;
		}
		case "SMSVerificationCode": {
			if (!phone.matches("\\d{5,15}")) {
				throw new Refusal("5", "Invalid phone number");
			}
			boolean bound = byPhone(phone) != null;
			// Type "4" recovers a password: the phone must be bound. Others bind it: it must be free.
			if ("4".equals(d.optString("phonecodetype")) != bound) {
				throw new Refusal("5", bound ? "Phone number already bound" : "Phone number not bound");
			}
			// Six digits, zero-padded: a draw of 42 gives "000042".
			smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return null;
		}
		case "MobilePhoneResetPassword": {
			// The code is used up before the account lookup, so a refusal for a missing account
			// still spends it.
			useCode(phone, code);
			Account a = byPhone(phone);
			if (a == null) {
				throw new Refusal("1", "Account does not exist");
			}
			a.pwd = d.optString("password");
			sessions.put(a.userid, newSession());
			return a;
		}
		case "ChangeClientPassword": {
			Account a = byUserid(d.optString("userid"));
			// A password change keeps the current session.
			checkPassword(a, d.optString("oldpassword"));
			a.pwd = d.optString("newpassword");
			return a;
		}
		case "BlindingClientPhone": {
			Account a = byUserid(d.optString("userid"));
			checkPassword(a, d.optString("password"));
			Account other = byPhone(phone);
			// Binding the phone the account already holds is allowed again.
			if (other != null && other != a) {
				throw new Refusal("5", "Phone number already bound");
			}
			// The code is checked only after the ownership checks, so a refused binding keeps it
			// unused.
			useCode(phone, code);
			a.phone = phone;
			return a;
		}
		case "LoginOutClient": {
			String userid = d.optString("userid");
			String session = sessions.get(userid);
			// Both the userid and its latest sessionid must match.
			if (session == null || !session.equals(d.optString("sessionid"))) {
				throw new Refusal("6", "Session is not valid");
			}
			sessions.remove(userid);
			return null;
		}
		default:
			throw new Refusal("9", "Unknown action " + action);
		}
	}

	/** The name of a new or bound account: the name given, else the phone proven by its SMS code. */
	private String accountName(String name, String phone, String code) throws Refusal {
		// Either a name or an SMS code is needed; with no name the verified phone becomes the
		// name, e.g. name "" and phone "5551234" gives "5551234".
		if ("".equals(name) && "".equals(code)) {
			throw new Refusal("4", "SMS code missing");
		}
		String result = "".equals(name) ? phone : name;
		if (byName.containsKey(result)) {
			throw new Refusal("3", "Account name already taken");
		}
		// With a code the phone must be free and the code right; it is used up last, so the
		// earlier refusals leave it issued.
		if (!"".equals(code)) {
			if (byPhone(phone) != null) {
				throw new Refusal("5", "Phone number already bound");
			}
			useCode(phone, code);
		}
		return result;
	}

	private Account newAccount(String name, String pwd) {
		Account a = new Account();
		// Post-increment: the account takes the current value and the counter moves on.
		a.userid = String.valueOf(nextUserid++);
		a.name = name;
		a.pwd = pwd;
		byName.put(name, a);
		byId.put(a.userid, a);
		return a;
	}

	private Account login(Account a) {
		a.logins++;
		// Each login issues a new session, so earlier session ids stop working.
		sessions.put(a.userid, newSession());
		return a;
	}

	private Account byUserid(String userid) throws Refusal {
		Account a = byId.get(userid);
		if (a == null) {
			throw new Refusal("1", "Account does not exist");
		}
		return a;
	}

	private Account byPhone(String phone) {
		// A linear scan over all accounts; an empty phone never matches, so accounts with no phone
		// are never found.
		for (Account a : byId.values()) {
			if (!"".equals(phone) && phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	private void checkPassword(Account a, String pwd) throws Refusal {
		if (!a.pwd.equals(pwd)) {
			throw new Refusal("2", "Wrong password");
		}
	}

	/** An SMS code is good once, for the phone it was issued to. */
	private void useCode(String phone, String code) throws Refusal {
		String issued = smsCodes.get(phone);
		// An empty code never matches, and the code must be the one last issued to that phone.
		if ("".equals(code) || !code.equals(issued)) {
			throw new Refusal("4", "SMS code is wrong");
		}
		smsCodes.remove(phone);
	}

	private String newSession() {
		// A random UUID as 32 hex characters without dashes.
		return UUID.randomUUID().toString().replace("-", "");
	}

	private JSONObject result(Account a) throws Exception {
		JSONObject r = new JSONObject();
		// "" when the account has no session, e.g. a ChangeClientPassword after LoginOutClient.
		r.put("Sessionid", sessions.containsKey(a.userid) ? sessions.get(a.userid) : "");
		r.put("Username", a.name).put("Isguest", a.isguest).put("Userid", a.userid);
		r.put("Phoneno", a.phone).put("Guestaccount", a.guestaccount);
		r.put("Logincount", String.valueOf(a.logins));
		return r;
	}

	/**
	 * Pay server: the body is Base64 of {dataSignature, purchaseData, gameOrder, sign}. Returns a short
	 * order code for a purchase the billing stand-in holds whose sign is MD5(userId + orderId) of the
	 * game order ("key=value,key=value..."), else null.
	 */
	private String confirmPurchase(String body) throws Exception {
		// The MIME decoder accepts line breaks in the Base64; the decoded text is kept before
		// parsing, so a refused or malformed post is still there for lastPayPost().
		lastPayPost = new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8);
		JSONObject post = new JSONObject(lastPayPost);
		String purchaseData = post.optString("purchaseData");
		String order = post.optString("gameOrder");
		String userId = orderValue(order, "userId"), orderId = orderValue(order, "orderId");
		if ("".equals(orderId) || !md5(userId + orderId).equalsIgnoreCase(post.optString("sign"))
				|| !IabHelper.holdsPurchase(purchaseData)) {
			return null;
		}
		// Keeps the last 20 characters: a 25-character orderId gives its characters 6 to 25.
		return orderId.length() <= 20 ? orderId : orderId.substring(orderId.length() - 20);
	}

	/** A value of the game order, read as GooglePay reads it: the first pair starting with the key. */
	private static String orderValue(String order, String key) {
		// For example "orderId=A1,userId=7" gives "A1" for orderId; a pair whose key only starts
		// with the key also matches, and a pair without '=' gives the whole pair.
		for (String pair : order.split(",")) {
			if (pair.startsWith(key)) {
				return pair.substring(pair.indexOf('=') + 1);
			}
		}
		return "";
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			// Each byte becomes two lowercase hex digits (a negative byte such as -1 gives "ff"),
			// so the result is always 32 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static void reply(HttpExchange ex, int status, String text) throws Exception {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// Only a 200 body starting with "{" is marked JSON, so the GooglePay order code goes out
		// as text/plain.
		ex.getResponseHeaders().set("Content-Type", status == 200 && text.startsWith("{") ? "application/json" : "text/plain");
		// The length is known up front, so the response is sent with a fixed Content-Length.
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		// Closing the body stream ends the exchange.
		os.close();
	}
}

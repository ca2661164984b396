/*
 * Tests GooglePay's purchase path inside ActivityMain. RelayNative.doRecharge launches an
 * IabHelper flow, and a timer held in timerQueryPurc polls for held purchases. Each purchase is
 * posted to the AccountServer and consumed only after the server confirms it. IabHelper's purchase
 * record and GooglePay's static instance outlive a single test, so setUp and tearDown cancel the
 * old poll, drop the instance and clear purchases. Outcomes are read from the server's last pay
 * post, log lines by tag and prefix, toasts, and whether the timer is null.
 */
package com.tq.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tq.env.ActivityMain;
import com.tq.env.GameRender;
import com.tq.impt.RelayNative;

import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
	private static final String ORDER = "{serverId:'3',orderId:'A100',price:'99',userId:'7',goodsId:'gold100',accountId:'acc7'}";
	/**
	 * The same six fields as key=value pairs, plus localGoodsId copied from goodsId: the form the
	 * purchase flow carries as its payload.
	 */
	private static final String PAYLOAD = "serverId=3,orderId=A100,price=99,userId=7,goodsId=gold100,accountId=acc7,localGoodsId=gold100";

	private standin.AccountServer server;
	private ActivityMain game;

	@Before
	public void setUp() {
		stopPoll();
		// With the static instance cleared, the next ActivityMain creates a fresh GooglePay
		// instead of reusing one from an earlier test.
		ReflectionHelpers.setStaticField(GooglePay.class, "sGooglePayInstance", null);
		IabHelper.clearPurchases();
		GameRender.GOOGLE_PAY_SERVER = "";
		// These values come back in the post, where gameOrder ends with
		// sdkId=google_sdk,channelId=ch1.
		GameRender.SDK_ID = "google_sdk";
		GameRender.CHANNEL_ID = "ch1";
		server = standin.AccountServer.start();
	}

	@After
	public void tearDown() {
		stopPoll();
		IabHelper.clearPurchases();
		server.stop();
	}

	/** The game's recharge launches the (unpaid) flow with the filtered order and polls; nothing is delivered. */
	@Test
	public void rechargeLaunchesFlowAndPollsButDeliversNothingUnpaid() {
		startGame();
		// The poll started with the game stops on its own when no purchase is held, and only then
		// is the recharge sent.
		waitFor(() -> timer() == null);
		RelayNative.doRecharge(ORDER);
		assertTrue(log("IabHelper", "launchPurchaseFlow").contains("sku=gold100 requestCode=10001 payload=" + PAYLOAD + "\n"));
		assertNotNull(timer());
		waitFor(() -> timer() == null);
		// An unpaid flow leaves no purchase, so nothing is posted and nothing is consumed.
		assertNull(server.lastPayPost());
		assertEquals("", log("IabHelper", "consumeAsync"));
	}

	/** filterGameData: an order missing any of its six fields shows buy_fail, launches nothing and starts no poll. */
	@Test
	public void orderMissingAFieldIsRefused() throws Exception {
		startGame();
		waitFor(() -> timer() == null);
		String[] fields = {"serverId", "orderId", "price", "userId", "goodsId", "accountId"};
		for (int i = 0; i < fields.length; i++) {
			JSONObject order = new JSONObject(ORDER);
			order.remove(fields[i]);
			RelayNative.doRecharge(order.toString());
			shadowOf(Looper.getMainLooper()).idle();
			// Each refused order adds exactly one toast, so after round i the count is i + 1.
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", log("IabHelper", "launchPurchaseFlow"));
		assertNull(timer());
	}

	/** The delivery and the post's rules: a held purchase is found by the poll, posted signed, and consumed once confirmed. */
	@Test
	public void heldPurchaseIsPostedAndConsumedWhenConfirmed() throws Exception {
		Purchase held = IabHelper.recordPurchase("gold100", PAYLOAD);
		startGame();
		waitFor(() -> !IabHelper.holdsPurchase(held.getOriginalJson()));
		JSONObject post = new JSONObject(server.lastPayPost());
		assertEquals(held.getSignature(), post.getString("dataSignature"));
		assertEquals(held.getOriginalJson(), post.getString("purchaseData"));
		assertEquals(PAYLOAD + ",sdkId=google_sdk,channelId=ch1", post.getString("gameOrder"));
		assertEquals("17e41d7186ada6039e3b219062a7ce66", post.getString("sign")); // MD5("7" + "A100")
		assertTrue(log("AccountServer", "GooglePay").contains("GooglePay -> A100"));
	}

	/** The delivery through the purchase result: a paid flow is posted at once, before any poll, and consumed. */
	@Test
	public void paidFlowIsPostedFromItsResult() throws Exception {
		startGame();
		waitFor(() -> timer() == null);
		// Only the next flow comes back paid, and its result triggers the post without waiting for
		// a poll.
		IabHelper.payNextPurchaseFlow();
		RelayNative.doRecharge(ORDER);
		// Up to 200 rounds of 10 ms for the post. The assertion on the purchase data fails if it
		// never came.
		for (int i = 0; i < 200 && server.lastPayPost() == null; i++) {
			Thread.sleep(10);
		}
		String purchase = new JSONObject(server.lastPayPost()).getString("purchaseData");
		assertTrue(purchase.contains(PAYLOAD));
		waitFor(() -> !IabHelper.holdsPurchase(purchase));
	}

	/** A post the pay server refuses consumes nothing and the poll goes on; with no purchase left the poll stops. */
	@Test
	public void refusedPostConsumesNothingAndPollStopsWhenNothingLeft() {
		// A held purchase whose payload has only userId. The server's log has to show it refused.
		Purchase foreign = IabHelper.recordPurchase("gold100", "userId=7");
		startGame();
		waitFor(() -> log("AccountServer", "GooglePay").contains("refused"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(IabHelper.holdsPurchase(foreign.getOriginalJson()));
		assertEquals("", log("IabHelper", "consumeAsync"));
		// The timer stays set after a refusal, because the purchase is still held.
		assertNotNull(timer());
		IabHelper.clearPurchases();
		// With the purchases cleared, an immediate query finds nothing, which makes the poll stop
		// and the timer field return to null.
		game.getGooglePay().startQueryPurcTask(0);
		waitFor(() -> timer() == null);
	}

	private void startGame() {
		game = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	private Timer timer() {
		// Read by reflection; null means no poll is running.
		return ReflectionHelpers.getField(game.getGooglePay(), "timerQueryPurc");
	}

	/** Cancels the poll of the GooglePay left by an earlier test, so it cannot act in this one. */
	private static void stopPoll() {
		GooglePay old = ReflectionHelpers.getStaticField(GooglePay.class, "sGooglePayInstance");
		// An instance from an earlier test may exist without a timer, so both steps are
		// null-checked.
		Timer t = old == null ? null : ReflectionHelpers.getField(old, "timerQueryPurc");
		if (t != null) {
			t.cancel();
		}
	}

	/** The messages a tag logged that start with the given text, each ending in a line break. */
	private static String log(String tag, String start) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(start)) {
				sb.append(item.msg).append('\n');
			}
		}
		return sb.toString();
	}

	private static void waitFor(BooleanSupplier done) {
		// Up to 300 rounds of 10 ms, pumping the main looper each time. Unlike idleUntil, it fails
		// the test if the condition still does not hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupted sleep becomes a test failure instead of a checked exception.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}

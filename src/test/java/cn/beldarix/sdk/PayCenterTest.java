/*
 * Opens the SDK's pay center from a live game activity through payFor and checks what it shows,
 * how it closes, and that empty pay data shows an error dialog instead. Every case goes through
 * open, which first clears the static ShoppingCartActivity.mDialog and the shadow dialog record,
 * so a dialog left by an earlier call cannot pass for the new one.
 */
package cn.beldarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.beldarix.sdk.view.TitleBarView;

import com.alletia.zswz.R;
import com.tq.env.ActivityMain;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {
	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	/** The pay center shows name, goods, money and the three pay methods; close and Back close it. */
	@Test
	public void payForShowsPayCenterAndClosesIt() throws Exception {
		Dialog cart = open("Gold", "5", "tom");
		View shown = cart.getWindow().getDecorView();
		assertEquals("tom", text(shown, R.id.text_username));
		assertEquals("Gold", text(shown, R.id.text_goods_name));
		// The money string 5 is shown as 5.0, so the pay center reads it as a number before
		// display rather than echoing it.
		assertEquals("5.0", text(shown, R.id.money));
		assertEquals("Pay center", ((TitleBarView) cart.findViewById(R.id.titleBar)).textView.getText().toString());
		ListView methods = cart.findViewById(R.id.payMethod);
		assertEquals(3, methods.getAdapter().getCount());
		int[] icons = {R.drawable.wechat, R.drawable.alipay, R.drawable.unionpay};
		String[] rows = {"WeChat Pay|Pay with a WeChat account", "Alipay|Pay with an Alipay account",
				"UnionPay|Pay with a UnionPay card"};
		for (int i = 0; i < 3; i++) {
			// Rows are taken straight from the adapter, so the check does not wait for the list to
			// be laid out.
			View row = methods.getAdapter().getView(i, null, methods);
			assertEquals(rows[i], text(row, R.id.payName) + "|" + text(row, R.id.payDesc));
			ImageView icon = row.findViewById(R.id.payIcon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		((TitleBarView) cart.findViewById(R.id.titleBar)).btn_right.performClick();
		assertFalse(cart.isShowing());

		cart = open("Gold", "5", "tom");
		cart.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(cart.isShowing());
	}

	/** Empty goods, money or name shows the pay-data error instead of the pay center. */
	@Test
	public void emptyPayDataShowsError() throws Exception {
		String[][] cases = {{"", "5", "tom"}, {"Gold", "", "tom"}, {"Gold", "5", ""}};
		for (String[] c : cases) {
			// Null means mDialog was never set, so the dialog that open waited for is the error
			// dialog, read next.
			assertNull(open(c[0], c[1], c[2]));
			Dialog error = ShadowDialog.getLatestDialog();
			assertTrue(text(error.getWindow().getDecorView(), R.id.customFrameMsg).contains("Payment data is invalid"));
		}
	}

	/** Calls payFor as the game would, waits for its UI work, and returns the pay center dialog or null. */
	private Dialog open(String goods, String money, String name) throws Exception {
		ShoppingCartActivity.mDialog = null;
		ShadowDialog.reset();
		MotonSDK.getInstance(game).payFor(game, goods, money, name, new JSONObject());
		// Bounded at 200 rounds of 10 ms, about two seconds. Idling the main looper runs posted UI
		// work, and the loop stops at the first dialog of either kind.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShoppingCartActivity.mDialog;
	}

	/**
	 * Throws, failing the test, if id is missing under root or is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}

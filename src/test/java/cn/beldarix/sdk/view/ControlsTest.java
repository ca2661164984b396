/*
 * Exercises three custom views inside an activity: CustomListView's keyed rows,
 * ButtonDialogBinding's two-button dialog and TitleBarView's parts. List checks read rows back
 * from the inner listview only after idling the main looper, because row changes appear only once
 * posted work has run.
 */
package cn.beldarix.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alletia.zswz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Returns the text view of the i-th child row. The idle comes first so that pending adds and
	 * removes are applied.
	 */
	private TextView row(CustomListView list, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) list.listview.getChildAt(i).findViewById(R.id.pay_text_way);
	}

	@Test
	public void customListViewAddsReplacesRemovesAndClears() {
		CustomListView list = new CustomListView(act, Robolectric.buildAttributeSet().build());
		act.setContentView(list);
		list.add(1, "first");
		list.add(2, "second", R.drawable.alipay, 0);
		list.add(3, "third");
		// Key 1 is already present, so its row is dropped and the new text is appended. The rows
		// become second, third, again, still three.
		list.add(1, "again");
		// The row added with a drawable ends up at index 0. Its drawable sits in the start slot
		// only, and its text takes bulue_color.
		TextView second = row(list, 0);
		assertEquals(3, list.listview.getChildCount());
		assertEquals("second", second.getText().toString());
		assertEquals(act.getResources().getColor(R.color.bulue_color), second.getCurrentTextColor());
		assertNotNull(second.getCompoundDrawables()[0]);
		assertNull(second.getCompoundDrawables()[2]);
		assertEquals("again", row(list, 2).getText().toString());
		// Removing key 3 shifts again up to index 1.
		list.remove(3);
		assertEquals("again", row(list, 1).getText().toString());
		assertEquals(2, list.listview.getChildCount());
		list.clear();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.listview.getChildCount());

		// built in code with a context alone
		CustomListView coded = new CustomListView(act);
		act.setContentView(coded);
		coded.add(1, "coded");
		assertEquals("coded", row(coded, 0).getText().toString());
	}

	@Test
	public void buttonDialogShowsTextsAndEachButtonRespondsAndCloses() {
		final StringBuilder said = new StringBuilder();
		ButtonRespond respond = new ButtonRespond() {
			public void buttonLeftRespond() {
				said.append("left ");
			}

			public void buttonRightRespond() {
				said.append("right");
			}
		};
		// The last two strings are the labels of the left and right buttons.
		ButtonDialogBinding dialog = new ButtonDialogBinding(act, respond, "Title", "Message", "Later", "Bind");
		dialog.show();
		assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertEquals("Message", ((TextView) dialog.findViewById(R.id.tv_dialog_massage)).getText().toString());
		assertEquals("Later", ((TextView) dialog.findViewById(R.id.bt_left)).getText().toString());
		dialog.findViewById(R.id.bt_left).performClick();
		assertFalse(dialog.isShowing());
		// The left click dismissed the dialog, so it is shown again to try the right button.
		dialog.show();
		assertEquals("Bind", ((TextView) dialog.findViewById(R.id.bt_right)).getText().toString());
		dialog.findViewById(R.id.bt_right).performClick();
		assertFalse(dialog.isShowing());
		// Each click ran only its own callback, once, in click order.
		assertEquals("left right", said.toString());
	}

	@Test
	public void titleBarTakesItsPartsFromMtBartitle() {
		// The bar is inflated from a layout, so its fields are bound from XML. In this layout the
		// left button reads the cancel string.
		TitleBarView bar = (TitleBarView) LayoutInflater.from(act).inflate(R.layout.mt_password_change, null)
				.findViewById(R.id.titleBar);
		assertEquals(act.getString(R.string.cancel), bar.btn_left.getText().toString());
		assertTrue(bar.btn_left_layout.getChildAt(0) == bar.btn_left && bar.btn_right_layout.getChildAt(0) == bar.btn_right);
		assertTrue(bar.textView.getParent() == bar.layoutMain);
		// built in code with a context alone
		TitleBarView coded = new TitleBarView(act);
		// The title text must sit in layoutMain whichever constructor built the bar.
		assertTrue(coded.textView.getParent() == coded.layoutMain);
	}
}

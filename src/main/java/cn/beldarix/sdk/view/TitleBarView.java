/*
 * Inflates the title-bar layout into this FrameLayout and exposes its main container, left and
 * right buttons, their wrapping layouts and the title text as public fields. Callers set text and
 * listeners on those fields directly. Every id and the layout are resolved by name through
 * Resource.getResId, and each cast assumes the named view has the declared type.
 */
package cn.beldarix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beldarix.sdk.utils.Resource;

import com.alletia.zswz.R;

public class TitleBarView extends FrameLayout {

	public Button btn_left;
	public Button btn_right;
	public TextView textView;
	public LinearLayout btn_right_layout;
	public LinearLayout btn_left_layout;
	public RelativeLayout layoutMain = null;

	public TitleBarView(Context context) {
		// Both constructors share one inflation path, so the fields are set whether the view is
		// built in code or from XML.
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout directly under this frame, which
		// lets the findViewById calls below reach its views.
		mInflater.inflate(Resource.getResId("mt_bartitle", context,
				R.layout.class), this);

		layoutMain = (RelativeLayout) findViewById(Resource.getResId(
				"titleBar_layout", context, R.id.class));

		btn_left = (Button) findViewById(Resource.getResId("titleBar_left",
				context, R.id.class));
		btn_right = (Button) findViewById(Resource.getResId("titleBar_right",
				context, R.id.class));
		btn_right_layout = (LinearLayout) findViewById(Resource.getResId(
				"titleBar_right_layout", context, R.id.class));

		textView = (TextView) findViewById(Resource.getResId(
				"titleBar_textView", context, R.id.class));
		btn_left_layout = (LinearLayout) findViewById(Resource.getResId(
				"titleBar_left_layout", context, R.id.class));

	}

}

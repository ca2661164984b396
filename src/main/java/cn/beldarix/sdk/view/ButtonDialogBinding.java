/*
 * Shows a modal two-button dialog whose style, layout and child view ids are looked up by name
 * through Resource.getResId at runtime. Both constructors apply the style, set the content view
 * and then call initView. initView fills the view fields, so it must run before any setter; the
 * second constructor also fills the title, message and button texts at once. A tap on either
 * button cancels the dialog first and then calls the matching ButtonRespond method, while taps
 * outside the dialog do nothing.
 */
package cn.beldarix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.beldarix.sdk.utils.Resource;

import com.alletia.zswz.R;

public class ButtonDialogBinding extends Dialog implements View.OnClickListener {

	private Context context;
	private ButtonRespond respond;
	private TextView tvDialogtitle, tvDialogMessage;
	private Button btLeft, btRight;

	public ButtonDialogBinding(Context context, ButtonRespond buttonRespond) {
		// The name "custom_dialog" is resolved once against R.style for the theme and again
		// against R.layout for the content, so both resources must exist under that name.
		super(context, Resource.getResId("custom_dialog", context,
				R.style.class));
		this.context = context;
		this.respond = buttonRespond;
		// setContentView has to come before initView, since findViewById only finds views in the
		// content that was just set.
		setContentView(Resource.getResId("custom_dialog", context,
				R.layout.class));
		initView();
		// Touches outside are ignored, but the back key can still cancel the dialog, and a cancel
		// that way calls neither respond method.
		setCanceledOnTouchOutside(false);
	}

	public ButtonDialogBinding(Context context, ButtonRespond respond,
			String title, String message, String bt_left, String bt_right) {
		super(context, Resource.getResId("custom_dialog", context,
				R.style.class));
		this.context = context;
		this.respond = respond;
		setContentView(Resource.getResId("custom_dialog", context,
				R.layout.class));
		initView();

		// These fields were filled by initView just above; calling setText before initView would
		// dereference null fields.
		tvDialogtitle.setText(title);
		tvDialogMessage.setText(message);
		btLeft.setText(bt_left);
		btRight.setText(bt_right);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading and reapplying the current attributes leaves them unchanged; the setGravity call
		// below is what centers the window.
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.CENTER);

	}

	@Override
	public void cancel() {
		super.cancel();
	}

	private void initView() {
		tvDialogtitle = (TextView) findViewById(Resource.getResId(
				"tv_dialog_title", context, R.id.class));
		tvDialogMessage = (TextView) findViewById(Resource.getResId(
				"tv_dialog_massage", context, R.id.class));
		btLeft = (Button) findViewById(Resource.getResId("bt_left", context,
				R.id.class));
		btLeft.setOnClickListener(this);
		btRight = (Button) findViewById(Resource.getResId("bt_right", context,
				R.id.class));
		btRight.setOnClickListener(this);

		// Lets a long message scroll inside its TextView rather than stretching the dialog.
		tvDialogMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * 设置首要显示文本值
	 * 
	 * @param resourceId
	 */
	public void setDialogTitle(int resourceId) {
		// The int overloads take a string resource id; an id with no matching string throws
		// Resources.NotFoundException.
		tvDialogtitle.setText(resourceId);
	}

	/**
	 * 设置首要显示文本值
	 * 
	 * @param titleStr
	 */
	public void setDialogTitle(String titleStr) {
		tvDialogtitle.setText(titleStr);
	}

	/**
	 * 设置次要显示文本值
	 * 
	 * @param resourceId
	 */
	public void setDialogMessage(int resourceId) {
		tvDialogMessage.setText(resourceId);
	}

	/**
	 * 设置次要显示文本值
	 * 
	 * @param message
	 */
	public void setDialogMessage(String message) {
		tvDialogMessage.setText(message);
	}

	/**
	 * 设置左按钮文本值
	 * 
	 * @param resourceId
	 */
	public void setLeftButtonText(int resourceId) {
		btLeft.setText(resourceId);
	}

	/**
	 * 设置左按钮文本值
	 * 
	 * @param text
	 */
	public void setLeftButtonText(String text) {
		btLeft.setText(text);
	}

	/**
	 * 设置右按钮文本值
	 * 
	 * @param resourceId
	 */
	public void setRightButtonText(int resourceId) {
		btRight.setText(resourceId);
	}

	/**
	 * 设置右按钮文本值
	 * 
	 * @param text
	 */
	public void setRightButtonText(String text) {
		btRight.setText(text);
	}

	/**
	 * 设置次要显示文本的可见性
	 * 
	 * @param visibility
	 */
	public void setMessageViewVisibility(int visibility) {
		// Expects View.VISIBLE, View.INVISIBLE or View.GONE; GONE also frees the message's space
		// in the layout.
		tvDialogMessage.setVisibility(visibility);
	}

	/**
	 * 设置左边按钮背景
	 * 
	 * @param resid
	 */
	public void setLeftButtonBackground(int resid) {
		btLeft.setBackgroundResource(resid);
	}

	/**
	 * 设置右边按钮背景
	 * 
	 * @param resid
	 */
	public void setRightButtonBackground(int resid) {
		btRight.setBackgroundResource(resid);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved again by name on every click and compared with the clicked view's id; a
		// view matching neither id does nothing. The dialog is already cancelled when the callback
		// runs, so a callback may open another dialog.
		if (id == Resource.getResId("bt_left", context, R.id.class)) {
			this.cancel();
			respond.buttonLeftRespond();
		} else if (id == Resource.getResId("bt_right", context, R.id.class)) {
			this.cancel();
			respond.buttonRightRespond();

		}
	}

}

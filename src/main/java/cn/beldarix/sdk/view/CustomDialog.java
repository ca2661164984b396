/*
 * Static helpers for transient UI: a loading dialog, short toasts and hiding the soft keyboard.
 * ShowDialogLoading builds and shows the dialog and keeps it in the shared static field ad, which
 * HideDialogLoading later dismisses. As a result, Hide only acts on the dialog from the latest
 * Show, and it must follow a Show.
 */
package cn.beldarix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.beldarix.sdk.utils.Resource;

import com.alletia.zswz.R;

public class CustomDialog {

	/**
	 * Holds only the latest loading dialog; each Show overwrites the reference.
	 */
	private static AlertDialog ad;

	public static CustomDialog ShowDialogLoading(Context context, String msg) {
		View customFrame = LayoutInflater.from(context).inflate(
				Resource.getResId("mt_loading_dialog", context,
						R.layout.class), null);
		ad = new AlertDialog.Builder(new ContextThemeWrapper(context,
				Resource.getResId("Theme_Transparent", context,
						R.style.class))).create();
		// The cast requires the image view's background to be an AnimationDrawable; start() begins
		// its frame animation before the dialog appears.
		AnimationDrawable animationDrawable = ((AnimationDrawable) customFrame
				.findViewById(
						Resource.getResId("customFrameLoadImg", context,
								R.id.class)).getBackground());
		animationDrawable.start();
		// 给TextView添加数据
		((TextView) customFrame.findViewById(Resource.getResId(
				"customFrameMsg", context, R.id.class)))
				.setText(context.getString(Resource.getResId("net_now",
						context, R.string.class))
						+ " "
						+ msg
						+ context.getString(Resource.getResId("net_progress",
								context, R.string.class)));
		// Window features must be requested before show(), which is why this precedes setView and
		// show.
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setView(customFrame);

		ad.show();
		// Always returns null, so callers get no handle and must use HideDialogLoading.
		return null;
	}

	public static void HideDialogLoading() {
		new Thread((new Runnable() {
			public void run() {
				ad.dismiss();
			}
		})).start();
	}

	public static void toast(final Activity mActivity, final String message) {
		// Posting to the UI thread lets this be called from any thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideInputSoftBoard(Activity mActivity) {
		((InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						mActivity.getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

}

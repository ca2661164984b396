/*
 * Builds the user-center panel as a full-screen Dialog on top of a host activity rather than as an
 * activity of its own. The constructor stores the activity and at once builds and shows the
 * dialog. The dialog and activity are static, so every instance shares them and the newest
 * constructor call replaces both. Labels come from the cached user name and phone. onClick routes
 * taps to close the panel, open ChangePassword or PhoneChange, or log out through a worker thread
 * that ends by notifying the SDK listener and dismissing the dialog.
 */
package cn.beldarix.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.beldarix.sdk.http.MsdkHttpService;
import cn.beldarix.sdk.model.RequestDataInit;
import cn.beldarix.sdk.model.SaveRequestData;
import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.Resource;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;
import cn.beldarix.sdk.view.TitleBarView;

import com.alletia.zswz.R;

/**
 * 用户中心页面界面，并且提供了注销功能，以及修改密码、修改绑定手机号码的入口
 */
public class GeneralUserCent implements View.OnClickListener {
	private static final String TAG = "MotonSDK";
	
	/**
	 * Static and shared by all instances; only the one-argument constructor sets it, so the
	 * no-argument constructor leaves whatever an earlier instance stored.
	 */
	private static Activity mActivity;
	public static Dialog mDialog;


	private TitleBarView titleBar;
	private TextView now_user;
	private TextView changePhoneNoText;
	private TextView now_user_phone;
	private Button changePassword;
	private Button exitLogin;

	public GeneralUserCent() {
	}

	public GeneralUserCent(Activity activity) {
		mActivity = activity;
		// Keeps the host screen awake; the flag goes on the activity's window, not the dialog's.
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
	}

	private void initView() {
		mDialog = new Dialog(mActivity, Resource.getResId(
				"moton_dialog_style_fullscreen", mActivity, R.style.class));
		mDialog.getWindow().getAttributes().windowAnimations = Resource
				.getResId("dialogAnim", mActivity, R.style.class);
		mDialog.getWindow().setSoftInputMode(

		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(Resource.getResId("mt_users_center", mActivity,
				R.layout.class));
		// Not cancelable, so the system back press does not close it by itself. The key listener
		// below dismisses on back and returns true to consume the key, while other keys return
		// false and pass on.
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag = false;
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					mDialog.dismiss();
					flag = true;
					break;

				default:
					break;
				}
				return flag;
			}
		});
		now_user = (TextView) mDialog.findViewById(Resource.getResId(
				"now_user", mActivity, R.id.class));
		changePhoneNoText = (TextView) mDialog.findViewById(Resource.getResId(
				"changePhoneNoText", mActivity, R.id.class));
		now_user_phone = (TextView) mDialog.findViewById(Resource.getResId(
				"now_user_phone", mActivity, R.id.class));
		changePassword = (Button) mDialog.findViewById(Resource.getResId(
				"ChangePassword", mActivity, R.id.class));
		exitLogin = (Button) mDialog.findViewById(Resource.getResId(
				"exitLogin", mActivity, R.id.class));

		// Underlines the phone link text so it reads as tappable.
		changePhoneNoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		titleBar = (TitleBarView) mDialog.findViewById(Resource.getResId(
				"titleBar", mActivity, R.id.class));
		titleBar.textView.setText(mActivity.getString(Resource.getResId(
				"user_center", mActivity, R.string.class)));
		titleBar.btn_left.setOnClickListener(this);
		titleBar.btn_right.setOnClickListener(this);
		titleBar.btn_left_layout.setOnClickListener(this);
		titleBar.btn_right_layout.setOnClickListener(this);
		// Only the right side of the title bar stays visible, so it is the one visible close
		// control.
		titleBar.btn_left.setVisibility(View.GONE);
		titleBar.btn_left_layout.setVisibility(View.GONE);
		changePassword.setOnClickListener(this);
		changePhoneNoText.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
		// Any exception while reading the cache or setting text is only logged; labels set before
		// it keep their new text.
		try {
		// With a user name, the phone line shows the number, or the no_phone text when the stored
		// phone is empty or "-1", and in that case the link reads binding instead of change.
		// Without a name, the phone fills both the user and phone lines. Example: name "u1" and
		// phone "-1" give now_user + "u1", phone_number + no_phone, and the binding label.
		String phone = SharedPreferencesUtils.getUserPhone(mActivity);
		String username = SharedPreferencesUtils.getUserName(mActivity);
		if(!"".equals(username)){
		now_user.setText(mActivity.getString(Resource.getResId("now_user",
					mActivity, R.string.class)) + username);
			if("".equals(phone)||"-1".equals(phone)){
				changePhoneNoText.setText(mActivity.getString(Resource
						.getResId("phone_change_binding", mActivity,
								R.string.class)));
				now_user_phone.setText(mActivity.getString(Resource.getResId(
						"phone_number", mActivity, R.string.class))
						+ mActivity.getString(Resource.getResId("no_phone",
								mActivity, R.string.class)));
			} else {
				now_user_phone.setText(mActivity.getString(Resource.getResId(
						"phone_number", mActivity, R.string.class))
						+ phone);
				changePhoneNoText.setText(mActivity.getString(Resource
						.getResId("phone_change_title", mActivity,
								R.string.class)));
	}
	
		}else {
			changePhoneNoText.setText(mActivity.getString(Resource.getResId("phone_change_title",
			mActivity, R.string.class)));
			now_user.setText(mActivity.getString(Resource.getResId("now_user",
						mActivity, R.string.class)) + phone);
			now_user_phone.setText(mActivity.getString(Resource.getResId(
					"phone_number", mActivity, R.string.class))
					+ phone);
				}
		} catch (Exception e) {
			MLog.e(TAG, "because of the phone/usrename is error, in GeneralUserCent");
		}
	}

	/**
	 * Runs on a new thread. Local SDK data is cleared only if postLogout returns without throwing,
	 * yet the listener is told of logout and the dialog is dismissed either way.
	 */
	public void logout() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String logoutData = RequestDataInit
						.initLogoutDataJSon(mActivity).toString();
				String logoutResult;
				MLog.d(TAG, logoutData);
				try {
					logoutResult = MsdkHttpService.postLogout(mActivity,
							"LoginOutClient", logoutData);
					SaveRequestData.emptySDKData(mActivity);
					MLog.d(TAG, logoutResult);
				} catch (Exception e) {
					MLog.e(TAG,
							"logout response，The json data parsing error !  "
									+ e.getMessage());
				}
				MotonSDK.getInstance(mActivity).getOnMotonListener().onLogoutSuccess();
				mDialog.dismiss();
			}

		}).start();
	}

	/**
	 * Repeats the title-bar setup from initView but leaves the left button's visibility as it is.
	 */
	public void initTitleBar() {
		titleBar = (TitleBarView) mDialog.findViewById(Resource.getResId(
				"titleBar", mActivity, R.id.class));
		titleBar.textView.setText(mActivity.getString(Resource.getResId(
				"user_center", mActivity, R.string.class)));
		titleBar.btn_left.setOnClickListener(this);
		titleBar.btn_right.setOnClickListener(this);
		titleBar.btn_left_layout.setOnClickListener(this);
		titleBar.btn_right_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resource.getResId("titleBar_left", mActivity, R.id.class)
				|| id == Resource.getResId("titleBar_left_layout", mActivity,
						R.id.class)) {
			mDialog.dismiss();
		} else if (id == Resource.getResId("titleBar_right", mActivity,
				R.id.class)
				|| id == Resource.getResId("titleBar_right_layout", mActivity,
						R.id.class)) {
			mDialog.dismiss();
		} else if (id == Resource.getResId("ChangePassword", mActivity,
				R.id.class)) {
			Intent intent = new Intent();
			intent.setClass(mActivity, ChangePassword.class);
	        // FLAG_ACTIVITY_CLEAR_TOP reuses a ChangePassword already in the task by clearing the
	        // activities above it; the panel closes right after starting it.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			mDialog.dismiss();

		} else if (id == Resource.getResId("exitLogin", mActivity, R.id.class)) {
			// The dialog stays up until the logout thread finishes and dismisses it.
			logout();

		} else if (id == Resource.getResId("changePhoneNoText", mActivity,
				R.id.class)) {

			Intent intent = new Intent();
			intent.setClass(mActivity, PhoneChange.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			mDialog.dismiss();
		}

	}
}

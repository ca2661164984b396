/*
 * Runs the password-recovery screen: the user enters a phone number, requests an SMS code, then
 * submits that code with a new password. onCreate binds the title bar, the input views and the
 * click listeners, and onClick routes each tap to getPhoneCode, recoverPassword, the return to
 * login or the password visibility toggle. A successful code request starts a countdown in which
 * timerRunnable reposts itself on the shared handler every second and sends TIMECHANGE and
 * TIMERCOMPLETE messages that relabel and then re-enable the code button. A successful reset saves
 * the response, notifies the MotonSDK listener, shows a toast and closes the screen.
 */
package cn.beldarix.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.beldarix.sdk.http.HttpHelperListener;
import cn.beldarix.sdk.http.MsdkHttpService;
import cn.beldarix.sdk.model.FormatJSON;
import cn.beldarix.sdk.model.NetConnAvailable;
import cn.beldarix.sdk.model.RequestDataInit;
import cn.beldarix.sdk.model.SaveRequestData;
import cn.beldarix.sdk.utils.Base64Util;
import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.Resource;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;
import cn.beldarix.sdk.utils.StringUtils;
import cn.beldarix.sdk.view.CustomDialog;
import cn.beldarix.sdk.view.TitleBarView;

import com.alletia.zswz.R;

import org.json.JSONObject;

/**
 * 找回密码界面
 * 
 */
public class RecoverPassword extends SDBaseActivity {

	private Button getphoneCodeBtn;
	private Button sureButton;
	private EditText phone;
	private EditText newpwd;
	private EditText phoneCode;
	private CheckBox pwdShow;
	private TitleBarView titleBar;
	/**
	 * Seconds left in the code countdown. It starts at 60, rises by 30 on each code-button click
	 * and is decremented by the timer down to 0, where it stays until the next click.
	 */
	int validTime = 60;// 默认验证时间60秒

	/**
	 * Tracks the password field's visibility instead of reading the checkbox: true means the next
	 * toggle reveals the text.
	 */
	private boolean isShowPwd = true;

	/**
	 * The countdown task currently posted on handler, or null when no countdown runs; it is kept
	 * so a new countdown or the completion message can remove it.
	 */
	private Runnable timerRunnable;

	private static final String PATHCODE = "SMSVerificationCode";
	private static final String PATH = "MobilePhoneResetPassword";
	private static final String TAG = "MotonSDK";
	/**
	 * Message codes sent to handler: TIMECHANGE carries the remaining seconds under the key
	 * "time", and TIMERCOMPLETE ends the countdown.
	 */
	private static final int TIMECHANGE = 200;
	private static final int TIMERCOMPLETE = 300;
	private Context mContext;

	/**
	 * 用于倒计时的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMECHANGE: // 时间变化
				// 提取出剩余时间msg.getData
				int leftTime = msg.getData().getInt("time");
				// The label is the resend_code string followed by the seconds in parentheses, so a
				// leftTime of 59 shows as that text plus "(59s)".
				getphoneCodeBtn.setText(getString(Resource.getResId(
						"resend_code", mContext, R.string.class)) + "("
						+ String.valueOf(leftTime) + "s)"); // 显示剩余时间
				break;
			case TIMERCOMPLETE: // 完成计时
				// Clickable must be restored before setButtonBackground, which picks the drawable
				// from isClickable().
				getphoneCodeBtn.setClickable(true);
				// 重新设置button的背景
				setButtonBackground(getphoneCodeBtn);
				getphoneCodeBtn.setText(getString(Resource.getResId("get_code",
						mContext, R.string.class)));
				// 定时完成
				handler.removeCallbacks(timerRunnable); // 停止计时
				// Clearing the field lets the next timerRunnable() call skip its removal step.
				timerRunnable = null;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before the init calls, because they pass it to the resource and
		// string lookups.
		mContext = this;
		setContentView(Resource.getResId("mt_recover_password", this,
				R.layout.class));
		initTitleBar();
		initView();
		// Listeners are attached last because this dereferences the button and checkbox fields
		// that initView assigns.
		initOnClickListener();
	}

	public void initView() {
		getphoneCodeBtn = (Button) findViewById(Resource.getResId(
				"GetRecoverPhoneCode", this, R.id.class));
		sureButton = (Button) findViewById(Resource.getResId("recoverPhoneBtn",
				this, R.id.class));
		phone = (EditText) findViewById(Resource.getResId("recoverPwdPhone",
				this, R.id.class));
		newpwd = (EditText) findViewById(Resource.getResId("recoverNewPwd",
				this, R.id.class));
		phoneCode = (EditText) findViewById(Resource.getResId(
				"recoverPhoneCode", this, R.id.class));
		pwdShow = (CheckBox) findViewById(Resource.getResId("isShowPassWord",
				this, R.id.class));
	}

	/**
	 * 初始化监听事件
	 */
	public void initOnClickListener() {
		getphoneCodeBtn.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		pwdShow.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏，此标题栏是统一的标题栏实体类
	 */
	public void initTitleBar() {
		titleBar = (TitleBarView) findViewById(Resource.getResId("titleBar",
				this, R.id.class));
		titleBar.textView.setText(getString(Resource.getResId(
				"password_recover", mContext, R.string.class)));
		// All four title bar controls, the left and right buttons and their layouts, lead back to
		// the login screen through onClick.
		titleBar.btn_left.setOnClickListener(this);
		titleBar.btn_left_layout.setOnClickListener(this);
		titleBar.btn_right.setOnClickListener(this);
		titleBar.btn_right_layout.setOnClickListener(this);
	}

	/**
	 * 定时操作runnable
	 */
	private void timerRunnable() {
		// The button stays unclickable for the whole countdown, so taps are ignored until
		// TIMERCOMPLETE restores it.
		getphoneCodeBtn.setClickable(false);
		// 重新设置button的背景
		setButtonBackground(getphoneCodeBtn);
		// Removes any earlier countdown, so two runnables never decrement validTime at the same
		// time.
		if (timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				// 剩余秒数大于0时继续倒计时并显示剩余时间
				if (validTime > 0) {
					validTime--;
					Message msg = handler.obtainMessage();// 获取一个Message对象
					msg.what = TIMECHANGE;// 设置Message对象的标识
					// 保存数据
					Bundle data = new Bundle();
					data.putInt("time", validTime);
					msg.setData(data);
					msg.sendToTarget();// 发送消息
					// 间隔1秒后再执行本Runnable对象
					handler.postDelayed(timerRunnable, 1000);
				} else { // 定时完成
					handler.sendEmptyMessage(TIMERCOMPLETE);
				}
			}
		};
		handler.post(timerRunnable); // 立即开始执行Runnable
	}

	/**
	 * 根据按钮是否可点击设置背景
	 */
	private void setButtonBackground(Button btnView) {
		// The drawable depends only on the current clickable state, so callers must set
		// clickability before calling this.
		if (btnView.isClickable()) {
			btnView.setBackgroundResource(Resource.getResId("button_bg_click",
					mContext, R.drawable.class));
		} else {
			btnView.setBackgroundResource(Resource.getResId("button_get_code",
					mContext, R.drawable.class));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are compared with lookups made at run time, which is why this is an if-else chain
		// and not a switch.
		if (id == Resource.getResId("GetRecoverPhoneCode", this, R.id.class)) {
			// The 30 seconds are added before the phone number is checked. For example, a first
			// click raises 60 to 90, so the countdown runs from 90, and a click rejected for a bad
			// number still adds 30.
			validTime += 30;
			getPhoneCode();
		} else if (id == Resource.getResId("recoverPhoneBtn", this, R.id.class)) {
			recoverPassword();
		} else if (id == Resource.getResId("titleBar_left", this, R.id.class)
				|| id == Resource.getResId("titleBar_left_layout", this,
						R.id.class)
				|| id == Resource.getResId("titleBar_right", this, R.id.class)
				|| id == Resource.getResId("titleBar_right_layout", this,
						R.id.class)) {
			toGoLogin();
		} else if (id == Resource.getResId("isShowPassWord", this, R.id.class)) {
			// 设置密码可视
			if (isShowPwd) {
				newpwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				isShowPwd = false;
			} else {
				newpwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				isShowPwd = true;
			}
		}
	}

	private void toGoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, UserLoginSDK.class);
		startActivity(intent);
		// Finishing after starting login keeps this screen out of the back stack.
		finish();
	}

	/**
	 * 发送请求验证码
	 */
	private void getPhoneCode() {
		String phoneNumber = phone.getText().toString();
		// An invalid number only puts an error on the field; no request is made.
		if (!StringUtils.isPhoneNum(phoneNumber)) {
			phone.setError(phone
					.getResources()
					.getString(
							Resource.getResId("input_phone_number", mContext,
									R.string.class)));
		} else {
			// 构建请求数据
			String sendsmsData = RequestDataInit.initGetPhoneCodeJSon(mContext,
					phoneNumber, "4").toString();
			// The request body is already built at this point, but nothing is sent without a
			// network.
			if (!NetConnAvailable.netAvailable(mContext)) {
				CustomDialog.toast(this, getString(Resource.getResId(
						"net_error", mContext, R.string.class)));
			} else {
				MsdkHttpService httpService = new MsdkHttpService(mContext);
				httpService.doPost(new HttpHelperListener() {
					@Override
					public void onSuccess(String response) {
						// Any exception below, such as a missing Error_code or Error_msg key, is
						// logged by the catch and otherwise ignored, so the user sees nothing.
						JSONObject jsonObj = FormatJSON.instanceJsonObject(response);
						MLog.d(TAG, "RecoverPassword request Data = "
								+ response);
						try {
							if (response != null) {
								// An Error_code of "0" starts the countdown; any other code shows
								// the server's Error_msg as a toast.
								if (jsonObj.getString("Error_code").equals("0")) {// 返回成功
									if ("0".equals(jsonObj
											.getString("Error_code"))) {
										// 成功开始验证码计时
										timerRunnable();
									}
								} else {
									CustomDialog.toast(RecoverPassword.this,
											jsonObj.getString("Error_msg"));
								}
							}

						} catch (Exception e) {
							MLog.e(TAG,
									"RecoverPassword,getPhoneCode response，"
											+ "The json data parsing error !  "
											+ e.getMessage());
						}
					}

					@Override
					public void onFailure(int responseCode) {
						MLog.e(TAG,
								"sendSMSRequest http error code = "
										+ responseCode);
						// An HTTP failure only logs the code and shows the network error; the
						// button and validTime are left as they are.
						CustomDialog.toast(RecoverPassword.this,
								getString(Resource.getResId(
										"net_error", mContext, R.string.class)));
					}
				}, sendsmsData, Base64Util.getBaseToStrUrl(), PATHCODE,
						getString(Resource.getResId("get_code", mContext,
								R.string.class)));
			}
		}
	}

	/**
	 * 找回密码
	 */
	private void recoverPassword() {
		String phoneNumber = phone.getText().toString();
		String newPwdText = newpwd.getText().toString();
		String phoneCodeText = phoneCode.getText().toString();
		// Checks run in the order phone, password, code, and only the first failing field gets an
		// error.
		if (!StringUtils.isPhoneNum(phoneNumber)) {
			phone.setError(phone
					.getResources()
					.getString(
							Resource.getResId("input_phone_number", mContext,
									R.string.class)));
		} else if (StringUtils.isPasswordInvalid(newPwdText)) {
			newpwd.setError(newpwd.getResources().getString(
					Resource.getResId("pwd_illegal", mContext, R.string.class)));
		} else if (!StringUtils.isStringValidateCode(phoneCodeText)) {
			// 验证码规则
			phoneCode.setError(phoneCode.getResources().getString(
					Resource.getResId("input_code_error", mContext,
							R.string.class)));
		} else {// 没问题后网络处理
			// 隐藏输入法软键盘
			CustomDialog.hideInputSoftBoard(this);
			// The keyboard is already hidden here even when no network is available and nothing is
			// sent.
			if (!NetConnAvailable.netAvailable(mContext)) {
				CustomDialog.toast(this, getString(Resource.getResId(
						"net_error", mContext, R.string.class)));
			} else {
				String recoverData = RequestDataInit.initRecoverPwdDataJSon(
						mContext, phoneNumber, newPwdText, phoneCodeText)
						.toString();
				MsdkHttpService httpService = new MsdkHttpService(mContext);
				httpService.doPost(new HttpHelperListener() {
					@Override
					public void onSuccess(String response) {
						JSONObject jsonObj = FormatJSON.instanceJsonObject(response);
						MLog.d(TAG, "logout request Data = "
								+ response);
						try {
							if (response != null) {
								if (jsonObj.getString("Error_code").equals("0")) {// 返回成功
									if ("0".equals(jsonObj
											.getString("Error_code"))) {
										// The success path saves the response, notifies the SDK
										// listener, shows the success toast and then finishes the
										// activity.
										SaveRequestData.saveSDKData(mContext,
												response);
										MotonSDK.getInstance(RecoverPassword.this)
												.getOnMotonListener()
												.onRecoverPasswordSucess();
										CustomDialog
												.toast(RecoverPassword.this,
														getString(Resource
																.getResId(
																		"password_recover_success",
																		mContext,
																		R.string.class)));
										finish();
									}
								} else {
									CustomDialog.toast(RecoverPassword.this,
											jsonObj.getString("Error_msg"));
								}
								// The stored password is cleared whenever a non-null response gets
								// this far, whether its Error_code was "0" or not.
								SharedPreferencesUtils.saveUserPassword(
										mContext, "");
							}

						} catch (Exception e) {
							MLog.e(TAG,
									"logout response，"
											+ "The json data parsing error !  "
											+ e.getMessage());
						}
					}

					@Override
					public void onFailure(int responseCode) {
						MLog.e(TAG, "logout http error code = "
								+ responseCode);
						// On HTTP failure the entered values stay in place, so the user can submit
						// again.
						CustomDialog.toast(RecoverPassword.this,
								getString(Resource.getResId(
										"net_error", mContext, R.string.class)));
					}
				}, recoverData, Base64Util.getBaseToStrUrl(), PATH,
						getString(Resource.getResId("password_recover",
								mContext, R.string.class)));
			}
		}
	}

}

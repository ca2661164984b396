/*
 * A phone registration screen where the user enters a phone number, password and SMS code, asks
 * for a code, and then submits a registration or, when local preferences mark the guest as bound,
 * a binding request. Both buttons share one click listener that calls sendSMSRequest or
 * phoneRegister. Each of these validates input, builds a JSON body through RequestDataInit and
 * posts it with MsdkHttpService. A successful code request starts a countdown: a Runnable on the
 * fragment's Handler lowers the shared validTime once a second and sends messages that relabel and
 * finally re-enable the code button. Views are looked up in onActivityCreated, so both requests
 * rely on it having run first.
 */
package cn.beldarix.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.alletia.zswz.R;

import org.json.JSONObject;

/**
 * 快速注册
 */
public class PhoneFrament extends Fragment {

	private static final String TAG = "MotonSDK";
	/**
	 * Message "what" codes for the handler. TIMECHANGE carries the remaining seconds in its data
	 * bundle under "time", and TIMERCOMPLETE restores the code button.
	 */
	private static final int TIMECHANGE = 200;
	/**
	 * Endpoint paths passed to doPost; phoneRegister picks the register or the binding path from
	 * isHasBinding.
	 */
	private static final String PATHREGISTER = "Register"; // 注册接口
	private static final String PATHBCP = "BlindingClientAccount"; // 绑定接口
	private static final String PATHCODE = "SMSVerificationCode"; // 发送短信接口
	private static final int TIMERCOMPLETE = 300;
	/**
	 * Checkbox that toggles password visibility; isShowPwd starts true, which means the next click
	 * reveals the text.
	 */
	private CheckBox pwdisShow;
	// 显示密码
	private boolean isShowPwd = true;
	private Button getPhoneCode;
	private Button registerPhone;
	// 账号
	private EditText fastPhone;
	// 密码
	private EditText fastPhonePwd;
	// 手机验证码
	private EditText phoneCode;

	/**
	 * Host activity cast to RegisterSDK; mContext points to the same object, and both are null
	 * until onActivityCreated runs.
	 */
	private RegisterSDK mAc;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout id is resolved by name through Resource.getResId, with R.layout.class as the
		// class to search.
		return inflater.inflate(Resource.getResId("mt_fast_register_phone", mAc, R.layout.class), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This cast throws ClassCastException if any activity other than RegisterSDK hosts the
		// fragment.
		mAc = (RegisterSDK) getActivity();
		mContext = mAc;
		// The three input fields come from the view of the activity's fragment at index 1, while
		// the checkbox and buttons come from this fragment's own view, so that fragment's view
		// must already exist here.
		fastPhone = (EditText) mAc.fragments.get(1).getView().findViewById(Resource.getResId("fasPhoneText", mAc, R.id.class));
		fastPhonePwd = (EditText) mAc.fragments.get(1).getView().findViewById(Resource.getResId("fastPhonetPwd", mAc, R.id.class));
		phoneCode = (EditText) mAc.fragments.get(1).getView().findViewById(Resource.getResId("phoneCode", mAc, R.id.class));
		pwdisShow = (CheckBox) getView().findViewById(Resource.getResId("phoneRegisterShowPassword", mAc, R.id.class));
		registerPhone = (Button) getView().findViewById(Resource.getResId("registerPhoneBtn", mContext, R.id.class));
		getPhoneCode = (Button) getView().findViewById(Resource.getResId("GetphoneCode", mAc, R.id.class));
		// 显示隐藏密码操作
		pwdisShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reveals the password with HideReturnsTransformationMethod while it is masked and
				// masks it otherwise, flipping the flag so that clicks alternate.
				if (isShowPwd) {
					fastPhonePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isShowPwd = false;
				} else {
					fastPhonePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isShowPwd = true;
				}
			}
		});
		getPhoneCode.setOnClickListener(buttonClickListener);
		registerPhone.setOnClickListener(buttonClickListener);
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's id is compared with ids resolved from the same names that
			// onActivityCreated used.
			int viewId = v.getId();
			if (viewId == Resource.getResId("GetphoneCode", mAc, R.id.class)) {
				MLog.d(TAG, "点击了获取验证码按钮 ");
				// Adds 30 seconds before the number is even validated. From the initial 60 this
				// gives 90, so the first tick shows 89.
				validTime = validTime + 30;
				sendSMSRequest();
			} else if (viewId == Resource.getResId("registerPhoneBtn", mAc, R.id.class)) {
				MLog.d(TAG, "点击了注册按钮 ");
				phoneRegister();
			}
		}
	};

	/**
	 * 获取验证码按钮样式的控制
	 */
	private void setButtonBackground(Button button) {
		// The drawable follows the current clickable state, so callers must set clickability
		// before calling this.
		if (button.isClickable()) {
			button.setBackgroundResource(Resource.getResId("button_bg_click", mContext, R.drawable.class));
		} else {
			button.setBackgroundResource(Resource.getResId("button_get_code", mContext, R.drawable.class));
		}
	}

	/**
	 * 发送验证码请求
	 */
	private void sendSMSRequest() {
		String phone = fastPhone.getText().toString();
		// An invalid number only marks the field with an error, and no request is sent.
		if (!StringUtils.isPhoneNum(phone)) {
			fastPhone.setError(fastPhone.getResources().getString(Resource.getResId("input_phone_number", mContext, R.string.class)));
		} else {
			final String postJson;
			// The third argument is "1" for a bound account and "2" otherwise.
			if (isHasBinding(mContext)) { // 已绑定的账号
				postJson = RequestDataInit.initGetPhoneCodeJSon(mAc, phone, "1").toString();
			} else {// 未绑定的账号
				postJson = RequestDataInit.initGetPhoneCodeJSon(mAc, phone, "2").toString();
			}

			if (NetConnAvailable.netAvailable(mAc)) {
				MsdkHttpService httpService = new MsdkHttpService(mAc);
				// Posts to the URL from Base64Util.getBaseToStrUrl() with PATHCODE as the path;
				// the last argument is the localized "get_code" string.
				httpService.doPost(new HttpHelperListener() {
					@Override
					public void onSuccess(String responses) {
						// Only Error_code "0" starts the countdown. Any other code shows Error_msg
						// in a toast, and a parsing exception is logged and swallowed, so the
						// button stays clickable.
						JSONObject obj = FormatJSON.instanceJsonObject(responses);
						MLog.d(TAG, "phoneRegister request Data = " + responses);
						try {
							if (responses != null) {
								if (obj.getString("Error_code").equals("0")) {
									if ("0".equals(obj.getString("Error_code"))) {
										// 倒计时控制
										timerRunnable();

									}
								} else {
									CustomDialog.toast(mAc, obj.getString("Error_msg"));
								}
							}
						} catch (Exception e) {
							MLog.e(TAG, "PhoneFrament,sendSMSRequest response，The json data parsing error !  " + e.getMessage());
						}
					}

					@Override
					public void onFailure(int status) {
						MLog.e(TAG, "sendSMSRequest http error code = " + status);
						CustomDialog.toast(mAc, getString(Resource.getResId("net_error", mContext, R.string.class)));
					}
				}, postJson, Base64Util.getBaseToStrUrl(), PATHCODE, mAc.getString(Resource.getResId("get_code", mContext, R.string.class)));
			} else {
				CustomDialog.toast(mAc, getString(Resource.getResId("net_error", mContext, R.string.class)));
			}
		}
	}

	/**
	 * Remaining countdown seconds, shared by the click listener and the timer. It is not reset
	 * when a countdown ends: after one runs down to 0, the next click gives 0 + 30 = 30.
	 */
	int validTime = 60;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMECHANGE:
				// Relabels the button with the "resend_code" text followed by the seconds, for
				// example "(89s)".
				int time = msg.getData().getInt("time");
				getPhoneCode.setText(mAc.getString(Resource.getResId("resend_code", mContext, R.string.class)) + "(" + String.valueOf(time) + "s)");
				break;
			case TIMERCOMPLETE:
				// Re-enables the button before setButtonBackground so that the clickable drawable
				// is chosen. It then restores the label and drops the Runnable so that the next
				// request builds a fresh one.
				getPhoneCode.setClickable(true);
				setButtonBackground(getPhoneCode);
				getPhoneCode.setText(mAc.getString(Resource.getResId("get_code", mContext, R.string.class)));
				handler.removeCallbacks(timerRunnable);
				timerRunnable = null;
				break;
			}
		};

	};
	private Runnable timerRunnable;

	/**
	 * 倒计时器，控制验证码按键状态的显示
	 */
	private void timerRunnable() {
		// Disable first, because setButtonBackground picks the drawable from the clickable state.
		getPhoneCode.setClickable(false);
		setButtonBackground(getPhoneCode);
		// Cancels any running countdown before creating a new one, so that two Runnables never
		// lower validTime together.
		if (timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
			MLog.d(TAG, "定时器关闭 ");
		}
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				// Each tick lowers validTime, reports the new value and reschedules itself one
				// second later. When validTime is already 0, it sends TIMERCOMPLETE and stops
				// rescheduling.
				if (validTime > 0) {
					validTime--;
					android.os.Message message = handler.obtainMessage();
					message.what = TIMECHANGE;
					Bundle bundle = new Bundle();
					bundle.putInt("time", validTime);
					message.setData(bundle);
					message.sendToTarget();
					handler.postDelayed(timerRunnable, 1000); // 一秒后再次执行
				} else {
					handler.sendEmptyMessage(TIMERCOMPLETE);
				}
			}
		};
		handler.post(timerRunnable); // start timer
	}

	/**
	 * 手机注册操作
	 */
	private void phoneRegister() {
		String phone = fastPhone.getText().toString();
		String pwd = fastPhonePwd.getText().toString();
		String code = phoneCode.getText().toString();
		final String postJson;
		String path;
		// Checks run in the order phone, password, code; only the first failing field gets an
		// error, and nothing is sent.
		if (!StringUtils.isPhoneNum(phone)) {
			fastPhone.setError(fastPhone.getResources().getString(Resource.getResId("input_phone_number", mContext, R.string.class)));
		} else if (StringUtils.isPasswordInvalid(pwd)) {
			fastPhonePwd.setError(fastPhonePwd.getResources().getString(Resource.getResId("pwd_illegal", mContext, R.string.class)));
		} else if (!StringUtils.isStringValidateCode(code)) {
			phoneCode.setError(phoneCode.getResources().getString(Resource.getResId("input_code_error", mContext, R.string.class)));
		} else {
			CustomDialog.hideInputSoftBoard(mAc);
			if (NetConnAvailable.netAvailable(mAc)) {
				// A bound guest posts the binding body to BlindingClientAccount, and anyone else
				// posts to Register; both bodies pass an empty string as the second argument.
				if (isHasBinding(mContext)) {
					postJson = RequestDataInit.initBindingDataJSon(mAc, "", pwd, phone, code).toString();
					path = PATHBCP;
				} else {
					postJson = RequestDataInit.initRegisterDataJSon(mAc, "", pwd, phone, code).toString();
					path = PATHREGISTER;
				}
				MsdkHttpService httpService = new MsdkHttpService(mAc);
				httpService.doPost(new HttpHelperListener() {
					@Override
					public void onSuccess(String responses) {
						JSONObject obj = FormatJSON.instanceJsonObject(responses);
						MLog.d(TAG, "phoneRegister request Data = " + responses);
						try {
							if (responses != null) {
								// On "0" the response is stored through SaveRequestData, a success
								// toast is shown, the SDK listener's onRegisterSuccess is called
								// and any running countdown is stopped.
								if (obj.getString("Error_code").equals("0")) {
									if ("0".equals(obj.getString("Error_code"))) {
										// 注册成功，保存用户信息
										SaveRequestData.saveSDKData(mAc, responses);
										CustomDialog.toast(mAc, getString(Resource.getResId("register_success", mContext, R.string.class)));
										MotonSDK.getInstance(mAc).getOnMotonListener().onRegisterSuccess();
										if (timerRunnable != null) {
											handler.removeCallbacks(timerRunnable);
											timerRunnable = null;
										}
									}
								} else {
									CustomDialog.toast(mAc, obj.getString("Error_msg"));
								}
								// Whatever the error code, once Error_code is read without an
								// exception the activity finishes and the saved user password is
								// set to an empty string; a parsing exception skips both steps.
								mAc.finish();
								SharedPreferencesUtils.saveUserPassword(mAc, "");
							}
						} catch (Exception e) {
							MLog.e(TAG, "PhoneFrament response，The json data parsing error !  " + e.getMessage());
						}
					}

					@Override
					public void onFailure(int status) {
						MLog.e(TAG, "PhoneRregister http error code = " + status);
						CustomDialog.toast(mAc, getString(Resource.getResId("net_error", mContext, R.string.class)));
					}
				}, postJson, Base64Util.getBaseToStrUrl(), path, mAc.getString(Resource.getResId("register", mContext, R.string.class)));
			} else {
				CustomDialog.toast(mAc, getString(Resource.getResId("net_error", mContext, R.string.class)));
			}
		}
	}

	/**
	 * 查询本地获取用户是否绑定值
	 */
	private boolean isHasBinding(Context context) {
		boolean isBinding = false;
		try {
			// Returns true only when the stored guest binding equals "1". Any other value, or an
			// exception while reading it, gives false.
			if ("1".equals(SharedPreferencesUtils.getGuestBinding(mAc))) {
				isBinding = true;
			} else {
				isBinding = false;
			}
		} catch (Exception e) {
			MLog.e(TAG, " isHasBinding , get the isBinding  error . SharedPreferences!");
		}
		return isBinding;
	}
}

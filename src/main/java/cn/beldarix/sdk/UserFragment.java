/*
 * Provides the register form inside RegisterSDK, used for both new sign-ups and binding a guest
 * account. onActivityCreated finds the button and checkbox in this fragment's view, but finds the
 * name and password fields in the view of the activity's first fragment. It then wires a show/hide
 * password toggle and the submit handler. Submit validates the name, then the password, reads the
 * guest binding flag and posts either a bind or a register request. On a zero error code it saves
 * the returned SDK data, notifies the SDK listener and shows the bind reminder dialog.
 */
package cn.beldarix.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import cn.beldarix.sdk.model.RequestDataInit;
import cn.beldarix.sdk.model.SaveRequestData;
import cn.beldarix.sdk.utils.Base64Util;
import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.Resource;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;
import cn.beldarix.sdk.utils.StringUtils;
import cn.beldarix.sdk.view.ButtonDialogBinding;
import cn.beldarix.sdk.view.ButtonRespond;
import cn.beldarix.sdk.view.CustomDialog;

import com.alletia.zswz.R;

import org.json.JSONObject;

/**
 * 账号注册 / 游客绑定
 * 
 */
public class UserFragment extends Fragment {

	/**
	 * 注册账号
	 */
	private Button registerUser;

	private EditText fastUserName;
	private EditText fastUserPwd;
	private CheckBox pwdisShow;
	/**
	 * 显示密码 True ： 下次点击时显示密码 False : 下次点击时隐藏密码
	 */
	private boolean isShowPwd = true;
	/**
	 * Set in onActivityCreated; every resource lookup, request and dialog after that goes through
	 * it.
	 */
	private RegisterSDK mAc;
	private static final String PATHREGISTER = "Register";// 注册
	private static final String PATHBCP = "BlindingClientAccount";
	private static final String TAG = "MotonSDK";
	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		/**
		 * 绑定账号注册的布局
		 */
		return inflater.inflate(
				Resource.getResId("mt_fast_register_user", mAc,
						R.layout.class), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast assumes the host is RegisterSDK, whose fragments list is read just below.
		mAc = (RegisterSDK) getActivity();
		mContext = mAc;
		registerUser = (Button) getView().findViewById(
				Resource.getResId("registerUserBtn", mAc, R.id.class));
		// The inputs come from the view of fragments.get(0), so that fragment must already have
		// created its view, otherwise getView returns null.
		fastUserName = (EditText) mAc.fragments.get(0).getView()
				.findViewById(Resource.getResId("fastUserName", mAc, R.id.class));
		fastUserPwd = (EditText) mAc.fragments.get(0).getView()
				.findViewById(Resource.getResId("fastUsertPwd", mAc, R.id.class));
		fastUserPwd.setCursorVisible(true);
		/**
		 * 切换密码的显示 / 隐藏
		 */
		pwdisShow = (CheckBox) getView().findViewById(Resource.getResId("userRegisterShowPassword", mAc, R.id.class));

		// Each click flips isShowPwd: the first click shows plain text and sets it to false, and
		// the next click masks the password again and sets it to true.
		pwdisShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isShowPwd) {// 点击后显示密码状态
					fastUserPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					isShowPwd = false;
				} else {
					fastUserPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					isShowPwd = true;
				}

			}
		});

		registerUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String username = fastUserName.getText().toString();
				final String password = fastUserPwd.getText().toString();
				// Sent empty because this form has no confirm field.
				String rePassword = "";
				// Checks run in order and stop at the first failure, so each click marks at most
				// one field with an error.
				if (StringUtils.isUserNameInvalid(username)) {
					fastUserName.setError(fastUserName.getResources().getString(Resource.getResId("username_isnull", mContext, R.string.class)));
				} else if (StringUtils.isPasswordInvalid(password)) {
					fastUserPwd.setError(fastUserPwd.getResources().getString(Resource.getResId("pwd_illegal", mContext, R.string.class)));
				} else {
					CustomDialog.hideInputSoftBoard(mAc);// 注册前，隐藏输入键盘

					String isBinding = "";
					/**
					 * 判断是否处于游客未绑定中
					 */
					try {
						// Stays "" if reading fails, which falls through to a normal register
						// request.
						isBinding = SharedPreferencesUtils.getGuestBinding(mAc);
					} catch (Exception e1) {
						MLog.e(TAG, "UserFrament , get the isBinding  error . SharedPreferences!");
					}
					String PATH = "";// 游客绑定 or 注册
					String postJson = "";// 请求数据
					// Only the exact string "1" saved by TouristsUserCenter selects the bind
					// endpoint and payload.
					if ("1".equals(isBinding)) {// 游客绑定
						postJson = RequestDataInit.initBindingDataJSon(mAc,username, password, "", "").toString();
						PATH = PATHBCP;
					} else {// 非游客绑定 ，注册
						postJson = RequestDataInit.initRegisterDataJSon(mAc,
								username, password, rePassword, "").toString();
						PATH = PATHREGISTER;
					}

					// 发送网络请求，进行注册请求
					MsdkHttpService mhs = new MsdkHttpService(mAc);
					mhs.doPost(new HttpHelperListener() {
						@Override
						public void onSuccess(String msg) {
							JSONObject jo = FormatJSON.instanceJsonObject(msg);
							MLog.d(TAG, "userRegister request Data = " + msg);
							try {
								if (msg != null) {
									// If Error_code is missing, getString throws and the catch
									// only logs, which also skips the password clear below; any
									// nonzero code shows the already-registered text, whatever its
									// value.
									if (jo.getString("Error_code").equals("0")) {
										if ("0".equals(jo.getString("Error_code"))) {
											// The whole response text is stored as SDK data before
											// the listener hears of the success and before the
											// reminder opens.
											SaveRequestData.saveSDKData(mAc, msg);
											CustomDialog.toast(mAc, getString(Resource.getResId("register_success", mContext, R.string.class)));
											MotonSDK.getInstance(mAc).getOnMotonListener().onRegisterSuccess();
											reminderBinding();
										}
									} else {
										String alreadyRegister = getString(Resource.getResId("already_register", mContext, R.string.class));
										CustomDialog.toast(mAc, alreadyRegister);
									}
									// Runs after either outcome once a code has been read.
									SharedPreferencesUtils.saveUserPassword(mAc, "");// 清空保存的登录密码
								}
							} catch (Exception e) {
								MLog.e(TAG,"UserFrament response，The json data parsing error !  "+ e.getMessage());

							}

						}

						@Override
						public void onFailure(int msg) {
							// Receives only an integer code, which is logged; the user sees the
							// generic network error toast.
							MLog.e(TAG, "UserRregister http error code = "+ msg);
							CustomDialog.toast(mAc, getString(Resource.getResId("net_error", mContext, R.string.class)));
						}
					}, postJson, Base64Util.getBaseToStrUrl(), PATH, getString(Resource.getResId("register", mContext, R.string.class)));
				}

			}
		});
	}

	/**
	 * 提醒账号绑定（弹出绑定提示）
	 */
	public void reminderBinding() {
		// All four texts are resolved through the fragment's getString, which needs the fragment
		// to still be attached when the request returns.
		String title = getString(Resource.getResId("register_safe", mContext, R.string.class));
		String message = getString(Resource.getResId("reminder_binding", mContext, R.string.class));
		String bt_left = getString(Resource.getResId("next_binding", mContext, R.string.class));
		String bt_right = getString(Resource.getResId("sure_binding", mContext, R.string.class));
		ButtonDialogBinding dialog = new ButtonDialogBinding(mAc,
				new ButtonRespond() {
					@Override
					public void buttonLeftRespond() {
						// 关闭当前页面
						mAc.finish();
					}

					@Override
					public void buttonRightRespond() {
						// Shows the account center dialog on the game's activity, as this one finishes.
						new GeneralUserCent(MotonSDK.getInstance(mAc).getActivity());
						mAc.finish();
					}
				}, title, message, bt_left, bt_right);
		dialog.show();
	}

	/**
	 * This override and the lifecycle overrides after it only call super.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Runs the change-password screen: the activity is the click listener for every control, so all
 * taps arrive in onClick, which hides the keyboard and routes them. The change button calls
 * changePassword. That method checks both fields locally and posts them to ChangeClientPassword.
 * When the reply's Error_code is "0", it caches the new password, tells the SDK listener and
 * closes the screen. The two checkboxes flip their fields between masked and plain text, and every
 * title-bar button just finishes the activity.
 */
package cn.beldarix.sdk;

import android.content.Context;
import android.os.Bundle;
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
 * 密码修改类，用户修改密码
 */
public class ChangePassword extends SDBaseActivity {

	private static final String TAG = "MotonSDK";
	private static final String PATH = "ChangeClientPassword";
	private Context mContext;

	private TitleBarView titleBar;
	private EditText passwordOld;
	private EditText passwordNew;
	private Button passwordChangeBtn;
	private CheckBox isHideO;
	private CheckBox isHideN;
	/**
	 * True while the old-password field is masked; each tap on its checkbox flips it, so the first
	 * tap reveals the text.
	 */
	private boolean isShowPwdold = true;
	private boolean isShowPwdnew = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before initTitleBar, which resolves its title string through mContext.
		this.mContext = this;
		// Every layout, view and string here is fetched by its resource name through
		// Resource.getResId rather than by a direct R field.
		setContentView(Resource.getResId("mt_password_change", this,
				R.layout.class));
		initTitleBar();
		initView();
		// Must come after initView, because it calls setOnClickListener on the view fields
		// initView fills.
		initOnclickListener();
	}

	private void initView() {
		passwordOld = (EditText) this.findViewById((Resource.getResId(
				"passwordOld", this, R.id.class)));
		isHideO = (CheckBox) this.findViewById((Resource.getResId("oldpwd",
				this, R.id.class)));
		isHideN = (CheckBox) this.findViewById((Resource.getResId("newpwd",
				this, R.id.class)));
		passwordNew = (EditText) this.findViewById((Resource.getResId(
				"passwordNew", this, R.id.class)));
		passwordChangeBtn = (Button) this.findViewById((Resource.getResId(
				"passwordChangeBtn", this, R.id.class)));
	}

	private void initOnclickListener() {
		passwordChangeBtn.setOnClickListener(this);
		isHideO.setOnClickListener(this);
		isHideN.setOnClickListener(this);
	}

	/**
	 * 判断新旧密码输入是否合法，提交到服务器，并且返回提示用户，如果修改成功，本地保存新密码
	 */
	private void changePassword() {

		// Both values are trimmed, so leading or trailing spaces never reach the validity check or
		// the request.
		String pwdold = passwordOld.getText().toString().trim();
		String pwdnew = passwordNew.getText().toString().trim();
		// The old password is checked first; if it fails, only that field shows the error, and the
		// new one is not checked until the next tap.
		if (
		 StringUtils.isPasswordInvalid(pwdold)) {
			passwordOld
					.setError(passwordOld
							.getResources()
							.getString(
									Resource.getResId("pwd_illegal", mContext,
											R.string.class)));
		}else if (StringUtils.isPasswordInvalid(pwdnew)) {
			passwordNew
					.setError(passwordNew
							.getResources()
							.getString(
									Resource.getResId("pwd_illegal", mContext,
											R.string.class)));
		}else {
			// pwdnew is read again inside the callback below, so it has to stay effectively final.
			String changePwdData = RequestDataInit.initChangePwdDataJSon(
					mContext, pwdold, pwdnew).toString();
			MsdkHttpService httpService = new MsdkHttpService(mContext);
			// The result comes back through the listener: onSuccess gets the body text and
			// onFailure the HTTP status code; the change-password title string rides along as the
			// last argument.
			httpService
					.doPost(
							new HttpHelperListener() {

								@Override
								public void onSuccess(String response) {
									JSONObject jsonObject = FormatJSON
											.instanceJsonObject(response);
									MLog.d(TAG, "changePassword request Data = "
											+ response);
									if (response != null) {
										try {
											// Only Error_code "0" counts as success and any other
											// code shows the failure toast; a missing key or
											// unparsable body throws into the catch, which only
											// logs and shows nothing to the user.
											if (jsonObject.getString(
													"Error_code").equals("0")) {
												if ("0".equals(jsonObject
														.getString("Error_code"))) {

													// 本地缓存密码
													SharedPreferencesUtils
															.saveUserPassword(
																	mContext,
																	pwdnew);
													CustomDialog
															.toast(ChangePassword.this,
																	ChangePassword.this
																			.getString(Resource
																					.getResId(
																							"password_change_success",
																							mContext,
																							R.string.class)));
													// The SDK listener is reached through the singleton
													// and called without a null check, so interfaceSDK
													// must have set it before this screen runs.
													MotonSDK
															.getInstance(
																	ChangePassword.this)
															.getOnMotonListener()
															.onChangePwdSuccess();
													// Finishing only on success keeps the screen open
													// for another try after a failure.
													finish();
												}

											} else {
												CustomDialog
														.toast(ChangePassword.this,
																getString(Resource
																		.getResId(
																				"password_change_fail",
																				mContext,
																				R.string.class)));
											}
										} catch (Exception e) {
											MLog.e(TAG,
													"changePassword response，The json data parsing error !  "
															+ e.getMessage());
										}
									}
								}

								@Override
								public void onFailure(int httpResponseCode) {
									// Transport failures log the status code and show the same
									// net_error toast as the offline check in onClick.
									MLog.e(
											TAG,
											"changePassword http error code = "
													+ httpResponseCode);
									CustomDialog.toast(
											ChangePassword.this,
											getString(Resource.getResId(
													"net_error",
													ChangePassword.this.mContext,
													R.string.class)));
								}

							}, changePwdData, Base64Util.getBaseToStrUrl(),
							PATH,
							getString(Resource.getResId(
									"password_change_text", mContext,
									R.string.class)));
		}
	}

	public void initTitleBar() {
		titleBar = (TitleBarView) this.findViewById((Resource.getResId(
				"titleBar", this, R.id.class)));
		titleBar.textView.setText(getString(Resource.getResId(
				"password_change_text", mContext, R.string.class)));
		// All four title-bar views, left and right, route to onClick, where each one finishes the
		// activity.
		titleBar.btn_left.setOnClickListener(this);
		titleBar.btn_left_layout.setOnClickListener(this);
		titleBar.btn_right.setOnClickListener(this);
		titleBar.btn_right_layout.setOnClickListener(this);
	}

	/**
	 * 返回到用户中心界面
	 */
	private void backUserCent() {
		 this.finish();
	}

	@Override
	public void onClick(View v) {
		// Runs on every tap before routing, so the keyboard closes even when the tap is a checkbox
		// toggle.
		CustomDialog.hideInputSoftBoard(this);
		// 无网络可用: only the change request needs the network; back and the show-password toggles don't.
		if (!NetConnAvailable.netAvailable(mContext)
				&& v.getId() == Resource.getResId("passwordChangeBtn", this, R.id.class)) {
			CustomDialog.toast(this, getString(Resource
					.getResId("net_error", mContext, R.string.class)));
		} else {
			int id = v.getId();
			// Both sides of the title bar, and their surrounding layouts, act as back.
			if (id == Resource
					.getResId("titleBar_left", this, R.id.class)
					|| id == Resource.getResId(
							"titleBar_left_layout", this,
							R.id.class)
					|| id == Resource
							.getResId("titleBar_right", this, R.id.class)
					|| id == Resource.getResId(
							"titleBar_right_layout", mContext,
							R.id.class)) {
				backUserCent();
			} else if (id == Resource.getResId("passwordChangeBtn",
					this, R.id.class)) {
				changePassword();
			}else if (id == Resource.getResId("oldpwd",
					this, R.id.class)) {
				 // HideReturnsTransformationMethod shows the typed characters and
				 // PasswordTransformationMethod masks them again. For example, the first tap shows
				 // the text and sets the flag to false, and the second tap masks it and sets the
				 // flag back to true.
				 if(isShowPwdold){
					 passwordOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		                isShowPwdold = false;
		            }else{
		            	passwordOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
		                isShowPwdold = true;
		            }
			}else if (id == Resource.getResId("newpwd",
					this, R.id.class)) {
				 if(isShowPwdnew){
					 passwordNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		                isShowPwdnew = false;
		            }else{
		            	passwordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
		                isShowPwdnew = true;
		            }
			}
		}
	}
}

/*
 * Runs the SDK login screen, which signs a user in with a typed name and password or as a guest by
 * posting a JSON body through MsdkHttpService and handling the reply in callbacks. onCreate gets
 * the shared MotonSDK instance, inflates the layout, wires the title bar and fields, and prefills
 * saved credentials. Every click then goes to onClick, which picks the action by comparing the
 * clicked view's id with ids looked up by name. On success the raw reply is saved, the SDK
 * listener gets onLoginSuccess, and the returned Logincount decides between closing and showing a
 * binding prompt.
 */
package cn.beldarix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.beldarix.sdk.view.ButtonDialogBinding;
import cn.beldarix.sdk.view.ButtonRespond;
import cn.beldarix.sdk.view.CustomDialog;
import cn.beldarix.sdk.view.TitleBarView;

import com.alletia.zswz.R;

import org.json.JSONObject;

public class UserLoginSDK extends SDBaseActivity {
	
	private Button loginBtn,fastLogin;
	private Context mContext;
	private TitleBarView titleBar;
	private EditText userName,pwd;
	private CheckBox rememberPwdBox,pwdisShow;
	private TextView unrememberPwd;
	private static final String TAG = "MotonSDK";
	private Button touristslogin;
	/**
	 * True means the next tap on the show-password box reveals the text; false means the next tap
	 * masks it again.
	 */
	private boolean isShowPwd = true;
	//Login interface
	private static final String PATHLOGIN = "Login";
	//Touring login
	private static final String PATHTOUR = "GuestLogin";
	/**
	 * Static, so it is shared by every instance of this screen and is replaced on each onCreate.
	 */
	static MotonSDK motonSDK = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		// Must run before initValue, which reads isUsePhone from motonSDK.
		initData();
		// The layout id is looked up by name, and every findViewById below depends on this layout
		// being set first.
		setContentView(Resource.getResId("mt_activity_login", this, R.layout.class));
		initTitleBar();
		initView();
		initValue();
		loginView();
	}
	
	private void initData() {
		motonSDK = MotonSDK.getInstance((Activity)mContext);
	}

	private void initView() {
		loginBtn = (Button) this.findViewById(Resource.getResId("loginBtn", this, R.id.class));
		fastLogin = (Button) this.findViewById(Resource.getResId("fastloginBtnTo", this, R.id.class));
		touristslogin = (Button) this.findViewById(Resource.getResId("touristsloginBtn", this, R.id.class));
		userName = (EditText) this.findViewById(Resource.getResId("textUserName", this, R.id.class));
		pwd = (EditText) this.findViewById(Resource.getResId("textUserPwd", this, R.id.class));
		pwdisShow = (CheckBox) this.findViewById(Resource.getResId("showPassword", this, R.id.class));
		rememberPwdBox = (CheckBox) this.findViewById(Resource.getResId("mt_rememberPwd", this, R.id.class));
		unrememberPwd = (TextView) this.findViewById(Resource.getResId("unremember_pwd", this, R.id.class));
		// The underline makes the recover-password text read as a link.
		unrememberPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		try{
			String usernameInit=SharedPreferencesUtils.getUserName(mContext);
			String passwordInit=SharedPreferencesUtils.getUserPassword(mContext);
			// Only the stored string "1" turns the remember flag on; any other value leaves the
			// password field empty.
			boolean checkBox="1".equals(SharedPreferencesUtils.getMoIsRemember(this));
			if(checkBox){
				pwd.setText(passwordInit);
				rememberPwdBox.setChecked(true);
			}
			// The saved user name is restored whatever the remember flag says, but only if
			// StringUtils accepts it.
			if(!StringUtils.isUserNameInvalid(usernameInit)){
				userName.setText(usernameInit);
			}
		}catch(Exception e){
			// A failure while reading the saved values is only logged, so the fields stay as the
			// layout left them.
			MLog.e(TAG, "Login, get the username and password  error !SharedPreferences");
		}
	}
	
	private void initValue() {
		boolean isUserPhone = motonSDK.isUsePhone();
		// The recover-password link is shown only when the SDK uses phone numbers, so
		// recoverPassword can only be reached in that mode.
		if(!isUserPhone){
			userName.setHint(R.string.user);
			unrememberPwd.setVisibility(View.GONE);
		}else{
			userName.setHint(R.string.user_or_phone);
			unrememberPwd.setVisibility(View.VISIBLE);

		}
	}

	private void loginView() {
		// All of these listeners are this activity, so every tap ends up in onClick.
		loginBtn.setOnClickListener(this);
		fastLogin.setOnClickListener(this);
		touristslogin.setOnClickListener(this);
		pwdisShow.setOnClickListener(this);
		unrememberPwd.setOnClickListener(this);
	}
	/**
	 * Quick registration
	 */
	private void fastLogin(){
		// Stores an empty guest-binding value, whereas the bind prompt stores "1", so the two ways
		// into RegisterSDK leave different flags behind.
		SharedPreferencesUtils.saveGuestBinding(this, "");
		Intent intent = new Intent();
		intent.setClass(this, RegisterSDK.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Retrieve Password
	 */
	private void recoverPassword(){
		Intent intent = new Intent();
		intent.setClass(this, RecoverPassword.class);
		startActivity(intent);
		finish();
	}
	
	private void touristslogin() {
		// When the network is down, only a toast is shown and no request is sent.
		if (!NetConnAvailable.netAvailable(mContext)) {
			CustomDialog.toast(this, getString(Resource.getResId("net_error", mContext,
					R.string.class)));
		} else {
			// A guest login sends empty name, password and third argument.
			String json = RequestDataInit.initLoginDataJSon(mContext, "", "","").toString();
			MsdkHttpService httpService = new MsdkHttpService(mContext);
			httpService.doPost(new HttpHelperListener() {
				
				@Override
				public void onSuccess(String json) {
					JSONObject jsonObject = FormatJSON.instanceJsonObject(json);
					MLog.d(TAG, "touristslogin request Data = " + json);
					if (null != json) {
						try {
							if (jsonObject.getString("Error_code").equals("0")) {
								if("0".equals(jsonObject.getString("Error_code"))){
									JSONObject jsonResult =FormatJSON.instanceJsonObject(jsonObject.getString("Result_data"));
									// On every fifth login the guest is asked to bind an account; otherwise the screen closes
									if (jsonResult.has("Logincount")) {
										String strLoginCount = jsonResult.getString("Logincount");
										// Logincount is parsed as a double and truncated, so "10"
										// and "10.0" both give 10, which shows the prompt, while
										// "7" closes the screen. If the key is missing, neither
										// branch runs and the screen stays open.
										double loginCount = Double.parseDouble(strLoginCount);
										int logins = (int) loginCount;
										if(logins > 0 && logins%5 == 0){
											reminderBinding();
										}else{
											finish();
										}
									}
								}
								// finish() does not return from this method, so the reply is still
								// saved and the listener still notified after the close or the
								// prompt.
								SaveRequestData.saveSDKData(mContext, json);
								CustomDialog.toast(
										UserLoginSDK.this,
										getString(Resource.getResId("login_success", mContext, R.string.class)));
								(MotonSDK.getInstance(UserLoginSDK.this))
										.getOnMotonListener().onLoginSuccess();
								// Clears any stored password after a guest login.
								SharedPreferencesUtils.saveUserPassword(mContext, "");
							} else {
								// Any Error_code other than "0" shows the wrong-credentials toast.
								CustomDialog.toast(
										UserLoginSDK.this,
										getString(Resource.getResId("user_pwd_incorrect", mContext, R.string.class)));
							}
						} catch (Exception e) {
							// A parse failure is only logged; the user gets no toast.
							MLog.e(TAG, "touristslogin response，The json data parsing error !  "+e.getMessage());
						}
					}
				}
				
				// http status failure
				@Override
				public void onFailure(int statusCode) {
					// Any failed HTTP status shows the network-error toast.
					MLog.e(TAG, "touristslogin http error code = "
							+ statusCode);
					CustomDialog.toast(UserLoginSDK.this, getString(Resource.getResId("net_error", mContext, R.string.class)));
				}
			}, json, Base64Util.getBaseToStrUrl(), PATHTOUR,mContext.getString(Resource.getResId("loading_login_text", mContext, R.string.class)));
		}
	}
	
	/**
	 * Analog traveler binding prompts 
	 */
	private void reminderBinding() {
		new ButtonDialogBinding(UserLoginSDK.this,
				new ButtonRespond() {
					
					@Override
					public void buttonRightRespond() {
						// Choosing to bind stores the guest-binding value "1" before opening
						// RegisterSDK; the left button only closes the screen.
						SharedPreferencesUtils.saveGuestBinding(mContext, "1");
						Intent intent = new Intent();
						intent.setClass(UserLoginSDK.this,
								RegisterSDK.class);
						startActivity(intent);
						finish();
							
					}
					
					@Override
					public void buttonLeftRespond() {
						finish();
					}
				}).show();
	}
	
	private void loginPhoneBinding() {
		String title = getString(Resource.getResId("register_safe",
				mContext, R.string.class));
		String message = getString(Resource.getResId("reminder_binding", mContext, R.string.class));
		String bt_left = getString(Resource.getResId("next_binding", mContext, R.string.class));
		String bt_right = getString(Resource.getResId("sure_binding", mContext, R.string.class));
		 // Unlike the guest prompt, this dialog gets its title, message and button texts looked up
		 // by name.
		 new ButtonDialogBinding(UserLoginSDK.this,
					new ButtonRespond() {
				
				@Override
				public void buttonRightRespond() {
					// GeneralUserCent is built with the SDK's stored activity rather than this
					// screen, which then finishes.
					new GeneralUserCent(motonSDK.getActivity());
					finish();
						
				}
				
				@Override
				public void buttonLeftRespond() {
					finish();
				}
			}, title, message, bt_left, bt_right).show();
	}
	
	//Login
	private void LoginSDK(){
		if(!NetConnAvailable.netAvailable(mContext)){
			CustomDialog.toast(this, getString(Resource.getResId("net_error", mContext, R.string.class)));
		}else{
			// These are final so the callback can store the typed password after success.
			final String username = userName.getText().toString();
			final String password = pwd.getText().toString();
			//Illegal user name detection
			if(StringUtils.isUserNameInvalid(username)){
				String errorStr = userName.getResources().getString(Resource.getResId("username_isnull", mContext, R.string.class));
				// The error text is wrapped in an HTML font tag so it shows in that colour.
				userName.setError(Html.fromHtml("<font color=#1ab6f1>"+errorStr+"</font>"));
			//Detection illegal password
			}else if(StringUtils.isPasswordInvalid(password)){
				pwd.setError(pwd.getResources().getString(Resource.getResId("pwd_illegal", mContext, R.string.class)));
			}else{
				String json = RequestDataInit.initLoginDataJSon(mContext, username,password,"").toString();
				MsdkHttpService httpService = new MsdkHttpService(mContext);
				httpService.doPost(new HttpHelperListener() {
					
					@Override
					public void onSuccess(String json) {
						JSONObject jsonObject = FormatJSON.instanceJsonObject(json);
						MLog.d(TAG, json);
						try {
							if (null != json) {
								if (jsonObject.getString("Error_code").equals("0")) {
									SaveRequestData.saveSDKData(mContext, json);
									// The remember box is read when the reply arrives, not when
									// the button was tapped.
									if(rememberPwdBox.isChecked()){
										SharedPreferencesUtils.saveMoIsRemember(mContext, "1");
										SharedPreferencesUtils.saveUserPassword(mContext, password);
									}else{
										SharedPreferencesUtils.saveMoIsRemember(mContext, "");
										SharedPreferencesUtils.saveUserPassword(mContext, "");
									}
									CustomDialog.toast(
											UserLoginSDK.this,
											getString(Resource.getResId("login_success", mContext, R.string.class)));
									(MotonSDK.getInstance(
											UserLoginSDK.this))
											.getOnMotonListener().onLoginSuccess();
									String hasPhone = SharedPreferencesUtils
											.getUserPhone(mContext);
									JSONObject jsonResult = FormatJSON
											.instanceJsonObject(jsonObject
													.getString("Result_data"));
									// On every fifth login of an account without a bound phone it is asked to bind one;
									// otherwise the screen closes
									if (jsonResult.has("Logincount")) {
										String strLoginCount = jsonResult
												.getString("Logincount");
										double loginCount = Double.parseDouble(strLoginCount);
										int logins = (int) loginCount;
										// Example: Logincount "15" with no valid stored phone
										// gives 15 > 0 and 15 % 5 == 0, so the bind prompt opens.
										// "0" fails the first test and closes the screen, and a
										// valid phone number always closes it. The toast and
										// listener have already run.
										if (!(loginCount > 0) || logins % 5 != 0 || StringUtils.isPhoneNum(hasPhone)) {
											finish();
										} else {
											loginPhoneBinding();
										}
									}
								} else {
									CustomDialog.toast(
											UserLoginSDK.this,
											getString(Resource.getResId("user_pwd_incorrect", mContext, R.string.class)));
								}
							}
						} catch (Exception e) {
							// Any parse failure, including a missing Result_data, is only logged.
							MLog.e(TAG, "LoginSDK Data parsing  error");
						}
					}
					
					// http status failure
					@Override
					public void onFailure(int statusCode) {
						MLog.e(TAG, "Login http error code = "
								+ statusCode);
						CustomDialog.toast(UserLoginSDK.this, getString(Resource.getResId("net_error", mContext, R.string.class)));
					}
				}, json, Base64Util.getBaseToStrUrl(), PATHLOGIN,mContext.getString(Resource.getResId("loading_login_text", mContext, R.string.class)));
			}
		}
	}
	
	/**
	 * initialize the title bar
	 */
	public void initTitleBar() {

		titleBar = (TitleBarView) findViewById(Resource.getResId("titleBar", mContext, R.id.class));
		titleBar.textView.setText(getString(Resource.getResId("login_name_title", mContext, R.string.class)));
		// Only the right button is shown, and it and its layout both close the screen through
		// onClick.
		titleBar.btn_left.setVisibility(View.GONE);
		titleBar.btn_right.setOnClickListener(this);
		titleBar.btn_right_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden before any action, even when the tap matches no id below.
		CustomDialog.hideInputSoftBoard(UserLoginSDK.this);
		if(v.getId()==Resource.getResId("loginBtn", mContext, R.id.class)){
			LoginSDK();
		}else if(v.getId()==Resource.getResId("fastloginBtnTo", mContext, R.id.class)){
			fastLogin();
		}else if(v.getId()==Resource.getResId("titleBar_right", mContext, R.id.class)){
			finish();
		}else if(v.getId()==Resource.getResId("titleBar_right_layout", mContext, R.id.class)){
			finish();
		}else if(v.getId()==Resource.getResId("unremember_pwd", mContext, R.id.class)){
			recoverPassword();
		}else if(v.getId()==Resource.getResId("touristsloginBtn", mContext, R.id.class)){
			touristslogin();
		}else if(v.getId()==Resource.getResId("showPassword", mContext, R.id.class)){
			// Switches between showing and masking the password with each tap.
			if(isShowPwd){
				pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isShowPwd = false;
			}else{
				pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isShowPwd = true;
			}
		}
	}
}

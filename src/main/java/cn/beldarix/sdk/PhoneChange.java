/*
 * Runs a screen for binding or changing the account's phone number: the user enters a new number,
 * asks for an SMS code, then submits the number, password and code. Both the code request and the
 * change request post JSON built by RequestDataInit through MsdkHttpService, and read Error_code
 * from the reply, where "0" counts as success. A successful code request starts a one-second
 * countdown that runs through the handler and keeps the code button disabled until it reaches
 * zero. Once a change reply is read, the screen reopens the account center and finishes; a
 * successful change also saves the reply and notifies the SDK listener.
 */
package cn.beldarix.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class PhoneChange extends SDBaseActivity {
	private Context mContext;
	private TitleBarView titleBar;
	private EditText inputPhoneNew,changePhonePassword,phoneCodeSms;
	private Button getphoneCodeBtn,sureChangePhone;
	private static final String TAG = "MotonSDK";
	private CheckBox pwdShow;
	private final static String PATHCODE = "SMSVerificationCode";
	private static final String PATH = "BlindingClientPhone";
	
	private static final int TIMECHANGE = 200;
	private static final int TIMERCOMPLETE = 300;
	/**
	 * Seconds left on the code-button countdown. Each code-button click adds 30, and only the
	 * countdown lowers it, so the first click starts at 90 and the first tick shows 89s. After a
	 * finished countdown the value is 0, so the next click starts at 30.
	 */
	int validTime=60;
	private Runnable timerRunnable;
	/**
	 * True while the password field is masked, so the next toggle click reveals it.
	 */
	private boolean isShowPwd = true;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMECHANGE:
				int time = msg.getData().getInt("time");
				getphoneCodeBtn.setText(getString(Resource.getResId("resend_code", mContext, R.string.class))
						+"("+String.valueOf(time)+"s)");
				break;
			case TIMERCOMPLETE:
				// Clickable is set before setButtonBackground because that method picks the
				// drawable from the button's current clickable state.
				getphoneCodeBtn.setClickable(true);
				setButtonBackground(getphoneCodeBtn);
				getphoneCodeBtn.setText(getString(Resource.getResId("get_code", mContext, R.string.class)));
				handler.removeCallbacks(timerRunnable);
				timerRunnable=null;
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(Resource.getResId("mt_phone_change", this, R.layout.class));
		// initTitleBar must run before initView, because initView sets text on titleBar.
		initTitleBar();
		initView();
	}
	/**
	 * Binds the fields and routes the toggle and both buttons to onClick. The title reads as a
	 * change when a valid phone is already stored, and as a binding otherwise. An exception while
	 * reading the stored phone is swallowed and leaves the title as laid out.
	 */
	private void initView() {
		inputPhoneNew = (EditText)findViewById(Resource.getResId("phone", this, R.id.class));
        getphoneCodeBtn = (Button)findViewById(Resource.getResId("GetphoneSmsCode", this, R.id.class));
        phoneCodeSms  = (EditText)findViewById(Resource.getResId("smscode", this, R.id.class));
        changePhonePassword = (EditText)findViewById(Resource.getResId("password", this, R.id.class));
        sureChangePhone = (Button)findViewById(Resource.getResId("suerChangePhone", this, R.id.class));
        pwdShow = (CheckBox)findViewById(Resource.getResId("isShowPassword", this, R.id.class));
        pwdShow.setOnClickListener(this);
        
        getphoneCodeBtn.setOnClickListener(this);
        sureChangePhone.setOnClickListener(this);
        try{
            String phone = SharedPreferencesUtils.getUserPhone(mContext);
            if(StringUtils.isPhoneNum(phone)){
            	titleBar.textView.setText(getString(Resource.getResId("phone_change_title", mContext, R.string.class)));
		    }else{
		    	titleBar.textView.setText(getString(Resource.getResId("phone_change_binding", mContext, R.string.class)));
		    }
        }catch(Exception e){
        	
        }
	}
	public void initTitleBar() {
		titleBar = (TitleBarView)findViewById(Resource.getResId("titleBar", this, R.id.class));
		titleBar.btn_left.setOnClickListener(this);
		titleBar.btn_right.setOnClickListener(this);
		titleBar.btn_left_layout.setOnClickListener(this);
		titleBar.btn_right_layout.setOnClickListener(this);
	}
	
	//修改手机号
	private void changePhone(){
		//网络连接不可用
		if (!NetConnAvailable.netAvailable(mContext)) {
			CustomDialog.toast(PhoneChange.this, getString(Resource.getResId("net_error", mContext, R.string.class)));
			return ;
		}
		// Inputs are trimmed here, while getPhoneCode reads the number untrimmed.
		final String phone = inputPhoneNew.getText().toString().trim();
		String password =changePhonePassword.getText().toString().trim();
		String smsCode = phoneCodeSms.getText().toString().trim();
		//手机号输入有误
		if(!StringUtils.isPhoneNum(phone)){
			inputPhoneNew.setError(inputPhoneNew.getResources().getString(Resource.getResId("phone_input_error", mContext, R.string.class)));
			return ;
		}
		//密码不合法
		if(StringUtils.isPasswordInvalid(password)){
			changePhonePassword.setError(changePhonePassword.getResources().getString(Resource.getResId("pwd_illegal", mContext, R.string.class)));
			return ;
		}
		//验证码输入有误
		if(!StringUtils.isStringValidateCode(smsCode)){
			phoneCodeSms.setError(phoneCodeSms.getResources().getString(Resource.getResId("input_code_error", mContext, R.string.class)));
			return ;
		}
		// Validation stops at the first bad field and sets an error only on that field; nothing is
		// sent until all three checks pass.
		String changePhoneData = RequestDataInit.initChangePhoneDataJSon(PhoneChange.this, phone, password, smsCode).toString();
		MsdkHttpService httpService = new MsdkHttpService(mContext);
		httpService.doPost(new HttpHelperListener() {
			@Override
			public void onSuccess(String apiResponse) {
				JSONObject jsonObject = FormatJSON.instanceJsonObject(apiResponse);
				MLog.d(TAG, "changePhone request Data = "+ apiResponse);
				try {
					if( null != apiResponse){	
						// JSONObject.getString throws when a key is missing. That lands in the
						// catch below, which skips the return to the account center and leaves
						// this screen open.
						if(jsonObject.getString("Error_code").equals("0")&&"0".equals(jsonObject.getString("Error_code"))){
								SaveRequestData.saveSDKData(mContext, apiResponse);
							CustomDialog.toast(PhoneChange.this, getString(Resource.getResId("phone_change_success", mContext, R.string.class)));
							// The listener callback fires only after the reply has been saved and
							// the success toast shown.
							MotonSDK.getInstance(PhoneChange.this).getOnMotonListener().onChangePhoneSuccess();
						}else{
							CustomDialog.toast(PhoneChange.this,jsonObject.getString("Error_msg"));
						}
						// Reached for both success and server-reported errors, so the user goes
						// back to the account center either way; onFailure instead keeps this
						// screen open for another try.
						toGeneralUserCent();
					}
					
				} catch (Exception e) {
					MLog.e(TAG, "changePhone response，The json data parsing error !  " + e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int httpResponseCode) {
				MLog.e(TAG, "changePhone http error code = " + httpResponseCode);
				CustomDialog.toast(PhoneChange.this, getString(Resource.getResId("net_error", mContext, R.string.class)));
			}
		}, changePhoneData, Base64Util.getBaseToStrUrl(), PATH,getString(Resource.getResId("phone_change_title", mContext, R.string.class)));	
	}
	/**
	 * Chooses the drawable from the button's clickable state, so every caller sets clickability
	 * before calling this.
	 */
	private void setButtonBackground(Button button){
		if(button.isClickable()){
			button.setBackgroundResource(Resource.getResId("button_bg_click", mContext, R.drawable.class));
		}else{
			button.setBackgroundResource(Resource.getResId("button_get_code", mContext, R.drawable.class));
		}
	}
	/**
	 * Disables the code button and starts the countdown. Any earlier runnable is removed first, so
	 * only one chain reposts itself. Example: with validTime at 90, the first run sends 89 at once
	 * and then one step per second, until a run finds 0 and sends TIMERCOMPLETE.
	 */
	private void timerRunnable(){
		getphoneCodeBtn.setClickable(false);
		setButtonBackground(getphoneCodeBtn);
	    if(timerRunnable!=null){
	    	handler.removeCallbacks(timerRunnable);
	    	timerRunnable = null;
	    }
	    timerRunnable = new Runnable() {
			@Override
			public void run() {
				if (validTime > 0) {
					validTime--;
					Message msg = handler.obtainMessage();
					msg.what = TIMECHANGE;
					Bundle bundle = new Bundle();
					bundle.putInt("time", validTime);
					msg.setData(bundle);
					msg.sendToTarget();
					// Each tick schedules the next one a second later. The chain ends only through
					// the else branch below or through removeCallbacks.
					handler.postDelayed(timerRunnable, 1000);
				} else {
					handler.sendEmptyMessage(TIMERCOMPLETE);
				}
			}
		};
		handler.post(timerRunnable);
	}
	private void toGeneralUserCent() {
		// The account center is a dialog: it is shown again on the game's activity, as this one finishes.
		new GeneralUserCent(MotonSDK.getInstance(this).getActivity());
		// finish() runs right after the account center is created, so this activity does not stay
		// under it.
		finish();
	}

	//发起一个获取验证码的请求
	private void getPhoneCode(){
		//string当前输入的手机号
		String phoneNo = inputPhoneNew.getText().toString();
		if(!StringUtils.isPhoneNum(phoneNo)){
			inputPhoneNew.setError(inputPhoneNew.getResources().getString(Resource.getResId("input_phone_number", mContext, R.string.class)));
			return ;
		}
		// The literal "3" goes to the request builder unchanged. Here the JSON is built before the
		// network check, the reverse of the order in changePhone.
		String sendRequest = RequestDataInit.initGetPhoneCodeJSon(PhoneChange.this, phoneNo,"3").toString();
		
		//网络连接不可用
		if(!NetConnAvailable.netAvailable(mContext)){
			CustomDialog.toast(this, getString(Resource.getResId("net_error", mContext, R.string.class)));
			return ;
		}
		
		MsdkHttpService httpService = new MsdkHttpService(mContext);
		httpService.doPost(new HttpHelperListener() {					
			@Override
			public void onSuccess(String apiResponse) {
				JSONObject jsonObject = FormatJSON.instanceJsonObject(apiResponse);
				MLog.d(TAG, "getPhoneCode request Data = "+ apiResponse);
				try {
					if(apiResponse != null){
						// Only an Error_code of "0" starts the countdown. Any other code shows no
						// toast and leaves the button enabled.
						if(jsonObject.getString("Error_code").equals("0")&&"0".equals(jsonObject.getString("Error_code"))){
							timerRunnable();
						}
					}
				} catch (Exception e) {
					MLog.e(TAG, "GeneralUserCent,getPhoneCode response，The json data parsing error !  " + e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int httpResponseCode) {
				MLog.e(TAG, "sendSMSRequest http error code = " + httpResponseCode);
				// A transport failure leaves the button clickable and starts no countdown, so the
				// user can simply tap again.
				CustomDialog.toast(PhoneChange.this, getString(Resource.getResId("resend_code_error", mContext, R.string.class)));
			}
		}, sendRequest, Base64Util.getBaseToStrUrl(), PATHCODE,getString(Resource.getResId("get_code", mContext, R.string.class)));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// The left title button returns to the account center. The right one only finishes this
		// activity, without reopening the account center.
		if(id == Resource.getResId("titleBar_left", this, R.id.class)|| id == Resource.getResId("titleBar_left_layout", this, R.id.class)){
				toGeneralUserCent();
		}else if(id == Resource.getResId("titleBar_right", this, R.id.class) || id  == Resource.getResId("titleBar_right_layout", mContext, R.id.class)){
			finish();
		}else if(id == Resource.getResId("suerChangePhone", this, R.id.class)){
				changePhone();
		}else if(id == Resource.getResId("GetphoneSmsCode", this, R.id.class)){
			MLog.d(TAG, "点击了获取验证码按钮 ");
				// validTime is raised before the number and the network are checked, so a click
				// rejected by either check still adds 30 seconds to the next countdown.
				validTime += 30;
				getPhoneCode();
		}else if(id == Resource.getResId("isShowPassword", this, R.id.class)){//点击了显示密码按钮
			if(isShowPwd){
				// HideReturnsTransformationMethod shows the password in plain text;
				// PasswordTransformationMethod masks it again.
				changePhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isShowPwd = false;
			}else{
				changePhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isShowPwd = true;
			}
		}
	}
}

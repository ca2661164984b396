/*
 * Shows a full-screen dialog where a guest sees the stored guest account name and can either log
 * out or bind it to a real account. The constructor keeps the screen on and calls initView.
 * initView shows the dialog, fills the name from shared preferences, and wires both buttons and
 * the title bar to onClick. Logout posts to the server on a background thread, clears local SDK
 * data and notifies the SDK listener. Binding saves a flag that UserFragment reads to choose a
 * bind request, then opens RegisterSDK.
 */
package cn.beldarix.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.beldarix.sdk.http.MsdkHttpService;
import cn.beldarix.sdk.model.RequestDataInit;
import cn.beldarix.sdk.model.SaveRequestData;
import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.Resource;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;
import cn.beldarix.sdk.view.CustomDialog;
import cn.beldarix.sdk.view.TitleBarView;

import com.alletia.zswz.R;

/**
 * 点击游客进入游戏，点击绑定账号进入该页面进行注册或登录用户中心
 */
@SuppressLint("Instantiatable")
public class TouristsUserCenter implements View.OnClickListener{

	/**
	 * initView reads the static activity, so the activity is assigned before the call.
	 */
	public TouristsUserCenter(Activity activity) {
		mActivity = activity;
		mActivity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
	}
	/**
	 * 页面根布局
	 */
	public static Dialog mDialog;
	
	private EditText userCenterText;// 登录用户中心
	
	/**
	 * 页面标题栏
	 */
	private TitleBarView titleBar;
	
	
	private Button backloginBtn;
	private Button bindingUserCenter;
	/**
	 * 从别的Activity获得的Activity
	 */
	private static Activity mActivity;
	
	
	private static final String TAG = "MotonSDK";
	/**
	 * Endpoint name passed to postLogout.
	 */
	private static final String PATH="LoginOutClient";

	
	
	/**
	 * Saved as the guest binding flag; UserFragment sends a bind request instead of a register
	 * request only when it reads exactly "1".
	 */
	private static final String BINDING = "1";
	
/**
 * 初始化游客中心显示UI
 */
public void initView() {
		
		mDialog = new Dialog(mActivity, Resource.getResId("moton_dialog_style_fullscreen",mActivity, R.style.class));
		mDialog.getWindow().getAttributes().windowAnimations = Resource.getResId("dialogAnim", mActivity,R.style.class);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(Resource.getResId("mt_user_binding", mActivity, R.layout.class));
		mDialog.setCancelable(false);
		mDialog.show();
		
		// Back is consumed and dismisses the dialog, because setCancelable(false) stops the
		// default back handling.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					mDialog.dismiss();
					return true;
				default:
				}
				return false;
			}
		});
		
		
		userCenterText = (EditText)mDialog.findViewById(Resource.getResId("UserCenterName", mActivity, R.id.class));
		backloginBtn=(Button)mDialog.findViewById(Resource.getResId("backloginBtn", mActivity , R.id.class));
		bindingUserCenter = (Button)mDialog.findViewById(Resource.getResId("binding_account", mActivity , R.id.class));
		
		// If reading the guest account throws, the field stays empty, and pressing bind then only
		// shows the not-bound toast.
		try {
			String username = SharedPreferencesUtils.getGuestaccount(mActivity);
			userCenterText.setText(username);
			
		}catch(Exception e){
			MLog.e(TAG, "TouristsUserCenter, get the username  error !  SharedPreferences");
		}
		
		// Listeners are attached only after the button lookups above, which need the dialog's
		// content view.
		initOnClickListener();
		initTitleBar();
	}




public void initOnClickListener(){
	backloginBtn.setOnClickListener(this);
	bindingUserCenter.setOnClickListener(this);
	
	
}

/**
 * logout 向服务器发送注销请求，清空本地SDK数据并通知注销成功
 */
public void logout(){
	Log.e(TAG, "注销-----------");
	// Runs off the UI thread. Local SDK data is cleared once the post returns, also when it failed
	// (null answer), before the logout listener fires and the dialog is dismissed.
	new Thread(new Runnable(){
		public void run() {
		// The request body is built on the worker thread from the current activity.
		String logoutData = RequestDataInit.initLogoutDataJSon(mActivity).toString();
		MLog.d(TAG,logoutData);
		
		try {

			String response = MsdkHttpService
					.postLogout(mActivity,PATH, logoutData);
			
			SaveRequestData.emptySDKData(mActivity);
			MLog.d(TAG,response);
		} catch (Exception e) {
			MLog.e(TAG,"logout response，The json data parsing error !  "+e.getMessage());
		}
		// The logout listener is invoked on this worker thread rather than the UI thread.
		MotonSDK.getInstance(mActivity).getOnMotonListener().onLogoutSuccess();
		mDialog.dismiss();
		}
	}).start();
	
}




/**
 * initTitleBar 初始化页面的标题
 */
public void initTitleBar(){
	titleBar = (TitleBarView)mDialog.findViewById(Resource.getResId("titleBar", mActivity, R.id.class));
	
	titleBar.textView.setText(mActivity.getString(Resource.getResId("tourists_binding_account", mActivity, R.string.class)));
	
	titleBar.btn_left.setVisibility(View.GONE);
	
	titleBar.btn_right.setOnClickListener(this);
	
	titleBar.btn_right_layout.setOnClickListener(this);
	
}

public void bindingUserCenter(){
	Log.e(TAG, "游客绑定-----------");
	String name = userCenterText.getText().toString();
	// An empty name, for example when no guest account was stored, shows a toast and starts
	// nothing.
	if(!"".equals(name)){
		// The flag is saved before RegisterSDK starts, so UserFragment sees it when the user
		// submits the form.
		SharedPreferencesUtils.saveGuestBinding(mActivity, BINDING);
		Intent intent = new Intent(mActivity, RegisterSDK.class);
		mActivity.startActivity(intent);
	}else {
		CustomDialog.toast(mActivity,mActivity.getString(Resource.getResId("user_not_binding_account", mActivity, R.string.class)));

	}
	
}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are compared by resource name at click time; the three title bar branches all just
		// close the dialog.
		if (id == Resource.getResId("backloginBtn", mActivity, R.id.class)) {
			logout();
			
		}else if (id == Resource.getResId("binding_account", mActivity, R.id.class)) {
			bindingUserCenter();	
			
		}else if (id == Resource.getResId("titleBar_left", mActivity, R.id.class)) {
			mDialog.dismiss();
			
		} else if (id == Resource.getResId("titleBar_right_layout", mActivity, R.id.class)) {
			mDialog.dismiss();
			
		} else if (id == Resource.getResId("titleBar_right", mActivity, R.id.class)) {
			mDialog.dismiss();
			
		}
		
	}

}

/*
 * Hosts a native game engine on Android: the EnvRelay library is loaded, a GameView becomes the
 * content view, and the activity hands itself to RelayNative. Lifecycle callbacks pass pause and
 * resume to the GameView and the background music, and keep the screen wake lock in step with the
 * m_bWakeLock flag that SetLightState sets. A hidden EditText serves for text input: doSetFocus
 * shows it with the soft keyboard, and Enter or Back passes its text to RelayNative.OnInputString.
 * doOpenURL either hands a URL to another app or lays a WebView panel over the game, which the
 * Back key or a close button removes. The UI helpers post their work to the main looper, so they
 * can be called from any thread.
 */
package com.tq.env;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.beldarix.sdk.MotonSDK;

import com.facebook.appevents.AppEventsLogger;
import com.tencent.bugly.TencentBugly;
import com.tq.google.GooglePay;
import com.tq.impt.RelayNative;
import com.tq.util.MLog;
import com.tq.util.ResourceUtil;

import java.lang.reflect.Method;

public class ActivityMain extends Activity
{
	static{
		// Runs once when the class is initialized, so the library is loaded before onCreate or any
		// instance method runs.
		System.loadLibrary("EnvRelay");
	}
	/**
	 *渲染
	 */
	private GameView mGameView = null;
	/**
	 * 进度加载条
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * 监听
	 */
	private MyTouchEventListener mTouchEventListener = null;
	/**
	 * 编辑
	 */
	private EditText mEditText = null;
	/**
	 * 窗口容器
	 */
	private WebView mWebView = null;
	/**
	 * Set to this in onCreate. The posted runnables and dialogs use it as their Context, so it is
	 * null before onCreate.
	 */
	private Activity mActivity = null;
	/**
	 * Non-null only while the web panel is attached. onKeyDown checks it to decide whether Back
	 * goes to the web view or opens the exit dialog.
	 */
	private LinearLayout ll_webview_window = null;
	private boolean m_bIsChecked = false;

	/**
	 * 恒亮
	 */
	private boolean m_bWakeLock = false;
	/**
	 * Holds at most one lock. reqWakeLock and acquireWakeLock create it, and relWakeLock and
	 * releaseWakeLock set it back to null.
	 */
	private PowerManager.WakeLock m_WakeLock = null;
	/**
	 * google pay
	 */
	private GooglePay m_GooglePay = null;
	
	private final String BAIDU_MOBSTAT_APPKEY = "YOUR_BAIDU_MOBSTAT_APPKEY";
	/**
	 * Log
	 */
	public static final String TAG = "TwAndroid";
	/**
	 * The what code that handler turns into a long "google_login_fail" toast. Other codes are
	 * ignored.
	 */
	public static final int LOGIN_FAIL_MSG = 1;
	
	/**
	 * 引擎初始化
	 */
	public static long ResVersion = 0;
	public static String ResType = "";
	public static String ResCopyDir = "";
	public static String strAppKey = "";
	public static String strAppId = "";
	public static String strSdkTypeName = "";
	
	/**
	 * Static, so it is shared by every instance. doSetFocus sets it to true after showing the
	 * keyboard, and Enter or Back resets it.
	 */
	private static boolean m_bKeyBoardOpen = false;
	
	/**
	 * Built on the thread that constructs the activity, so handleMessage runs on that thread's
	 * looper.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case LOGIN_FAIL_MSG:
					Toast
					.makeText(
						mActivity,
						ResourceUtil.getStringId(mActivity, "google_login_fail"),
						Toast.LENGTH_LONG).show();
					break;
			}
		};
	};
	/**
	 * sdk
	 */
	static MotonSDK motonSDK = null;
	/**
	 * Static like motonSDK, so it outlives this activity instance. getGameCenter creates it again
	 * if it is null.
	 */
	static MSdkGameCenter gameCenter = null;
	/**
	 *载入创建
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and the no-title feature are set before setContentView, because Android
		// rejects requestWindowFeature once content has been added.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// 崩溃上报: crash reporting starts with the game screen.
		TencentBugly.initBugly(this);
		
		/**
		 *监听
		 */
		mTouchEventListener = new MyTouchEventListener();
		/**
		 *设置渲染
		 */
		mGameView = new GameView(this);
		setContentView(mGameView);
		mGameView.onResume();
		mActivity = this;
		
		// Kept for onActivityResult, which lets its IAB helper handle purchase results, and for
		// onDestroy, which tears that helper down.
		m_GooglePay = GooglePay.getGooglePayInstance(mActivity);
		// 设置对应的活动
		RelayNative.setActivityMain(this);
		/**
		 * 编辑框
		 */
		mEditText = new EditText(mActivity);
		// Added on top of the GameView and kept INVISIBLE until doSetFocus needs it, so the game
		// surface stays uncovered.
		mActivity.addContentView(mEditText, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mEditText.setVisibility(View.INVISIBLE);
		/**
		 * sdk
		 */
		motonSDK = MotonSDK.getInstance(mActivity);
		gameCenter = MSdkGameCenter.getInstance(mActivity);
	}
	protected void onStart()
	{
		super.onStart();
	}
	/**
	 *解暂停
	 */
	protected void onResume() {
		// onPause always releases the wake lock, so here it is taken again only if SetLightState
		// last asked for the screen to stay on.
		mGameView.onResume();
		RelayNative.resumeBackgroundMusic();
		if(m_bWakeLock == true)
		{
			reqWakeLock();
			
		}
		super.onResume();
	}
	/**
	 *暂停
	 */
	protected void onPause()
	{
		AppEventsLogger.deactivateApp(this);
		mGameView.onPause();		
		RelayNative.pauseBackgroundMusic();
		// Releases only a lock that is still held. onStop calls this again, which does nothing
		// once m_WakeLock is null.
		releaseWakeLock();

		super.onPause();
	}
	/**
	 * 停止
	 */
	protected void onStop()
	{
		//渲染暂停
		if (mGameView != null)
		{
			mGameView.onPause();
		}

		super.onStop();
		
		releaseWakeLock();
	}
	/**
	 * 销毁
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		
		// destory google pay
		m_GooglePay.destoryIabHelper();
		
		//渲染结束
		if (mGameView != null)
		{
			mGameView.onPause();
		}
		RelayNative.pauseBackgroundMusic();
		// relWakeLock releases the lock without checking isHeld, unlike releaseWakeLock.
		relWakeLock();
	}
	
	/**
	 * Fetches the instance lazily if the field is still null, using mActivity as the context.
	 */
	public GooglePay getGooglePay(){
		if(m_GooglePay == null){
			m_GooglePay = GooglePay.getGooglePayInstance(mActivity);
		}
		return m_GooglePay;
	}
	/**
	 *恒亮
	 */
	private void reqWakeLock() {
	    // Releases any existing lock first, so repeated SetLightState(1) calls leave only one lock
	    // held. If newWakeLock throws, the exception is logged and m_WakeLock stays null.
	    if (m_WakeLock != null) {
	    	relWakeLock();
	    }
	    try {
	    	m_WakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
	                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PowerMana");
	    	m_WakeLock.acquire();
	    } catch (Exception e) {
	    	MLog.d(ActivityMain.TAG, "mWakeLock faile,msg: " + e.getMessage());
	    }
	}
	
	private void relWakeLock() {
	    if ( m_WakeLock != null) {
	    	m_WakeLock.release();
	    	m_WakeLock = null;
	    }

	  }
	/**
	 *触摸
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity is passed to MyTouchEventListener, which gives the result.
		return mTouchEventListener.onTouchEvent(event);
	}
	/**
	 *按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Back with the web panel visible steps back through its history. When there is no history
		// left, it hides the panel and detaches it. Unlike the close button, this path does not
		// call RelayNative.OnWebClose and leaves mWebView set. Otherwise Back opens the exit
		// dialog. Keys other than Back return false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (ll_webview_window != null && mWebView != null && mWebView.isShown()) {						
				if (mWebView.canGoBack()) {
						mWebView.goBack();
				} else {
					mWebView.setVisibility(View.INVISIBLE);
					((ViewGroup)ll_webview_window.getParent()).removeView(ll_webview_window);
					ll_webview_window = null;
				}
				return true;
			} else {
				showExitDialog();
				return true;
			}	
		}
		return false;
	}
	
	public MSdkGameCenter getGameCenter(){
		if(gameCenter == null){
			gameCenter = MSdkGameCenter.getInstance(mActivity);
		}
		return gameCenter;
	}
	/**
	 *返回执行
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// The IAB helper sees the result first, and super gets it only when the helper reports
		// that it did not handle it.
		if(m_GooglePay != null && !m_GooglePay.getSIabHelper().handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	/**
	 *进度条加载
	 */
	public void showLoading() {
		// Each call creates a new dialog and replaces the field, so hideLoading cancels only the
		// dialog created most recently. The dialog cannot be cancelled by the user.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog
		.setMessage(getString(ResourceUtil.getStringId(this, "showload_message")));
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	public void hideLoading() {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}
	}

	/**
	 *处理聚焦
	 */
	public void doSetFocus(final String strText, final int nLenLimit,
			final int nKeyboardType) {
		// Views are changed only on the main thread, so all of the work is posted there. nLenLimit
		// is not applied here.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
		
				// Closes a keyboard left open by an earlier request before the field is set up
				// again.
				if(m_bKeyBoardOpen == true){
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					m_bKeyBoardOpen = false;		
					mEditText.setVisibility(View.INVISIBLE);
				}
				
				mEditText.setVisibility(View.VISIBLE);
				//设置输入类型，
				if(1 == nKeyboardType)
				{
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else if(2 == nKeyboardType || 3 == nKeyboardType)
				{
					mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				else
				{
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				
				mEditText.setText(strText);
				
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				// Puts the caret after the preset text. For example, "abc" gives selection index
				// 3.
				mEditText.setSelection(mEditText.length());
				
				
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, 0);
				
				m_bKeyBoardOpen = true;
				
				// Replaces any listener from an earlier call, so each press is handled only once.
				mEditText.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						// Back and Enter both hand the text to native code as final, once per press
						// (on its key down). Returning false lets the key continue its normal handling.
						if (event.getAction() != KeyEvent.ACTION_DOWN) {
							return false;
						}
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
							case KeyEvent.KEYCODE_ENTER:
								// The true flag marks the text as final. The listener still
								// returns false, so Back also goes on to its normal handling.
								RelayNative.OnInputString(mEditText.getText().toString(), true);	
								InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
								m_bKeyBoardOpen = false;
								break;
							}

						return false;
					}
				});

			}

		});
	}
	/**
	 *释放焦点
	 */
	public void doReleaseFocus() {
		// Hides the field and takes away its focusability, but leaves the keyboard state and
		// m_bKeyBoardOpen as they are.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mEditText.setFocusable(false);
				mEditText.setFocusableInTouchMode(false);

				mEditText.setVisibility(View.INVISIBLE);
			}
		});
	}
	/**
	 *弹框退出提示
	 */
	public void showExitDialog(){
		// Posted to the main looper so it can be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(ResourceUtil
						.getStringId(mActivity, "exitdialog_message"));
				builder.setTitle(ResourceUtil.getStringId(mActivity, "exitdialog_title"));
				builder.setPositiveButton(
						ResourceUtil.getStringId(mActivity, "exitdialog_confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Killing the process ends the app at once, so onPause, onStop and
								// onDestroy do not run after confirming.
								android.os.Process
										.killProcess(android.os.Process.myPid());
							}
						});

				builder.setNegativeButton(
						ResourceUtil.getStringId(mActivity, "exitdialog_cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void doOpenURL(final String strURL, final boolean bWindow) {

		// When bWindow is false, the URL goes to an ACTION_VIEW intent, and a parse or launch
		// failure (for example, no app can open it) is only logged. Otherwise the panel is built
		// on the main thread.
		if (bWindow == false) {
			try {
				Uri uri = Uri.parse(strURL);
				Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
				startActivity(viewIntent);
			} catch (Exception e) {
				MLog.e("doOpenURL is error! msg:" + e.getMessage());
			}

		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						ll_webview_window = new LinearLayout(mActivity);	
						LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);	
						
						ll_webview_window.setOrientation(LinearLayout.VERTICAL);
						mWebView = new WebView(mActivity);
						// Height 0 with weight 1 lets the WebView fill all the height the bottom
						// bar leaves free.
						LinearLayout.LayoutParams webviewparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0);
						webviewparams.weight = 1;
						ll_webview_window.addView(mWebView, webviewparams);
						
						// 底部
						LinearLayout linearlayout = new LinearLayout(mActivity);
						LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
						linearlayout.setOrientation(LinearLayout.HORIZONTAL);
						linearlayout.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "bottom_bg"));
						
						// 占位控件
						View view = new View(mActivity);
						// A spacer with width 0 and weight 1 takes up the free width, which pushes
						// the close button to the right end of the bar.
						LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(0,1);
						viewparams.weight = 1;				
						linearlayout.addView(view,viewparams);
						
						// 关闭按钮
						Button closebutton = new Button(mActivity);
						closebutton.setGravity(Gravity.CENTER);
						closebutton.setText(ResourceUtil.getStringId(mActivity, "checkbox_noremind"));
						closebutton.setTextSize(18);
						closebutton.setTextColor(Color.BLACK);
						LinearLayout.LayoutParams closebuttonparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						closebuttonparams.gravity = Gravity.CENTER_VERTICAL;
						closebutton.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "bt_close"));
						
						linearlayout.addView(closebutton,closebuttonparams);
						ll_webview_window.addView(linearlayout,linearlayoutparams);
						
						// Added over the game view and the EditText, filling the window.
						mActivity.addContentView(ll_webview_window,mainparams);
						
						/**
						 * 如果访问的页面中有Javascript，则webview必须设置支持Javascript
						 */
						mWebView.setVisibility(View.VISIBLE);
						mWebView.getSettings().setJavaScriptEnabled(true);
						mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格: 不给滚动条留空间，滚动条覆盖在网页上

						WebSettings webSettings = mWebView.getSettings();
						webSettings.setAllowFileAccess(true);
						webSettings.setBuiltInZoomControls(true);
				
						mWebView.loadUrl(strURL);
						mWebView.setWebChromeClient(new WebChromeClient() {
							public void onProgressChanged(WebView view, int newProgress) {
							}
						});
						
						// Returning true after loading the link here keeps every navigation inside
						// this WebView instead of opening another app.
						mWebView.setWebViewClient(new WebViewClient(){
							public boolean shouldOverrideUrlLoading(WebView view, String url) 
				            {
								view.loadUrl(url);

				                return true;
				            }
						});
						// Detaches the panel, clears both references so onKeyDown treats the panel
						// as gone, and then notifies RelayNative.
						closebutton.setOnClickListener(new View.OnClickListener(){
	
							@Override
							public void onClick(View v) {
								((ViewGroup)ll_webview_window.getParent()).removeView(ll_webview_window);
								ll_webview_window = null;
								mWebView = null;
								
								RelayNative.OnWebClose(1000);
							}
							
						});
					} catch (Exception e) {
						// Any exception while building the panel, including a missing drawable or
						// string, is logged, and the panel is not shown.
						Log.e(TAG, "Get DrawableId is error!,msg: " + e.getMessage());
					}
				}
			});
		}
	}
	/**
	 *请求长亮
	 */
	private void acquireWakeLock() {
		// Does nothing when a lock already exists, unlike reqWakeLock, which replaces it.
		if (m_WakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			m_WakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
			m_WakeLock.acquire();
		}
	}
	/**
	 *卸载长亮
	 */
	private void releaseWakeLock() {

		if (m_WakeLock != null && m_WakeLock.isHeld()) {
			m_WakeLock.release();
			m_WakeLock = null;
		}

	}
	/**
	 * 让屏幕长亮
	 */
	public void SetLightState(int nLightControl) {

		// Any positive value keeps the screen dimmed-on and sets the flag that onResume uses to
		// take the lock again. Zero or a negative value clears the flag and releases the lock.
		if (nLightControl > 0)
		{
			m_bWakeLock = true;
			reqWakeLock();
		} 
		else 
		{
			m_bWakeLock = false;
			relWakeLock();
		}
	}

    @SuppressWarnings("unchecked")
	public String GetUDID() {
    	String device_id = "";
        try {
        	TelephonyManager tm = ( TelephonyManager ) getSystemService( Context.TELEPHONY_SERVICE );
            device_id = tm.getDeviceId();
            if(device_id == null)
            {
            	 Class c = Class.forName("android.os.SystemProperties");
            	 Method get = c.getMethod("get", String.class, String.class);
            	 
            	 device_id = (String)(get.invoke(c, "ro.serialno", "unknown" ));
            }
        } catch (Exception e) {
        	device_id = "unknown";
        }
        
        return device_id;
	}
    
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Returns true only the first time it finds the FIRST flag unset. That call writes false with
	 * a synchronous commit, so every later call returns false until the preferences are cleared.
	 */
	public boolean isFirstStart() {
		boolean enableShow = true;
		SharedPreferences setting = getSharedPreferences("com.onemt.anzswz.ar", MODE_PRIVATE);
		Boolean user_first = setting.getBoolean("FIRST", true);
		if (user_first) {// 第一次
			setting.edit().putBoolean("FIRST", false).commit();
		} else {
			enableShow = false;
		}
		return enableShow;
	}
}

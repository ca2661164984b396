/*
 * Builds a full-screen, non-cancelable payment-selection dialog over the caller's activity from a
 * JSON order. The constructor stores the activity, keeps the screen on, and calls initView.
 * initView shows the dialog, reads money, goods_name, name and mapOptional into fields and labels,
 * and fills a list of three pay channels. initTitleBar then wires the close buttons. The dialog
 * and activity are static, so each new instance replaces those of the previous one. The handler
 * shows a prompt with two dismiss-only buttons when it receives a message whose what is 1.
 */
package cn.beldarix.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.Resource;
import cn.beldarix.sdk.view.PayMethodListItem;
import cn.beldarix.sdk.view.TitleBarView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alletia.zswz.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付选择界面
 * @ClassName: ShoppingCartActivity
 */
public class ShoppingCartActivity implements View.OnClickListener {
	/**
	 * 页面根布局
	 */
	public static Dialog mDialog;
	
	/**
	 * 从上个页面Activity传递过来的 Acivity
	 */
	private static Activity mActivity;
	
	private TitleBarView titleBar;
	
	/**
	 * 支付的方式列表
	 */
	private ListView payMethod;
	
	/**
	 * 应用程序由别的页面穿过来的数据(目前是JSon 类型)
	 */
	private JSONObject jsonObjects;
	
	
	private static final String TAG = "MotonSDK";
	private static final String beeCloudId="YOUR_BEECLOUD_APP_ID";
	
	private static final String beeCloudAppSecret="YOUR_BEECLOUD_APP_SECRET";
	private static final String weiXinAppID="YOUR_WECHAT_APP_ID";
	
	/**
	 * Starts as an empty HashMap in initView and is replaced by the map parsed from the JSON
	 * mapOptional string; it stays empty if an earlier read throws.
	 */
	private Map<String,String> mapOptional = null;
	
	/**
	 * Order amount in hundredths of the JSON money value, for example "5" gives 500; it stays 0
	 * when parsing fails.
	 */
	private int machMoney = 0;
	
    /**
     * 加载对话框
     */
    private ProgressDialog loadingDialog;
    
	private String goodsName = "";
	private String name = "";
	
	private TextView username;
	private TextView goods_name;
	private TextView money;

	// 收到消息后弹出支付提示对话框
	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only what == 1 builds the prompt, and returning true marks every message as handled.
			if (msg.what == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				
				builder.setTitle(mActivity.getString(Resource.getResId("prompt", mActivity, R.string.class))); // 设置窗口标题
				builder.setMessage(mActivity.getString(Resource.getResId("pay_describe", mActivity, R.string.class))); // 设置显示的内容
				
				/**
				 * 按钮1
				 */
				builder.setNegativeButton(Resource.getResId("sure", mActivity, R.string.class), new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				});
				
				
				
			
				/**
				 * 按钮2
				 */
				builder.setPositiveButton(mActivity.getString(Resource.getResId("cancel", mActivity, R.string.class)), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 调用窗口对象的dismiss方法就是关闭窗口
					}
				});
				

				
				AlertDialog alert = builder.create();
				alert.show();
			}

			return true;
		}
	});
	
	/**
	 * 显示支付选择界面
	 * 
	 * @param activity 传递过来的实例化对象
	 * @param jsonObs 传递过来的JSon数据
	 */
	@SuppressLint("Instantiatable")
	public ShoppingCartActivity(Activity activity, JSONObject jsonObs) {
		// Kept in a static field, so initView, the handler and the listeners all read it without
		// needing this instance.
		mActivity = activity;
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		jsonObjects = jsonObs;
		// The order matters: initTitleBar looks up views inside mDialog, which only exists once
		// initView has created it and set its content.
		initView();
		clickListener();
		initTitleBar();
	}
	
	/**
	 * 初始化支付页面
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		// Overwrites the static dialog; every findViewById below goes through it, so its content
		// view must be set before those lookups.
		mDialog = new Dialog(mActivity, Resource.getResId("moton_dialog_style_fullscreen", mActivity, R.style.class));
		mDialog.getWindow().getAttributes().windowAnimations = Resource.getResId("dialogAnim", mActivity, R.style.class);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(Resource.getResId("activity_shopping_cart", mActivity, R.layout.class));
		// Blocks outside touches and the default back handling from closing the dialog; the key
		// listener below closes it on back instead.
		mDialog.setCancelable(false);
		mDialog.show();
		
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Back is consumed and closes the dialog on its first key event; any other key
				// returns false, so the dialog handles it as usual.
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						mDialog.dismiss();
						return true;
					default:
				}
				return false;
			}
		});
		

		
		
		/**
		 *  usernane
		 */
		this.username=(TextView)mDialog.findViewById(Resource.getResId("text_username", mActivity, R.id.class));
		/**
		 *  goodsName
		 */
		this.goods_name=(TextView)mDialog.findViewById(Resource.getResId("text_goods_name", mActivity, R.id.class));
		/**
		 * money
		 */
		this.money = (TextView)mDialog.findViewById(Resource.getResId("money", mActivity, R.id.class));
		/**
		 * mapOptional
		 */
		mapOptional=new HashMap<String, String>();
		Gson gson = new Gson();
		
		// A missing key or bad number jumps to the catch and leaves the later fields and labels
		// unset; for example, money "12.5" fails in Integer.valueOf before goods_name is read.
		try {
			
			String moneys = jsonObjects.getString("money"); 
			
			// Expects a whole-number string: "5" becomes 5 * 100 = 500.
			machMoney = Integer.valueOf(moneys)*100;
			
			goodsName =jsonObjects.getString("goods_name"); 
			
			name = jsonObjects.getString("name"); 
			
			String mapOptionalString = jsonObjects.getString("mapOptional"); 
			
			MLog.d("mapOptionalString-====="+mapOptionalString);
			
			// The nested object arrives as a JSON string, and Gson parses it into a
			// String-to-String map through the TypeToken.
			mapOptional = gson.fromJson(mapOptionalString,  new TypeToken<Map<String, String>>() {}.getType());

			
			// The label is shown as a double, so "5" displays as "5.0".
			double money_text = Double.parseDouble(moneys);
			
			money.setText(money_text+"");
			
			username.setText(name);
			
			goods_name.setText(goodsName);
			
		}catch (Exception e) {
			MLog.e(TAG, " because of the name/goodsName/money/mapOptional is error"+e.getMessage());
		}
		
		
		/**
		 * 将支付方式转成listItem显示在屏幕,用于选择不同的支付渠道
		 */
		payMethod = (ListView)mDialog.findViewById(Resource.getResId("payMethod", mActivity, R.id.class));
		
		// The three arrays are parallel: index i of icons, names and descriptions describes the
		// same channel, and PayMethodListItem pairs them by position.
		Integer[] payIcons = {Resource.getResId("wechat", mActivity, R.drawable.class),Resource.getResId("alipay", mActivity, R.drawable.class),Resource.getResId("unionpay", mActivity, R.drawable.class)};
		String[] payNames = {mActivity.getString(Resource.getResId("weixin_pay", mActivity, R.string.class)),mActivity.getString(Resource.getResId("alipay_pay", mActivity, R.string.class)),mActivity.getString(Resource.getResId("union_pay", mActivity, R.string.class))};
		String[] payDescs = {mActivity.getString(Resource.getResId("weixin_pay_describe", mActivity, R.string.class)),mActivity.getString(Resource.getResId("alipay_pay_describe", mActivity, R.string.class)),mActivity.getString(Resource.getResId("union_pay_describe", mActivity, R.string.class))};
		

		
		PayMethodListItem adapter = new PayMethodListItem(mActivity, payIcons, payNames, payDescs);
		payMethod.setAdapter(adapter);
		
		
		// Indeterminate progress dialog that the back key can cancel; it is only built here.
		loadingDialog = new ProgressDialog(mActivity);
		
		loadingDialog.setMessage(mActivity.getString(Resource.getResId("loadingDialog", mActivity, R.string.class)));
		
		loadingDialog.setIndeterminate(true);
		
		loadingDialog.setCancelable(true);
	}
	
	/**
	 * 注册控件监听，目前无需注册
	 */
	private void clickListener() {
	}
	
	
	/**
	 * initTitleBar 初始化页面的标题
	 */
	private void initTitleBar(){
		
		titleBar = (TitleBarView)mDialog.findViewById(Resource.getResId("titleBar", mActivity, R.id.class));
		
		titleBar.textView.setText(mActivity.getString(Resource.getResId("moton_pay_center", mActivity, R.string.class)));
		
		// The left button is hidden, and both right-side views route to onClick, which closes the
		// dialog.
		titleBar.btn_left.setVisibility(View.GONE);
		
		
		titleBar.btn_right.setOnClickListener(this);
		
		titleBar.btn_right_layout.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Ids are resolved by resource name at click time, so these names must match the ids in
		// the title bar layout.
		if (id == Resource.getResId("titleBar_right", mActivity, R.id.class)) {
			mDialog.dismiss();
			
		} else if (id == Resource.getResId("titleBar_right_layout", mActivity, R.id.class)) {
			mDialog.dismiss();
			
		} 
	}
	
	
}

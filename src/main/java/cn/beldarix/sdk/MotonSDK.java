/*
 * Entry point of the SDK, kept as a process-wide singleton that the other screens reach through
 * getInstance to find the listener set by interfaceSDK. login, userCenter and payFor each start a
 * thread that only posts the real work back to the UI thread of the activity passed in. There it
 * opens the login screen, the general or guest user center, or the shopping cart. logoutSDK hands
 * off to LoginUtils with the activity captured at first construction.
 */
package cn.beldarix.sdk;

import android.app.Activity;
import android.content.Intent;

import cn.beldarix.sdk.listener.OnMotonSDKListener;
import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.Resource;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;
import cn.beldarix.sdk.view.CustomDialog;

import com.alletia.zswz.R;

import org.json.JSONObject;

/**
 * 用户中心单例类，提供了多种SDK接口
 */
public class MotonSDK {
	private static final String TAG = "MotonSDK";
	private static MotonSDK instance = null;
	private static final String PATH = "LoginOutClient";
	private Activity mActivity;
	private boolean isUsePhone;
	private OnMotonSDKListener onMotonSDKListener;

	public MotonSDK(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * The first caller's activity is kept; later calls with another activity still get the
	 * instance built around the first one.
	 */
	public static synchronized MotonSDK getInstance(Activity activity) {
		if (instance == null) {
			instance = new MotonSDK(activity);
		}
		return instance;
	}

	public boolean isUsePhone() {
		return isUsePhone;
	}

	public void setUsePhone(boolean isUsePhone) {
		this.isUsePhone = isUsePhone;
	}

	/**
	 * Must run before the login, change-password or logout flows, since ChangePassword,
	 * GeneralUserCent and LoginUtils call methods on this listener without a null check.
	 */
	public void interfaceSDK(OnMotonSDKListener motonSDKListener) {
		onMotonSDKListener = motonSDKListener;
	}

	public void login(final Activity mActivity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent();
							intent.setClass(mActivity, UserLoginSDK.class);
							mActivity.startActivity(intent);
						} catch (Exception e) {
							MLog.e(TAG, "login is error !" + e.getMessage());
						}
					}
				});
			}
		}).start();
	}

	public void logoutSDK() {
		try {
			LoginUtils.logoutInit(mActivity, PATH);
		} catch (Exception e) {
			MLog.e(TAG, "logout is error !" + e.getMessage());
		}
	}

	public void userCenter(final Activity mActivity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String isGeneralUser = SharedPreferencesUtils
									.getIsGuest(mActivity);
							// getIsGuest "0" opens the general user center and "1" the guest one;
							// any other value, including no login yet, is only logged.
							if ("0".equals(isGeneralUser)) {
								new GeneralUserCent(mActivity);
							} else if ("1".equals(isGeneralUser)) {
								new TouristsUserCenter(mActivity);
							} else {
								MLog.e(TAG,
										"userCenter is error ! The user's not logged in ");
							}
						} catch (Exception e) {
							MLog.e(TAG, "userCenter is error !" + e.getMessage());
						}
					}
				});
			}
		}).start();
	}

	public void payFor(final Activity mActivity, final String goodsName,
			final String money, final String name, final JSONObject mapOptional) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// All three strings must be non-empty; otherwise a dialog shows
							// pay_dada_error and no cart opens. mapOptional is stored as its
							// string form, and a null one throws into the catch, which only logs.
							if (!"".equals(goodsName) && !"".equals(money)
									&& !"".equals(name)) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("money", money);
								jsonObject.put("name", name);
								jsonObject.put("goods_name", goodsName);
								jsonObject.put("mapOptional",
										mapOptional.toString());
								new ShoppingCartActivity(mActivity, jsonObject);
							} else {
								CustomDialog.ShowDialogLoading(
										mActivity,
										mActivity.getString(Resource.getResId(
												"pay_dada_error", mActivity,
												R.string.class)));
							}
						} catch (Exception e) {
							MLog.e(TAG, "PayFor is error !" + e.getMessage());
						}
					}
				});
			}
		}).start();
	}

	public OnMotonSDKListener getOnMotonListener() {
		return onMotonSDKListener;
	}

	/** The game's activity, which the SDK's dialogs sit on. */
	public Activity getActivity() {
		// Returns the activity given to the first getInstance call, not the ones passed to login,
		// userCenter or payFor.
		return mActivity;
	}
}

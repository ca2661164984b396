/*
 * Logs the user out on a worker thread. It posts the LoginOutClient request and clears locally
 * saved SDK data if the post returns. It always calls the SDK listener's onLogoutSuccess
 * afterwards, even after an exception.
 */
package cn.beldarix.sdk;

import android.app.Activity;

import cn.beldarix.sdk.http.MsdkHttpService;
import cn.beldarix.sdk.model.RequestDataInit;
import cn.beldarix.sdk.model.SaveRequestData;
import cn.beldarix.sdk.utils.MLog;

/**
 * 登录工具类
 */
public class LoginUtils {

	private static final String TAG = "MotonSDK";

	/**
	 * 注销SDK，清空本地SDK
	 * 
	 * @param context
	 * @param url
	 */
	public static void logoutInit(final Activity context, String url) {
		// The request goes out on a worker thread: a device refuses network calls on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String logoutData = RequestDataInit
						.initLogoutDataJSon(context).toString();
				String logoutResult;
				MLog.d(TAG, logoutData);
				try {
					logoutResult = MsdkHttpService.postLogout(context,
							"LoginOutClient", logoutData);
					// Sits after postLogout inside the try, so a throwing request leaves local
					// data in place.
					SaveRequestData.emptySDKData(context);
					MLog.d(TAG, logoutResult);
				} catch (Exception e) {
					MLog.e(TAG,
							"logout response，The json data parsing error !  "
									+ e.getMessage());
				}
				MotonSDK.getInstance(context).getOnMotonListener().onLogoutSuccess();
			}
		}).start();

	}

}

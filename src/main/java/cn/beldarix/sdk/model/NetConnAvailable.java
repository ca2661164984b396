/*
 * Reports whether the device currently has an active network that is available, using
 * ConnectivityManager.
 */
package cn.beldarix.sdk.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnAvailable {
	
	/**
	 * 判断网络
	 * @param mContext
	 * @return boolean
	 */
	public static boolean netAvailable(Context mContext) {
		ConnectivityManager conn = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, so the method returns false.
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}
}

/*
 * Derives a stable id from build properties alone. The first UUID half hashes a fixed prefix plus
 * each field's length mod 10, and the second half hashes fingerprint, hardware and build id.
 */
package cn.beldarix.sdk.utils;

import android.os.Build;

import java.util.UUID;

public class DeviceId {
	/**
	 * 由设备的构建信息生成的伪唯一 ID: the same device gives the same id, and no permission is needed.
	 */
	public static String getUniquePseudoID() {
		String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
		String serial = Build.FINGERPRINT + Build.HARDWARE + Build.ID;
		return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
	}
}

/*
 * Orders string keys by plain String.compareTo, so uppercase sorts before lowercase and a null key
 * throws.
 */
package cn.beldarix.sdk.model;

import java.util.Comparator;

/**
 * 请求参数按键名升序排列, so the signature is built from the values in a fixed order.
 */
public class MapComparator implements Comparator<String> {
	@Override
	public int compare(String key1, String key2) {
		return key1.compareTo(key2);
	}
}

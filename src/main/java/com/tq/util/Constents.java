/*
 * Holds three fixed numeric id strings as public constants, with no logic.
 */
package com.tq.util;

public class Constents {

	public static final String ARABIC_ID_ONE = "948603265";

	public static final String ARABIC_ID_TWO = "949104384";

	public static final String ARABIC_ID_THREE = "946637595";
}

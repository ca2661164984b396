/*
 * Regex checks on account input, where matches() requires the whole string to fit. Names, phones
 * and codes are trimmed first, so " abc123 " passes as a name. Passwords are checked as typed, so
 * a leading space makes one invalid.
 */
package cn.beldarix.sdk.utils;

/**
 * 输入校验. The name and password checks answer true when the input is NOT acceptable; the phone
 * and code checks answer true when it is.
 */
public class StringUtils {
	/** 用户名、密码: 6-20 位字母或数字 */
	private static final String ACCOUNT_RULE = "[A-Za-z0-9]{6,20}";
	/** 手机号: 11 位, 以 1 开头 */
	private static final String PHONE_RULE = "1[0-9]{10}";
	/** 短信验证码: 6 位数字 */
	private static final String CODE_RULE = "[0-9]{6}";

	/**
	 * 用户名为空或不合法
	 */
	public static boolean isUserNameInvalid(String str) {
		return str == null || !str.trim().matches(ACCOUNT_RULE);
	}

	/**
	 * 密码为空或不合法
	 */
	public static boolean isPasswordInvalid(String str) {
		return str == null || !str.matches(ACCOUNT_RULE);
	}

	public static boolean isPhoneNum(String str) {
		return str != null && str.trim().matches(PHONE_RULE);
	}

	public static boolean isStringValidateCode(String str) {
		return str != null && str.trim().matches(CODE_RULE);
	}
}

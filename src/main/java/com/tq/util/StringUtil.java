/*
 * Provides string and JSON helpers that return defaults instead of throwing. Null, blank text and
 * the exact text "null" all count as empty, and missing or mistyped JSON keys give "" or 0.
 */
package com.tq.util;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description : 字符串工具类
 */
public class StringUtil {
	
	/**
	 * 
	  * @Title: isEmpty
	  * @Description: 判断字符串是否为null、空白或"null"
	  * @param str
	  * @return
 */
	public static boolean isEmpty(String str){
		return isNullOrEmpty(str);
	};
	
    public static boolean isNullOrEmpty(String str){
        // trim() makes whitespace-only input count as empty. The "null" check is on the untrimmed,
        // case-sensitive string, so " null " is not treated as empty.
        return str == null || 0 == str.trim().compareTo("") || str.equals("null");
    }
    
    /**
     *
      * @Title: isNumeric
      * @Description: 判断字符串是否是数字
     */
    public static boolean isNumeric(String str){
        // The * lets an empty string match, so isNumeric("") is true. Signs and decimal points
        // fail, and a null argument throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
    
    /**
     * 
      * @Title: getStrNumConvertNum
      * @Description:获取字符串里面的数字并转整形
     */
    public static int getStrNumConvertNum(String str){
    	String regEx="[^0-9]"; 
    	Pattern p = Pattern.compile(regEx); 
    	// Keeps only the digits and joins them, so "a1b23" gives 123 and "-5" gives 5. More than
    	// ten digits, or a value above Integer.MAX_VALUE, makes parseInt throw.
    	String matcherNumStr=p.matcher(str).replaceAll("").trim();
    	// A string with no digits becomes empty at this point and is mapped to 0.
    	if(isEmpty(matcherNumStr)){
    		matcherNumStr="0";
    	}
    	return Integer.parseInt(matcherNumStr);
    }
    
    
	public static String getTryCatchStr(JSONObject jsonObject,String paramsName){
		String str = "";
		try {
			// A missing key, a null jsonObject or any other failure leaves the "" default and
			// prints the stack trace.
			str = jsonObject.getString(paramsName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public static int getTryCatchNum(JSONObject jsonObject,String paramsName){
		int num = 0;
		try {
			// getInt fails on a missing or non-numeric value, leaving the 0 default, which the
			// caller cannot tell apart from a real zero.
			num = jsonObject.getInt(paramsName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
     
}

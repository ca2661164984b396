/*
 * Strips a filler prefix from a stored string and Base64-decodes the remainder into a server URL
 * string.
 */
package cn.beldarix.sdk.utils;

import android.util.Base64;

/**
 * BASE64解码工具类
 */
public class Base64Util {
    /**
     * 对内置前缀剔除
     */
    private static String sub_mosdk_url = "asd";

    /**
     * 剔除前缀后解码得到服务器URL地址
     */
    public static String getBaseToStrUrl(){
        String mttitle = "asdaHR0cDovL2VuZy5hY2MuaGVsbG9tdC5jb206ODA4Mi9NZW1iZXIv";
        // Cuts as many leading characters as sub_mosdk_url holds, which is three here, so the
        // literal's prefix must match that length.
        String STRURL = mttitle.substring(sub_mosdk_url.length());
        String url = Base64Util.baseToStr(STRURL);
        return url;
    }

    /**
     * base64转字符串
     *
     * @param data
     * @return
     */
    public static String baseToStr(String data) {
        return new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
    }
}

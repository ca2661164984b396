/*
 * Looks up Android resource ids by name through reflection on a generated R class, returning -1
 * when the name can't be resolved.
 */
package cn.beldarix.sdk.utils;

import android.content.Context;
import android.view.View;

import com.alletia.zswz.R;

import java.lang.reflect.Field;

/**
 * Title:MotonSDK 这个类主要用来获取资源Id
 */
public class Resource {

    private static final String TAG = "MotonSDK";

    /**
     * 根据传进来的素材名称, 获取素材Id
     * 
     * @param variableName 素材名称
     * @param c 当前Activity 或者 Fragment
     * @param cls 素材R文件类,例如 R.drawable.class
     * @return 素材Id, 失败时返回-1
     */
    public static int getResId(String variableName, Context c, Class<?> cls) {

        try {
            Field idField = cls.getDeclaredField(variableName);
            // For a static field, such as those of an R class, the object passed to getInt is
            // ignored; a missing or non-int field throws and yields -1.
            return idField.getInt(idField);
        } catch (Exception e) {
            MLog.e(TAG, "getResId is error ! " + e.getMessage());
            return -1;
        }
    }

    /**
     * Same reflective lookup, typed to take R.string and a click listener as caller.
     */
    public static int getResId(String variableName, View.OnClickListener c, Class<R.string> cls) {

        try {
            Field idField = cls.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            MLog.e(TAG, "getResId is error ! " + e.getMessage());
            return -1;
        }
    }
}

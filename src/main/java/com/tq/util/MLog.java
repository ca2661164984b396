/*
 * Wraps android.util.Log with a global minimum level. Each method logs only when its own level's
 * ordinal is at or above LEVEL's ordinal, so with LEVEL set to w only w and e calls pass. The
 * one-argument forms use the fixed TAG, and the two-argument forms take the caller's tag.
 */
package com.tq.util;

import android.util.Log;

public class MLog {
    public static final String TAG = "TwAndroid";
    /**
     * Public and mutable, and shared by every call in the process. The default v lets every
     * message through.
     */
    public static LogLevel LEVEL = LogLevel.v;

    public static void v(String msg){
        if(LogLevel.v.ordinal() >= LEVEL.ordinal()){
            Log.v(TAG, msg);
        }
    }
    public static void d(String msg){
        if(LogLevel.d.ordinal() >= LEVEL.ordinal()){
            Log.d(TAG, msg);
        }
    }
    public static void i(String msg){
        if(LogLevel.i.ordinal() >= LEVEL.ordinal()){
            Log.i(TAG, msg);
        }
    }
    public static void w(String msg){
        if(LogLevel.w.ordinal() >= LEVEL.ordinal()){
            Log.w(TAG, msg);
        }
    }
    public static void e(String msg){
        if(LogLevel.e.ordinal() >= LEVEL.ordinal()){
            Log.e(TAG, msg);
        }
    }
    public static void v(String tag, String msg){
        if(LogLevel.v.ordinal() >= LEVEL.ordinal()){
            Log.v(tag, msg);
        }
    }
    public static void d(String tag, String msg){
        if(LogLevel.d.ordinal() >= LEVEL.ordinal()){
            Log.d(tag, msg);
        }
    }
    public static void i(String tag, String msg){
        if(LogLevel.i.ordinal() >= LEVEL.ordinal()){
            Log.i(tag, msg);
        }
    }
    public static void w(String tag, String msg){
        if(LogLevel.w.ordinal() >= LEVEL.ordinal()){
            Log.w(tag, msg);
        }
    }
    public static void e(String tag, String msg){
        if(LogLevel.e.ordinal() >= LEVEL.ordinal()){
            Log.e(tag, msg);
        }
    }
}

/*
 * Wraps android.util.Log so that messages below the shared LEVEL threshold are dropped. Each level
 * has one form that uses the fixed TAG and one that takes the caller's tag.
 */
package cn.beldarix.sdk.utils;

import android.util.Log;

public class MLog {
    public static final String TAG = "MTONSDK";
    /**
     * Public and mutable, so one assignment changes filtering for every caller; the default v lets
     * every message through.
     */
    public static LogLevel LEVEL = LogLevel.v;

    public static void v(String msg) {
        // Ordinals run from v=0 to e=4, so with LEVEL set to w (3) this v call (0) is dropped
        // while an e call (4) still logs.
        if (LogLevel.v.ordinal() >= LEVEL.ordinal()) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (LogLevel.d.ordinal() >= LEVEL.ordinal()) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (LogLevel.i.ordinal() >= LEVEL.ordinal()) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (LogLevel.w.ordinal() >= LEVEL.ordinal()) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (LogLevel.e.ordinal() >= LEVEL.ordinal()) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Same filtering as above; only the tag handed to Log differs.
     */
    public static void v(String tag, String msg) {
        if (LogLevel.v.ordinal() >= LEVEL.ordinal()) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LogLevel.d.ordinal() >= LEVEL.ordinal()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LogLevel.i.ordinal() >= LEVEL.ordinal()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LogLevel.w.ordinal() >= LEVEL.ordinal()) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LogLevel.e.ordinal() >= LEVEL.ordinal()) {
            Log.e(tag, msg);
        }
    }
}

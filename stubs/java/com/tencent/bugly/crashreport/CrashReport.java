// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport): logs the call.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context) {
        // Bugly installs its crash handler here, but this stub installs none.
        Log.i("Bugly", "initCrashReport context=" + context);
    }
}

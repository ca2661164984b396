/*
 * Starts Bugly crash reporting for the given context through one static call.
 */
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class TencentBugly {

    public static void initBugly(Context context){
        CrashReport.initCrashReport(context);
    }
}

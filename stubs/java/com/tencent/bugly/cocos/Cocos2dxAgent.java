// Stand-in for Tencent Bugly's Cocos2d-x agent (com.tencent.bugly.cocos.Cocos2dxAgent): logs the call.
package com.tencent.bugly.cocos;

import android.util.Log;

public class Cocos2dxAgent {
    public static void postException(int category, String name, String reason, String stack, boolean quit) {
        // Bugly reports the exception to its crash service, but here nothing is sent.
        Log.i("Bugly", "postException category=" + category + " name=" + name + " reason=" + reason
                + " stack=" + stack + " quit=" + quit);
    }
}

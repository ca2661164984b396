// Stand-in for the push SDK's task manager (com.igexin.a.a.b.d): queues finished results and delivers them.
package com.igexin.a.a.b;

import android.util.Log;

import java.util.ArrayDeque;

public class d {
    private static final String TAG = "PushTaskManager";
    private static final d instance = new d();

    private final ArrayDeque<Object> results = new ArrayDeque<Object>();

    public static d c() {
        return instance;
    }

    /** Queues a finished task's result for delivery. */
    public synchronized void a(Object result) {
        Log.i(TAG, "queue result " + result);
        results.add(result);
    }

    /** Delivers every queued result. */
    public synchronized void d() {
        while (!results.isEmpty()) {
            Log.i(TAG, "deliver result " + results.poll());
        }
    }
}

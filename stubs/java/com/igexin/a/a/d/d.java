// Stand-in for the push SDK's task base class (com.igexin.a.a.d.d) that HttpTask extends.
package com.igexin.a.a.d;

import android.util.Log;

public abstract class d {
    protected static final String TAG = "PushTask";

    /** Priority the task was created with. */
    protected final int priority;
    /** Set once the task is cancelled. */
    public boolean z;

    public d(int priority) {
        this.priority = priority;
    }

    /** Runs the task body; subclasses call this first. */
    public void a_() throws Exception {
        Log.i(TAG, "run " + getClass().getName() + " priority=" + priority + " type=" + b());
    }

    /** Cancels the task. */
    public abstract void d();

    /** Releases the task; subclasses call this first. */
    public void f() {
        Log.i(TAG, "dispose " + getClass().getName() + " cancelled=" + z);
    }

    protected abstract void e();

    /** Task type id. */
    public abstract int b();
}

// Stand-in for the maker's thread library (com.amber.lib.thread.ThreadDispatcher): tells whether
// the caller runs on the main looper's thread.
package com.amber.lib.thread;

import android.os.Looper;

public class ThreadDispatcher {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

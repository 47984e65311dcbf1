// Stand-in for the maker's com.amber.lib.ticker.TimeTickerManager: only its ticker runnables'
// shared main-looper Handler is used, under the library's obfuscated name h and as handler.
package com.amber.lib.ticker;

import android.os.Handler;
import android.os.Looper;

public class TimeTickerManager {

    public abstract static class AbsTimeTickerRunnable implements Runnable {
        public static final Handler handler = new Handler(Looper.getMainLooper());
        public static final Handler h = handler;
    }
}

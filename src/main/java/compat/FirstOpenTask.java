package compat;

import android.content.Context;

import com.amber.lib.config.GlobalConfig;

import app.prefs.PreferenceStore;

/**
 * Work done when the start page is opened for the first time.
 */
public class FirstOpenTask {

    public static class Runner {
        /**
         * Records the first-open time once; later first-open pages (consent not yet given) keep it.
         */
        public static void run() {
            Context context = GlobalConfig.getInstance().getGlobalContext();
            if (context != null && PreferenceStore.getFirstOpenTime(context) == 0) {
                PreferenceStore.setFirstOpenTime(context, System.currentTimeMillis());
            }
        }
    }
}

// Stand-in for the Pangle (bytedance openadsdk) SDK's internal container: the context the SDK
// runs in and its privacy settings.
package com.bytedance.sdk.openadsdk.core;

import android.app.ActivityThread;
import android.content.Context;

public class m_2 {
    private static final Settings SETTINGS = new Settings();

    /**
     * The context the SDK works in: the application of this process.
     */
    public static Context a() {
        return ActivityThread.currentApplication();
    }

    public static Settings h() {
        return SETTINGS;
    }

    public static class Settings {
        /**
         * Whether the SDK may collect the named device field; no field is switched off here.
         */
        public boolean p(String field) {
            return true;
        }
    }
}

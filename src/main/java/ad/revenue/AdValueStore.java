/*
 * Stores one boolean per event name in a private preferences file, so that each value event is
 * marked as sent and stays marked across app restarts.
 */
package ad.revenue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;

/**
 * 记录价值事件是否已发送
 */
public class AdValueStore {
    private static final AdValueStore instance = new AdValueStore();
    public static AdValueStore getInstance() {
        return instance;
    }
    private Context context = GlobalConfig.getInstance().getGlobalContext();

    private AdValueStore(){}

    public SharedPreferences.Editor getEditor() {
        // Every call opens a fresh editor on the same file that getPreferences reads.
        return context.getSharedPreferences("_lib_ad_sp_ad_value_v3", Context.MODE_PRIVATE).edit();
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("_lib_ad_sp_ad_value_v3", Context.MODE_PRIVATE);
    }

    public boolean isEventSent(@NonNull String eventName) {
        // Event names never marked read as false, meaning not yet sent.
        return getPreferences().getBoolean(eventName, false);
    }

    public  void markEventSent(@NonNull String eventName) {
        // apply() writes to disk in the background, but a read through isEventSent right after
        // this call already sees the new value.
        getEditor().putBoolean(eventName, true).apply();
    }

}

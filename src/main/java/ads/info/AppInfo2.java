package ads.info;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;

import remote.RemoteConfigHelper;

/**
 * What the bidding kit knows of the app: its context, the bidding configuration (remote config
 * KEY_BIDDING_CONFIG, JSON; e.g. {"unity":{"bid_url":...}}) and the bid request timeout.
 */
public final class AppInfo2 {

    public static final String KEY_BIDDING_CONFIG = "lib_ad_bidding_config";
    private static final int BID_TIMEOUT_MS = 3000;

    private AppInfo2() {
    }

    @NonNull
    public static Context getContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    @NonNull
    public static String getConfig() {
        return RemoteConfigHelper.getString(KEY_BIDDING_CONFIG);
    }

    public static int getTimeoutMs() {
        return BID_TIMEOUT_MS;
    }
}

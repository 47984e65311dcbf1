package analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.manager.AdPreferences;

/**
 * Ad page views: how many ad impressions the SDK has recorded (the last 50 are kept).
 */
public class AdPvAnalytics {

    public int getImpressionCount(@NonNull Context context) {
        return AdPreferences.getAdImpressionTimestamps(context).size();
    }
}

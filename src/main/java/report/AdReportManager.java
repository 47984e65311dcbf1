package report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ads.chain.AbstractAd;

/**
 * Impression reports of the revenue events: each shown ad (placement, platform, unit, value) is
 * queued by report and sent as "ad_impression_value" events by flush, which runs once an
 * impression with a value arrives.
 */
public final class AdReportManager {

    private static final AdReportManager INSTANCE = new AdReportManager();

    private final List<Map<String, String>> pending = new ArrayList<>();

    private AdReportManager() {
    }

    @NonNull
    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void report(@NonNull AbstractAd ad) {
        Map<String, String> params = new HashMap<>();
        params.put("placement", ad.getAmberPlacementId());
        params.put("platform", String.valueOf(ad.getAdPlatformId()));
        params.put("unit", ad.getSdkPlacementId());
        params.put("format", String.valueOf(ad.getAdTypeId()));
        params.put("value", String.format(Locale.US, "%.6f", Math.max(0, ad.getEcpm()) / 1000));
        pending.add(params);
    }

    /** Sends the queued reports. */
    public synchronized void flush() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        for (Map<String, String> params : pending) {
            EventReporter.getInstance().report(context, 4, "ad_impression_value", params);
        }
        pending.clear();
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }
}

package com.lanbelor.ads.bidding;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last eCPM each bidding key (a network's unit id) was loaded at. A new request of the unit
 * sends it as its prefab eCPM.
 */
public final class BiddingCache {

    private static final BiddingCache INSTANCE = new BiddingCache();

    private final Map<String, Double> ecpms = new ConcurrentHashMap<>();

    private BiddingCache() {
    }

    public static BiddingCache getInstance() {
        return INSTANCE;
    }

    public void putEcpm(@Nullable String biddingKey, double ecpm) {
        if (!TextUtils.isEmpty(biddingKey) && ecpm > 0) {
            ecpms.put(biddingKey, ecpm);
        }
    }

    /**
     * The key's last eCPM rounded half up to the given number of decimals; 0 when the key never
     * loaded.
     */
    public double getPrefabEcpm(@Nullable String biddingKey, int scale) {
        Double ecpm = TextUtils.isEmpty(biddingKey) ? null : ecpms.get(biddingKey);
        if (ecpm == null) {
            return 0;
        }
        return BigDecimal.valueOf(ecpm).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}

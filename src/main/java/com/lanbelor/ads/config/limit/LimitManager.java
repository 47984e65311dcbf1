package com.lanbelor.ads.config.limit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.lanbelor.ads.config.db.AdsDatabase;

import java.util.Collections;
import java.util.List;

import app.ads.data.LimitPlatform;

/**
 * The platforms whose ads are held back for a while (limit_platforms rows). The rows are watched
 * from the database, so new limits apply to the next request.
 */
public final class LimitManager {

    private static volatile LimitManager instance;

    @NonNull
    private volatile List<LimitPlatform> limits = Collections.emptyList();

    private LimitManager(@NonNull Context context) {
        final AdsDatabase database = AdsDatabase.getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> database.limitPlatformDao().getLimitsLive().observeForever(new Observer<List<LimitPlatform>>() {
            @Override
            public void onChanged(@Nullable List<LimitPlatform> platforms) {
                limits = platforms == null ? Collections.<LimitPlatform>emptyList() : platforms;
            }
        }));
    }

    @NonNull
    public static LimitManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (LimitManager.class) {
                if (instance == null) {
                    instance = new LimitManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * True while now lies within the platform's limit: from its start for its duration.
     */
    public boolean isLimited(@NonNull String platformId) {
        long now = System.currentTimeMillis();
        for (LimitPlatform limit : limits) {
            if (platformId.equals(limit.getPlatformId())) {
                long start = limit.getLimitStartTimestamp();
                return now >= start && now < start + limit.getLimitDuration();
            }
        }
        return false;
    }
}

package ads.controllerdata;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.AdRequestData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.ConfigLoadTracker;
import com.lanbelor.ads.utils.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import ads.manager.AdPreferences;

/**
 * The ad config: for each ad unit (the app's placement name) its load method and the list of
 * networks and units to try. The config last saved in the SDK's preferences is used; without one,
 * the config shipped in the assets ({@value #ASSET_NAME}).
 */
public final class ControllerManager {

    public static final String ASSET_NAME = "amber_ad_config.json";

    private static final ControllerManager INSTANCE = new ControllerManager();

    @Nullable
    private String appId;
    @Nullable
    private volatile AdRequestData requestData;

    private ControllerManager() {
    }

    public static ControllerManager getInstance() {
        return INSTANCE;
    }

    public interface Callback {
        void onSuccess(@NonNull ControllerData controllerData);

        void onFailure(String message);
    }

    /**
     * Loads the config of the given app id.
     */
    public synchronized void init(@Nullable String appId) {
        this.appId = appId;
        this.requestData = null;
        load();
    }

    @Nullable
    private synchronized AdRequestData load() {
        if (requestData != null) {
            return requestData;
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        ConfigLoadTracker tracker = new ConfigLoadTracker(context);
        String json = AdPreferences.getAdDataJson(context);
        if (TextUtils.isEmpty(json)) {
            try {
                json = readAsset(context);
            } catch (IOException e) {
                tracker.onLoadFailed(e.getMessage());
                DebugLogger.error("ad config not found", e);
                return null;
            }
        }
        tracker.onLoadSucceeded();
        try {
            AdRequestData data = new Gson().fromJson(json, AdRequestData.class);
            if (data == null || data.getControllers() == null) {
                tracker.onParseFailed("no controllers");
                return null;
            }
            tracker.onParseSucceeded(data);
            requestData = data;
            return data;
        } catch (RuntimeException e) {
            tracker.onParseFailed(e.getMessage());
            DebugLogger.error("ad config parse failed", e);
            return null;
        }
    }

    private static String readAsset(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Answers with the config of the ad unit. The placement id is the app id the request was made
     * for; a request for another app than the one initialised fails.
     */
    public void requestControllerData(@NonNull String placementId, @NonNull String adUnitId, @NonNull Callback callback) {
        if (appId != null && !TextUtils.equals(appId, placementId)) {
            callback.onFailure("unknown app id " + placementId);
            return;
        }
        AdRequestData data = load();
        ControllerData controllerData = data == null ? null : data.getControllers().get(adUnitId);
        if (controllerData == null) {
            callback.onFailure("no config for " + adUnitId);
        } else {
            callback.onSuccess(controllerData);
        }
    }

    @NonNull
    public Map<String, ControllerData> getControllers() {
        AdRequestData data = load();
        return data == null ? Collections.<String, ControllerData>emptyMap() : data.getControllers();
    }

    /**
     * The network app id configured for the platform, or null when no unit of it is configured.
     */
    @Nullable
    public String getAppId(int platform) {
        for (ControllerData controllerData : getControllers().values()) {
            if (controllerData.getAdList() == null) {
                continue;
            }
            for (AdData adData : controllerData.getAdList()) {
                if (adData.getPlatform() == platform && !TextUtils.isEmpty(adData.getAppId())) {
                    return adData.getAppId();
                }
            }
        }
        return null;
    }
}

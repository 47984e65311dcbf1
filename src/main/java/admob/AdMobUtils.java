/*
 * Holds AdMob helpers shared by the library. getAdaptiveBannerSize turns the screen width into an
 * anchored adaptive banner size. reportAdValue records a paid-event value and sends it as a
 * tracked revenue event with the controller's ids. buildAdRequest builds the AdRequest, adding a
 * non-personalized flag and, in test-ad mode, content URLs.
 */
package admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.DebugLogger;

import ad.event.EventParams;
import ad.params.AdLoadParams;
import ad.value.AdValueRecorder;
import ad.value.AdValueTracker;
import ads.chain.AbstractAd;

import java.util.HashMap;
import java.util.List;

/**
 * Admob工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdMobUtils {

    public static AdSize getAdaptiveBannerSize(Context context) {
        DisplayMetrics displayMetrics;
        // Without a WindowManager the resource display metrics are used; otherwise the default
        // display's metrics are read into a new object.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == windowManager){
            displayMetrics = context.getResources().getDisplayMetrics();
        } else {
            displayMetrics = new DisplayMetrics();

            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        // Width in dp is pixels over density, truncated to int; for example, 1080 px at density
        // 2.75 gives 392.7, which is passed as 392.
        float widthDp = displayMetrics.widthPixels / displayMetrics.density;
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) widthDp);

        return adSize;
    }

    /**
     * Admob 报告广告收入
     *
     * @param adController 广告控制器
     * @param adValue       广告收入
     */
    @SuppressLint("MissingPermission")
    public static void reportAdValue(@NonNull AbstractAd adController, AdValue adValue) {
        // A null value is neither recorded nor sent.
        if (null == adValue) {
            return;
        }

        AdValueRecorder.getInstance().record(adValue);

        HashMap<String, String> params = EventParams.createBaseParams();
        params.put("ad_style", adController.getAdTypeName());
        params.put("ad_platform", String.valueOf(adController.getAdPlatformId()));
        params.put("ad_amber_app_id", adController.getAmberAppId());
        params.put("ad_unit_id", adController.getSdkPlacementId());
        params.put("ad_placement_id", adController.getAmberPlacementId());
        params.put("ad_step", String.valueOf(adController.getAdStep()));
        params.put("ad_load_method", String.valueOf(adController.getTransformedLoadMethod()));

        // The raw micros, currency and precision are passed to the tracker unconverted, under the
        // fixed event name admob_value_pingback.
        AdValueTracker.trackValue(
                "admob_value_pingback",
                adValue.getValueMicros(),
                adValue.getCurrencyCode(),
                params,
                adValue.getPrecisionType(),
                true
        );
    }

    public static AdRequest buildAdRequest(boolean isPersonalized, @Nullable AdLoadParams data) {
        AdRequest.Builder builder = new AdRequest.Builder();

        // The npa extra of "1" is attached through the AdMob adapter only for non-personalized
        // requests; personalized requests carry no extras.
        if (!isPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Content URLs are added only in test-ad mode and only when data is given; a null or empty
        // list adds none.
        if(AmberAdSdk.getInstance().isTestAd() && data != null) {
            List<String> urls = data.getContentUrls();
            if(urls != null) {
                int size = urls.size();
                if(size > 0) {
                    if(size == 1) {
                        DebugLogger.debug("setContentUrl : " + urls.get(0));
                        builder.setContentUrl(urls.get(0));
                    } else {
                        // Admob ContentUrl
                        int limit = 4;

                        // More than one URL is cut to the first four and sent as neighboring URLs;
                        // for example, six URLs send the first four, while two URLs send both.
                        urls = urls.subList(0, Math.min(size, limit));
                        DebugLogger.debug("setNeighboringContentUrls : " + urls);
                        builder.setNeighboringContentUrls(urls);
                    }
                }
            }
        }

        return builder.build();
    }
}

/*
 * Wraps one ad slot for a single ad SDK. The constructor rejects every config whose format is
 * neither 2 nor 3, and loadAd then hands itself to a loader for that format: an interstitial
 * loader for format 3, or a video card or banner adapter for format 2, chosen from the suffix of
 * the SDK app id. Load failures found here go to adInfo.onAdLoadFailed. Non-null event listeners
 * are collected in a list that getEvents exposes as a copy, and the three price callbacks are
 * accepted but ignored.
 */
package app.admixer;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.config.AdConfig;
import ad.config.IntExtraAdConfig;
import ad.controller.OwnedAdController;

import ads.adapter.BannerAdapter;
import ads.adapter.VideoCardAdapter;
import ads.base.BaseAdManager;
import ads.cache.Ad;

import ads.protocol.AdEvent;
import ads.protocol.AdEventSink;

import display.AdShowDelegate;
import display.BannerAdHolder;

import ads.error.AdError2;

import interstitial.AdmixerInterstitialAd;

import ads.names.PlatformNames;
import ads.names.AdTypeNames;

import com.lanbelor.ads.utils.DebugLogger;

import ads.exception.AdException;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad controller that loads ads through the Admixer SDK.
 */
public class AdmixerAd extends OwnedAdController implements AdEventSink {

    /**
     * Every non-null event passed to setEventListener, in arrival order; duplicates are kept and
     * nothing in this class removes entries.
     */
    private final List<AdEvent> events = new ArrayList<>();

    /**
     * Format 2 is accepted only when extraInt is 1003, format 3 always, anything else throws
     * AdException. A format 2 config must be an IntExtraAdConfig, or the cast throws
     * ClassCastException instead of AdException.
     */
    protected AdmixerAd(@NonNull BaseAdManager manager, @NonNull AdConfig config) throws AdException {
        super(manager, config);
        switch (this.config.format) {
            case 2:
                if (((IntExtraAdConfig) config).extraInt != 1003) {
                    throw new AdException(String.format("Don't support AdTypeId:%d for %d.", this.config.format, ((IntExtraAdConfig) config).extraInt));
                }
                break;
            case 3:
                break;
            default:
                throw new AdException(String.format("Don't support AdTypeId:%d.", this.config.format));
        }
    }

    /**
     * Returns a copy, so callers neither see later additions nor change the internal list.
     */
    @NonNull
    public List<AdEvent> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * Only a BannerAdHolder with a non-null show delegate is reported, using this controller's
     * placement id; any other ad is ignored.
     */
    public void reportAdDisplay(Ad ad) {
        if(ad instanceof BannerAdHolder) {
            AdShowDelegate delegate = ((BannerAdHolder) ad).getShowDelegate();
            if(delegate != null) {
                delegate.reportShow(config.placementId, null, null);
            }
        }
    }

    @Override
    public void loadAd() {
        // This check runs before the format switch, so an empty placement id fails every format
        // with the same error and nothing is loaded.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            DebugLogger.error(String.format("%s %s placementId is null.", PlatformNames.getName(adPlatformId), AdTypeNames.getName(adTypeId)));
            adInfo.onAdLoadFailed(this, AdError2.create(this, "placementId is null"));
            return;
        }

        switch (config.format) {
            case 3:
                new AdmixerInterstitialAd(context, this).loadAd();
                break;
            case 2:
                // Format 2 also needs an app id, because the loader choice below depends on its
                // suffix.
                if(TextUtils.isEmpty(getSdkAppId())) {
                    adInfo.onAdLoadFailed(this, AdError2.create(this, "AppId is null"));
                    break;
                }
                // An app id ending in "_video" selects the video card format
                String[] arr = getSdkAppId().split("_");
                // Only the text after the last underscore counts, ignoring case: "abc_VIDEO"
                // splits to ["abc", "VIDEO"] and loads a video card, while "abc_video_x" ends in
                // "x" and loads a banner.
                if("video".equalsIgnoreCase(arr[arr.length - 1])) {
                    new VideoCardAdapter(context, this).loadAd();
                } else {
                    new BannerAdapter(context, this).loadAd();
                }
                break;
            default:
                // The constructor already rejects other formats; this branch still reports a load
                // failure naming the format.
                adInfo.onAdLoadFailed(this, AdError2.create(this, String.format("Don't support AdTypeId:%d.", config.format)));
                break;
        }
    }

    /**
     * Price notifications are discarded; none of the three price methods changes any state.
     */
    @Override
    public void setWinningPrice(double price) {

    }

    @Override
    public void setNeighborPrices(String winnerName, double winnerPrice, String lossReason, double price) {

    }

    @Override
    public void setEventListener(@Nullable AdEvent event) {
        // Null events are skipped, so getEvents never returns a null element.
        if (event != null) {
            events.add(event);
        }
    }

    @Override
    public void setLosingPrice(double price) {

    }
}

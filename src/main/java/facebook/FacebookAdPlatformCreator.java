package facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.lanbelor.ads.bidding.BidErrorCodes;
import com.lanbelor.ads.utils.BuildConfigReader;

import ad.config.AdConfig;
import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.exception.AdException;
import ads.init.InitError;
import app.ads.base.BaseAdProvider;
import app.dratavik.FacebookBiddingAdapter;

/**
 * Facebook Audience Network platform (50001): native and rewarded video, and the bidder token
 * that the Facebook bidding adapter asks for.
 */
public class FacebookAdPlatformCreator extends BaseAdProvider {

    /**
     * Hears the bidder token, or null when there is none.
     */
    public interface TokenCallback {
        void onToken(@Nullable String token);
    }

    @Override
    public int getPriority() {
        return BuildConfigReader.getInt("LIB_AD_FACEBOOK_VERSION_CODE");
    }

    @Override
    protected AdController buildAd(@NonNull BaseAdManager manager, @NonNull AdConfig config) {
        // Returns null when FacebookAd rejects the config with an AdException.
        try {
            // A bidding chain's matcher drives every 50001 controller as a bidder.
            if (BidErrorCodes.isErrorCodeRange(config.maxCount)) {
                return new FacebookBiddingAdapter(manager, config);
            }
            return new FacebookAd(manager, config);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public String getPlatformName() {
        return "facebook";
    }

    @Override
    public int getPlacementType() {
        return 50001;
    }

    @Override
    protected void doInitialize(@Nullable Context context, @Nullable String appId) {
        try {
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(result -> {
                        if (result.isSuccess()) {
                            notifyInitSuccess();
                        } else {
                            notifyInitFailure(InitError.create(result.getMessage()));
                        }
                    })
                    .initialize();
        } catch (Exception e) {
            notifyInitFailure(InitError.create("Init Exception"));
        }
    }

    /**
     * The token is read off the main thread, as the SDK asks, and handed back on the main thread.
     */
    public void requestBidderToken(@NonNull TokenCallback callback) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String token = null;
            try {
                token = BidderTokenProvider.getBidderToken(context);
            } catch (Exception e) {
                // token stays null
            }
            String result = token;
            main.post(() -> callback.onToken(result));
        }, "FacebookBidderToken").start();
    }
}

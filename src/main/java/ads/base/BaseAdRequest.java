/*
 * Abstract base for an ad request that holds the listener config, ad type, placement and unit ids,
 * optional load params and sizes, and a context, and derives a request id once at construction.
 * Subclasses read these through the getters; getAdKey returns the ad unit id, so two requests for
 * the same unit report the same key. The nested helper writes debug lines naming the unit and
 * request id.
 */
package ads.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.tools.MD5Util;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.DeviceUtils;
import com.lanbelor.ads.utils.SysUtils;

import java.util.UUID;

import ads.manager.AbstractAd;
import ads.listener.AdListener2;
import ad.params.AdLoadParams;
import ads.names.AdTypeNames;

public abstract class BaseAdRequest extends AbstractAd {
    //ad listener config

    @NonNull
    protected final AdListener2 config;

    //ad params
    protected final int adType;
    @NonNull
    protected final String placementId;
    @NonNull
    protected final String adUnitId;
    @NonNull
    protected final String requestId;
    /**
     * Null until something assigns load params, so getResponse can return null.
     */
    @Nullable
    protected AdLoadParams response;
    @Nullable
    protected int[] sizes;
    //context
    @NonNull
    protected Context context;
    @NonNull
    protected final LoadHelper loadHelper = new LoadHelper();

    /**
     * Fields are assigned first because the id below reads this.context for the network type. The
     * id is the MD5 of type name, current milliseconds, a random UUID, network type and
     * SysUtils.getUniqueId() joined with underscores; the UUID keeps two requests built in the
     * same millisecond apart.
     */
    public BaseAdRequest(@NonNull Context context, int adType, @NonNull String placementId, @NonNull String adUnitId, @NonNull AdListener2 config) {
        this.context = context;
        this.adType = adType;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.config = config;

        StringBuilder builder = new StringBuilder();
        builder.append(AdTypeNames.getName(adType));
        builder.append("_");
        builder.append(System.currentTimeMillis());
        builder.append("_");
        builder.append(UUID.randomUUID().toString());
        builder.append("_");
        builder.append(DeviceUtils.getNetworkType(this.context));
        builder.append("_");
        builder.append(SysUtils.getUniqueId());
        this.requestId = MD5Util.md5(builder.toString());
    }

    /**
     * Not final, so subclasses can override this default of 0.
     */
    public int getPriority() {
        return 0;
    }

    @NonNull
    @Override
    public String getAdKey() {
        return adUnitId;
    }

    @NonNull
    public AdListener2 getConfig() {
        return config;
    }

    @Nullable
    public AdLoadParams getResponse() {
        return response;
    }

    public int getAdType() {
        return adType;
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public final String getRequestId() {
        return requestId;
    }

    /**
     * Log points of the manager's show calls and of its space view.
     */
    protected final class LoadHelper {

        public void onShow() {
            DebugLogger.debug("show " + adUnitId + " requestId=" + requestId);
        }

        /**
         * Logs the unit of the request passed in, which need not be the enclosing one, unlike
         * onShow.
         */
        public void onSpaceViewCreated(@NonNull BaseAdRequest request) {
            DebugLogger.debug("space view of " + request.adUnitId);
        }
    }
}

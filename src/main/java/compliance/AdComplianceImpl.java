/*
 * Reads compliance flags as a bitmask from an Activity's launching Intent and tests them, and
 * sends a compliance-check event when an ad is blocked.
 */
package compliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdEventTools;
import com.lanbelor.ads.utils.DebugLogger;

import ads.nativead.BaseAd;

/**
 * 广告合规设置实现类
 */
public class AdComplianceImpl implements AdCompliance {

    @Override
    public boolean hasFlag(@NonNull Activity activity, int flag) {
        int flags = getFlags(activity);
        // True only when every bit of flag is set: with flags 0b0110, flag 0b0010 passes but
        // 0b0011 fails, and flag 0 always passes.
        return (flags & flag) == flag;
    }

    @Override
    public int getFlags(@NonNull Activity activity) {
        Intent intent = activity.getIntent();
        int flags = 0;
        // An Activity with no Intent, or with no such extra, counts as flags 0.
        if (null != intent) {
            flags = intent.getIntExtra("lib_ad_compliance_flags", 0);
        }
        logFlag("getAdFlags", activity, flags);

        return flags;
    }

    private void logFlag(String method, @NonNull Activity activity, int flags) {
        DebugLogger.debug(String.format(
                "%s:%s=>%s,0b%s",
                "LibAdCompliance",
                method,
                activity.getClass().getSimpleName(),
                Integer.toBinaryString(flags)
        ));
    }

    /**
     * The event carries the block type, the top Activity's simple name when one exists, the ad's
     * scene name and placement id, and whether compliance interception is enabled.
     */
    public static void reportBlock(@NonNull BaseAd ad, int type) {
        Bundle params = new Bundle();
        params.putString("block_type", String.valueOf(type));
        Activity topActivity = ActivityLifeAware.INSTANCE.getTopActivity();
        if(null != topActivity) {
            params.putString("page", topActivity.getClass().getSimpleName());
        }
        params.putString("scene", ad.getLoadState().getAdName().getName());
        params.putString("p_id", ad.getSdkPlacementId());
        params.putString("enable_block", String.valueOf(AmberAdSdkImpl.getInnerInstance().isAdComplianceInterceptEnabled()));
        AdEventTools.sendEvent("lib_ad_check_compliance", params, 4, false);
    }
}

/*
 * Plugs the TTAdSdk platform into the app's provider framework. doInitialize resolves an app id,
 * starts the SDK and reports the outcome through notifyInitSuccess or notifyInitFailure. Once
 * initialization has finished, buildAd turns a manager and a config into a PangleBidding
 * controller. In test mode, both the app id and the placement tags are swapped for fixed test
 * values.
 */
package ad.tt;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.tools.AppUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.BuildConfigReader;

import ads.base.BaseAdManager;
import ad.config.AdConfig;
import ad.config.ConfigTypeThree;
import ad.config.IntExtraAdConfig;
import ad.controller.AdController;
import com.lanbelor.ads.utils.DeviceInfo;
import ads.init.InitError;
import ads.exception.AdException;
import app.ads.base.BaseAdProvider;
import ads.controllerdata.ControllerManager;

public class TTInternationalAdapter extends BaseAdProvider {

    /**
     * Test mode replaces any app id with a fixed test id; otherwise the id passes through
     * unchanged.
     */
    private static String resolveAppId(String appId) {
        return AmberAdSdk.getInstance().isTestAd() ? "8063211" : appId;
    }

    @Override
    public int getPriority() {
        // The priority is read from the build config under this key.
        return BuildConfigReader.getInt("LIB_AD_TT_INTERNATIONAL_VERSION_CODE");
    }

    @Override
    public String getPlatformName() {
        return "tt_international";
    }

    @Override
    public int getPlacementType() {
        return 50021;
    }

    @Override
    public int getAdFormat() {
        return 50043;
    }

    @Override
    protected AdController buildAd(@NonNull BaseAdManager adManager, @NonNull AdConfig config) {
        // Returns null until initialization succeeds, so callers get no controller rather than one
        // tied to an SDK that has not started.
        if (!isInitialized()) return null;
        // 测试模式下换成测试用的 appId 和广告位
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Only formats 3 and 2 get test tags; any other format keeps its config, and
            // refreshSeconds picks which of two test placements is used.
            switch (config.format) {
                case 3:
                    config = ConfigTypeThree.builder(config)
                            .setTagOne("8063211")
                            .setTagTwo(config.refreshSeconds == 50043 ? "980226445" : "980226441")
                            .build();
                    break;
                case 2:
                    config = IntExtraAdConfig.fromConfig(config)
                            .setTagOne("8063211")
                            .setTagTwo(config.refreshSeconds == 50043 ? "980226446" : "980226435")
                            .build();
                    break;
            }
        }
        // A PangleBidding constructor that throws AdException gives a null result, the same as the
        // not-initialized case.
        try {
            return new PangleBidding(adManager, config);
        } catch (AdException e) {
            return null;
        }
    }

    /**
     * Synchronized on this adapter, so concurrent calls cannot interleave the id lookup and the
     * SDK init.
     */
    @Override
    protected synchronized void doInitialize(@NonNull Context context, @Nullable String pid) {
        // The app id is looked up in order: the pid passed in, then the one stored for the
        // placement type, then the one for the ad format; the first non-empty one wins.
        if (TextUtils.isEmpty(pid)) {
            pid = ControllerManager.getInstance().getAppId(this.getPlacementType());
        }
        if (TextUtils.isEmpty(pid)) {
            pid = ControllerManager.getInstance().getAppId(this.getAdFormat());
        }
        // When no source yields an id, the SDK is not started and the failure is reported at once.
        if (TextUtils.isEmpty(pid)) {
            notifyInitFailure(InitError.INIT_ERROR);
            return;
        }
        // The GDPR flag is 0 when DeviceInfo reports the device as restricted and 1 otherwise; on
        // failure, the callback below passes the SDK's code and message into InitError.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(resolveAppId(pid))
                // 使用 TextureView 进行视频渲染
                .useTextureView(true)
                // APP 名称
                .appName(AppUtil.getAppName(context))
                // 允许锁屏广告
                .allowShowPageWhenScreenLock(true)
                // 测试模式下打开日志
                .debug(AmberAdSdk.getInstance().isTestAd())
                // 不支持多进程
                .supportMultiProcess(false)
                .coppa(0)
                .setGDPR(DeviceInfo.isGdprRestricted(context) ? 0 : 1)
                .build(), new TTAdSdk.InitCallback() {

            @Override
            public void success() {
                notifyInitSuccess();
            }

            @Override
            public void fail(int i, String s) {
                notifyInitFailure(InitError.create(i, s));
            }
        });
    }
}

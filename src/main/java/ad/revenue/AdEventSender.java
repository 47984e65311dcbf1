/*
 * Sends ad value events to analytics channels and supplies the helpers that AdEventManager uses to
 * derive values. Values may be converted into a remotely configured currency, missing eCPMs are
 * filled from the ad controller data, and repeated sends allow a fractional count by adding one
 * extra send at random. Every event goes through the Firebase path, the Facebook path, or both,
 * depending on which entry point is called.
 */
package ad.revenue;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.statistical.facebook.FacebookEvent;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.AdEventTools;
import com.lanbelor.ads.utils.DebugLogger;
import com.lanbelor.ads.utils.EventLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import ads.controllerdata.ControllerManager;
import remote.RemoteConfigHelper;
import ads.chain.AbstractAd;

/**
 * 广告价值事件发送类
 */
public class AdEventSender {

    /**
     * An immutable pair used here to return a converted value together with its currency code.
     */
    public static class ValuePair<A, B> {
        public final A first;
        public final B second;

        public ValuePair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public String toString() {
            return "(" + first + ", " + second + ")";
        }
    }

    // #####################################################
    // ECPM货币单位转化
    // #####################################################

    /**
     * 事件名包含"_ac30_"时，按远程配置的汇率和货币转换价值
     * @return 转换后的价值和货币
     */
    @NonNull
    public static ValuePair<Double, String> convertCurrency(@NonNull String eventName, double value, String currency) {
        // Only events whose names contain "_ac30_" are converted; all others get the value and
        // currency back unchanged.
        if (!eventName.contains("_ac30_")) {
            return new ValuePair<>(value, currency);
        }
        // 加载远程配置设定汇率和本地货币单位
        logDebug(String.format("货币单位切换 - 初始 eventName = %s ; value = %s ; currency = %s ; ", eventName, value, currency));
        try {
            String configString = RemoteConfigHelper.getConfig("lib_ad_uac30_exchange_rate");
            logDebug(String.format("货币单位切换 - 远程配置 %s:%s", "lib_ad_uac30_exchange_rate", configString));
            JSONObject jo = new JSONObject(configString);
            String filledCurrency = jo.getString("currency");
            double exchangeRate = jo.getDouble("exchange_rate");
            // Both config fields are read before anything is changed, so a parse failure returns
            // the original value and currency; for example, 0.01 at a rate of 7 becomes 0.07 in
            // the configured currency.
            value *= exchangeRate;
            currency = filledCurrency;
            logDebug(String.format("货币单位切换 - 转换结果 ; exchange_rate = %s ; exchange_value = %s ; currency = %s ; ", exchangeRate, value, currency));
        } catch (Exception e) {
            logDebug("货币单位切换 - 远程配置:解析错误");
            e.printStackTrace();
        }
        logDebug(String.format("货币单位切换 - 最终提交 eventName = %s ; value = %s ; currency = %s ; ", eventName, value, currency));
        return new ValuePair<>(value, currency);
    }

    /**
     * 平台为50002、50001且缺少ECPM时，从广告配置中填充ECPM值
     * @param ad
     */
    public static void fillEcpmFromConfig(@NonNull AbstractAd ad) {
        int platformId = ad.getAdPlatformId();
        // Only platforms 50002 and 50001 are filled. Platform 50002 is looked up even when it
        // already has an eCPM, so a matching config value overwrites it.
        if (!Arrays.asList(50002, 50001).contains(platformId)) {
            return;
        }
        // 50001 已有价值时直接返回
        if (platformId == 50001 && ad.getEcpm() > 0) {
            return;
        }
        // 遍历获取广告信息
        for (AdData data : getAllAds()) {
            // A match needs the same platform, app id and placement id plus a positive eCPM; the
            // first such entry wins.
            if (ad.getAdPlatformId() == data.getPlatform()
                    && TextUtils.equals(ad.getSdkAppId(), data.getAppId())
                    && TextUtils.equals(ad.getSdkPlacementId(), data.getPlacementId()) && data.getEcpm() > 0) {   // 查询有新值
                ad.setEcpm(data.getEcpm());
                break;
            }
        }
    }

    /**
     * 收集所有控制器中的非空广告数据
     */
    @NonNull
    public static List<AdData> getAllAds() {
        List<AdData> adList = new ArrayList<>();
        Map<String, ControllerData> dataMap = ControllerManager.getInstance().getControllers();
        if (dataMap != null) {
            // Iterates a copy of the controller map, and skips null controllers, null ad lists and
            // null ads, so the result never holds a null.
            Map<String, ControllerData> rs = new HashMap<String, ControllerData>(dataMap);
            for (Map.Entry<String, ControllerData> entry : rs.entrySet()) {
                if (entry.getValue() != null && entry.getValue().getAdList() != null) {
                    for (AdData ad : entry.getValue().getAdList()) {
                        if (ad != null) {
                            adList.add(ad);
                        }
                    }
                }
            }
        }
        return adList;
    }

    // #####################################################
    // sendEvent
    // #####################################################

    private static void sendEventToAll(String eventName, Bundle valueBundle, double ecpm) {
        EventLogUtils.record(eventName);
        AdEventTools.logEventFlagged(eventName, valueBundle);
        // The Facebook send is skipped when there is no bundle, but the record and the flagged log
        // still happen.
        sendFacebookEvent(eventName, ecpm, valueBundle);
    }

    private static void sendEventInternal(String eventName, Bundle valueBundle) {
        sendFirebaseEvent(eventName, valueBundle);
    }

    public static void logDebug(String text) {
        DebugLogger.log("UAC3Event==>" + text);
    }

    private static void sendFacebookEvent(@NonNull String eventName, double revenue, @Nullable Bundle valueBundle) {
        Context context = GlobalConfig.getInstance().getGlobalContext();

        if (valueBundle != null) {
            logDebug("sendEvent2Facebook#eventName:" + eventName + ",bundle:" + valueBundle);
            FacebookEvent.getInstance().logEvent(context, false, eventName, revenue, valueBundle);
        }

    }

    /**
     * 按次数发送事件到所有渠道
     * @param eventName
     * @param valueBundle value、currency字段，为价值和货币类型
     * @param times 发送次数，小数部分按概率多发一次
     */
    public static void sendEventWithCount(@NonNull String eventName, double ecpm, @Nullable Bundle valueBundle, double times) {
        // Each repetition sends to all channels with the same bundle and eCPM.
        repeatRun(times, () -> {
            sendEventToAll(eventName, valueBundle, ecpm);
        });
    }
    
    /**
     * 不带参数的事件
     * @param eventName
     */
    public static void sendEventByName(@NonNull String eventName) {
        // Goes to the Firebase path only, with no value parameters.
        sendFirebaseEvent(eventName, null);
    }

    /**
     * 通过StatisticalManager发送事件(类型4和16)
     * @param valueBundle 可为空
     */
    public static void sendFirebaseEvent(@NonNull String eventName, @Nullable Bundle valueBundle) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (valueBundle == null) {
            // Firebase
            StatisticalManager.getInstance().sendEvent(context, 4, eventName);
            StatisticalManager.getInstance().sendEvent(context, 16, eventName);
        } else{
            // Firebase
            StatisticalManager.getInstance().sendEvent(context, 4, eventName, valueBundle);
            StatisticalManager.getInstance().sendEvent(context, 16, eventName, valueBundle);
        }
        logDebug("sendEvent2Firebase#eventName:" + eventName + ",bundle:" + valueBundle);
    }

    public static void sendFirebaseEventTimes(@NonNull String eventName, @Nullable Bundle valueBundle, double times) {
        // Unlike sendEventWithCount, each repetition reaches the Firebase path only.
        repeatRun(times, () -> {
            sendEventInternal(eventName, valueBundle);
        });

    }

    // ======================================================工具方法#########################################################
    // ======================================================工具方法#########################################################

    private static void repeatRun(double times, @NonNull Runnable runnable) {
        // The sign of times is ignored, so -2 sends twice, like 2.
        double count = Math.abs(times);
        int baseNum = (int)count;
        // The fraction is turned into a whole percentage, cut down: 2.375 gives two sure runs and
        // a 37 in 100 chance of a third.
        int ranNum = (int)((count - baseNum) * 100);
        // A new generator is seeded with the current time on each call.
        if (new Random(System.currentTimeMillis()).nextInt(100) < ranNum) {
            baseNum += 1;
        }
        // Pre-decrement runs the task exactly baseNum times, and zero times when times is below 1
        // and the random draw fails.
        while (--baseNum >= 0) {
            runnable.run();
        }
    }
}

/*
 * Static getters and setters over one private SharedPreferences file. Every write goes through
 * apply. Impression and click histories are kept as JSON arrays of at most 50 timestamps, written
 * with longs as strings and parsed back with Long.parseLong. A stored list that fails to parse is
 * reset to an empty array.
 */
package ads.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.amber.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import defaults.TimeDefaults;

import java.util.LinkedList;

/**
 * 保存一些广告配置
 */
@RestrictTo(value = RestrictTo.Scope.LIBRARY)
public class AdPreferences {

    /**
     * getPreferences and getEditor open the same file, and each setter uses its own editor, so
     * each commits only its key.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("AmberAd_Preference", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences("AmberAd_Preference", Context.MODE_PRIVATE).edit();
    }

    /**
     * Used by the methods that take no Context.
     */
    public static Context getGlobalContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    /**
     * 设置广告数据
     */
    public static void setAdDataConfig(Context context, String data) {
        getEditor(context).putString("ad_data_config", data).apply();
    }

    /**
     * 获取广告数据
     */
    public static String getAdDataJson(Context context) {
        return getPreferences(context).getString("ad_data_json", "");
    }

    /**
     * 设置广告数据
     */
    public static void setAdDataJson(Context context, String data) {
        getEditor(context).putString("ad_data_json", data).apply();
    }

    /**
     * 设置限制策略数据
     */
    public static void setLimitStrategyDataJson(Context context, String data) {
        // A null value is stored as an empty string, the same value the getter returns when
        // nothing is stored.
        if (null == data) {
            data = "";
        }
        getEditor(context).putString("preference_ad_limit_strategy_data_json", data).apply();
    }

    /**
     * 获取限制策略数据
     */
    public static String getLimitStrategyDataJson(Context context) {
        return getPreferences(context).getString("preference_ad_limit_strategy_data_json", "");
    }

    /**
     * 更新广告时间
     */
    public static void setUpdateAdDataTime(Context context, long time) {
        getEditor(context).putLong("update_ad_data_time", time).apply();
    }

    /**
     * 获取广告更新时间
     */
    public static long getUpdateAdDataTime(Context context) {
        // Returns TimeDefaults.DEFAULT_UPDATE_TIME until setUpdateAdDataTime has been called.
        return getPreferences(context).getLong("update_ad_data_time", TimeDefaults.DEFAULT_UPDATE_TIME);
    }

    /**
     * 设置用户 sample flag
     */
    public static void setLogSampleUserFlag(Context context, int flag) {
        getEditor(context).putInt("ad_log_sample_user_flag", flag).apply();
    }

    /**
     * 获取用户 sample flag
     */
    public static int getLogSampleUserFlag(Context context) {
        // -1 means no flag has been stored.
        return getPreferences(context).getInt("ad_log_sample_user_flag", -1);
    }

    /**
     * 设置为不再需要发送广告统计
     */
    public static void disableStatisticalNeedSend(Context context) {
        // No setter in this class turns this back on, so once disabled it stays false.
        getEditor(context).putBoolean("ad_config_statistical_need_send", false).apply();
    }

    /**
     * 是否需要发送广告统计
     */
    public static boolean isStatisticalNeedSend(Context context) {
        // Defaults to true until disableStatisticalNeedSend is called.
        return getPreferences(context).getBoolean("ad_config_statistical_need_send", true);
    }

    /**
     * 存储广告第一次打开时间
     */
    public static void recordFirstOpenTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // Only the first call writes; later calls keep the original time because the stored value
        // is no longer 0.
        if (getFirstOpenTime() == 0) {
            getEditor(context).putLong("lib_ad_first_open_time", System.currentTimeMillis()).apply();
        }
    }

    public static long getFirstOpenTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        return getPreferences(context).getLong("lib_ad_first_open_time", 0);
    }

    public static void setFotStatistical() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        getEditor(context).putBoolean("lib_ad_fot_statistical", true).apply();
    }

    public static boolean isFotStatistical() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        return getPreferences(context).getBoolean("lib_ad_fot_statistical", false);
    }

    public static LinkedList<Long> recordAdImpression(Context context) {

        LinkedList<Long> timestampList = getAdImpressionTimestamps(context);
        // The new time goes to the tail, and poll removes the head, which is the oldest entry.
        timestampList.offer(System.currentTimeMillis());

        // Example: with 50 stored entries the list grows to 51, and the oldest is dropped to leave
        // 50.
        if (timestampList.size() > 50) {
            // 最多只存放50条广告展示的时间戳
            timestampList.poll();
        }

        final Gson gson;

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Longs are written as JSON strings because the reader parses the raw list elements as
        // String; plain numbers would come back from Gson as Doubles and fail that cast.
        gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        gson = gsonBuilder.create();

        // 保存时间戳列表
        getEditor(context).putString("preference_ad_impression_timestamp_list", gson.toJson(timestampList)).apply();

        return timestampList;
    }

    public static LinkedList<Long> getAdImpressionTimestamps(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // An absent key reads as "[]", which parses to an empty list and falls through to the
        // empty result.
        String timestamps = preferences.getString("preference_ad_impression_timestamp_list", "[]");

        Gson gson = new Gson();
        try {
            LinkedList<String> timestampList = gson.fromJson(timestamps, LinkedList.class);

            if (timestampList != null && timestampList.size() > 0) {
                LinkedList<Long> impressionTimestampList = new LinkedList<>();
                for (String timestamp : timestampList) {
                    impressionTimestampList.add(Long.parseLong(timestamp));
                }
                return impressionTimestampList;
            }
        } catch (Exception e) {
            // Any failure, such as bad JSON or a non-numeric element, clears the stored list so
            // the next call starts from empty.
            e.printStackTrace();
            // 发生异常之后，清空数据
            getEditor(context).putString("preference_ad_impression_timestamp_list", "[]").apply();
        }

        // A new mutable list is returned, so callers such as recordAdImpression can append to it.
        return new LinkedList<>();
    }

    @NonNull
    public static LinkedList<Long> recordAdClick(Context context) {
        // Same steps as recordAdImpression, using the click key.
        LinkedList<Long> timestampList = getAdClickTimestamps(context);
        timestampList.offer(System.currentTimeMillis());

        if (timestampList.size() > 50) {
            // 最多只存放50条广告点击的时间戳
            timestampList.poll();
        }

        final Gson gson;

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        gson = gsonBuilder.create();

        // 保存时间戳列表
        getEditor(context).putString("preference_ad_click_timestamp_list", gson.toJson(timestampList)).apply();

        return timestampList;
    }

    public static LinkedList<Long> getAdClickTimestamps(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Same parsing and reset rules as getAdImpressionTimestamps, using the click key.
        String timestamps = preferences.getString("preference_ad_click_timestamp_list", "[]");

        Gson gson = new Gson();
        try {
            LinkedList<String> timestampList = gson.fromJson(timestamps, LinkedList.class);
            if (timestampList != null && timestampList.size() > 0) {
                LinkedList<Long> impressionTimestampList = new LinkedList<>();
                for (String timestamp : timestampList) {
                    impressionTimestampList.add(Long.parseLong(timestamp));
                }
                return impressionTimestampList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 发生异常之后，清空数据
            getEditor(context).putString("preference_ad_click_timestamp_list", "[]").apply();
        }
        return new LinkedList<>();
    }

    /**
     * 是否启用了限制广告跟踪
     */
    public static boolean isLimitAdTrackingEnabled() {
        // Defaults to true when nothing is stored.
        return getPreferences(getGlobalContext()).getBoolean("limit_ad_tracking_enabled", true);
    }

    public static void setLimitAdTrackingEnabled(boolean enabled) {
        getEditor(getGlobalContext()).putBoolean("limit_ad_tracking_enabled", enabled).apply();
    }

    /**
     * Stored with apply; getFirebaseId returns "" until a value is set.
     */
    public static void setFirebaseId(Context context, String sesionId) {
        getEditor(context).putString("lib_firebase_id", sesionId).apply();
    }

    public static String getFirebaseId(Context context) {
        return getPreferences(context).getString("lib_firebase_id", "");
    }
}

/*
 * Keeps the device's Firebase Cloud Messaging topic subscriptions in step with usage counters and
 * device facts kept in preferences. Counters for open sources, hour of day, feature use and
 * notification taps are wrapped in UsageEntry lists and sorted, and the first entry's name becomes
 * part of a topic. Most subscriptions go through updateTopic, which stores the current topic under
 * a preference key. A changed topic unsubscribes the old one before subscribing the new one, and
 * an unchanged topic makes no Firebase call. recordOpenSource increments a counter and then
 * re-ranks all open sources through trackOpenSources.
 */
package app.sysinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import app.locale.LocaleWrapper;
import app.prefs.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds no fields; all state lives in preferences, so calls from different places see the same
 * counters and stored topics.
 */
public class TopicManager {

    public static void trackOpenSources(Context context) {
        // Priorities only break ties: with equal counts the higher priority sorts first in both
        // orders, so when all counters are 0 both the most and the least pick are popup.
        UsageEntry popup = new UsageEntry("popup", PreferenceUtils.getLong(context, "open_app_popup", 0L),
                6);
        UsageEntry noticebar = new UsageEntry("noticebar", PreferenceUtils.getLong(context, "open_app_noticebar", 0L),
                5);
        UsageEntry icon = new UsageEntry("icon", PreferenceUtils.getLong(context, "open_app_icon", 0L),
                4);
        UsageEntry widget = new UsageEntry("widget", PreferenceUtils.getLong(context, "open_app_widget", 0L),
                3);
        // The entry name is used as written in the resulting topic, giving open_from_most_shoutcut
        // or open_from_least_shoutcut.
        UsageEntry shortcut = new UsageEntry("shoutcut", PreferenceUtils.getLong(context, "open_app_shortcut", 0L),
                2);
        UsageEntry others = new UsageEntry("others", PreferenceUtils.getLong(context, "open_app_others", 0L),
                1);
        List<UsageEntry> entries = new ArrayList<>();
        entries.add(popup);
        entries.add(noticebar);
        entries.add(icon);
        entries.add(widget);
        entries.add(shortcut);
        entries.add(others);
        // After sorting by descending count, index 0 is the most used source; with counts popup 2
        // and icon 5, icon wins.
        Collections.sort(entries, (a, b) -> TopicManager.compareMostCount(a, b));
        String mostOpen = entries.get(0).getName();

        subscribeMostOpen(context, mostOpen);
        // Re-sorts the same list ascending, so index 0 is now the least used source, ties again
        // going to the higher priority.
        Collections.sort(entries, (a, b) -> TopicManager.compareLeastCount(a, b));
        String leastOpen = entries.get(0).getName();

        subscribeLeastOpen(context, leastOpen);
    }


    /*
     * 订阅评分 topic
     */
    public static void subscribeRateTopic(Context context, int rate) {
        // A rate of 4 gives topic rate_4, which replaces whatever rate topic is stored under
        // fcm_RATE.
        String topic = "rate_" + rate;
        updateTopic(context, topic, "fcm_RATE");
    }


    /*
     * 更新订阅的topic的方法
     */
    public static void updateTopic(Context context, String curTopic, String preKey) {

        // The stored topic may be absent; TextUtils treats null and empty alike, so a first call
        // only subscribes.
        String preTopic = PreferenceUtils.getString(context, preKey);
        try {
            // An unchanged topic makes no Firebase call and writes nothing.
            if (!TextUtils.equals(preTopic, curTopic)) {
                if (!TextUtils.isEmpty(preTopic)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(preTopic);

                }
                FirebaseMessaging.getInstance().subscribeToTopic(curTopic);

                // Stored only after both calls return; if either throws IllegalArgumentException
                // the preference keeps the old topic, and the next call tries again.
                PreferenceUtils.putString(context, preKey, curTopic);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加桌面，去除桌面未添加的topic
     */
    public static void clearWidgetTopic(Context context) {
        // Here the preference key and the topic share one string, and the stored value equals it
        // only while that topic is subscribed.
        String topic = "user_not_add_widget";
        String preTopic = PreferenceUtils.getString(context, "user_not_add_widget");
        if (TextUtils.equals(topic, preTopic)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            // Clearing to an empty string makes later calls skip the unsubscribe.
            PreferenceUtils.putString(context, "user_not_add_widget", "");
        }
    }


    /*
     * 每次打开，取其入口名称，放入 preference 中记录
     */
    public static void recordOpenSource(Context context, String source) {
        // A null source is neither counted nor re-ranked.
        if (source == null) {
            return;
        }

        // Many entry names fold into five counters, and each case reads the counter, adds 1 and
        // writes it back.
        switch (source) {
            case "from_notification_clean":
            case "from_notification_saver":
            case "from_notification_security":
            case "from_notification_booster":
            case "from_notification_cpu":
            case "noticebar": {
                long pre = PreferenceUtils.getLong(context, "open_app_noticebar", 0L);
                PreferenceUtils.putLong(context, "open_app_noticebar", pre + 1);
            }
            break;
            case "pop_from_cpu":
            case "pop_from_charge":
            case "pop_from_install":
            case "pop_from_boost":
            case "pop_from_clean":
            case "pop_from_saver":
            case "pop_from_uninstall":
            case "pop_from_security": {
                long pre = PreferenceUtils.getLong(context, "open_app_popup", 0L);
                PreferenceUtils.putLong(context, "open_app_popup", pre + 1);
            }
            break;
            case "widget1":
            case "widget2":
            case "widget3":
            case "widget4":
            case "widget5":
            case "widget6":
            case "widget7": {
                long pre = PreferenceUtils.getLong(context, "open_app_widget", 0L);
                PreferenceUtils.putLong(context, "open_app_widget", pre + 1);
            }
            break;
            case "shortcut": {
                long pre = PreferenceUtils.getLong(context, "open_app_shortcut", 0L);
                PreferenceUtils.putLong(context, "open_app_shortcut", pre + 1);
            }
            break;

            // Any source not listed, including an empty string, counts under others.
            default: {
                long pre = PreferenceUtils.getLong(context, "open_app_others", 0L);
                PreferenceUtils.putLong(context, "open_app_others", pre + 1);
            }
        }

        // Re-ranks after every recorded open, so the most- and least-open topics follow the new
        // counts.
        TopicManager.trackOpenSources(context);
    }

    /*
     * 每次打开时统计使用情况，Fcm 更新 topic
     */
    public static void trackPeriodUsage(Context context) {
        // Local hour from 0 to 23 selects one of 24 counters, one per hour of day.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        long pre = PreferenceUtils.getLong(context, "function_peroid_count_" + hour, 0L);
        PreferenceUtils.putLong(context, "function_peroid_count_" + hour, pre + 1);

        List<UsageEntry> entries = new ArrayList<>();
        int priority = 24;
        for (int i = 0; i < 24; i++) {
            // Hours map to am_0 … am_11 and pm_0 … pm_11; hour 12 becomes pm_0 and hour 23 becomes
            // pm_11.
            String hourStr = i < 12 ? ("am_" + i) : ("pm_" + (i - 12));
            long count = PreferenceUtils.getLong(context, "function_peroid_count_" + i, 0L);

            // Priority 24 - i lets earlier hours win ties in both sorts, so with all counts equal
            // both picks are am_0.
            entries.add(new UsageEntry(hourStr, count, priority - i));
        }
        // The first entry after a descending sort is the busiest hour; its topic is stored under
        // fcm_most_peroid.
        Collections.sort(entries, (a, b) -> TopicManager.compareMostPeriod(a, b));
        String mostPeriod = entries.get(0).getName();

        subscribeMostPeriod(context, mostPeriod);

        // The ascending sort puts the quietest hour first; among several hours with 0 uses, the
        // earliest wins.
        Collections.sort(entries, (a, b) -> TopicManager.compareLeastPeriod(a, b));
        String leastPeriod = entries.get(0).getName();
        subscribeLeastPeriod(context, leastPeriod);
    }

    /*
     * 每次打开时统计使用情况，Fcm 更新 topic
     */
    public static void trackFunctionUsage(Context context) {
        // Feature counters are read as ints and widened to long in UsageEntry.
        int securityTimes = PreferenceUtils.getInt(context, "function_times_security", 0);
        int cpuTimes = PreferenceUtils.getInt(context, "function_times_cpu", 0);
        int boostTimes = PreferenceUtils.getInt(context, "function_times_boost", 0);
        int cleanTimes = PreferenceUtils.getInt(context, "function_times_clean", 0);
        int batteryTimes = PreferenceUtils.getInt(context, "function_times_battery", 0);
        int installTimes = PreferenceUtils.getInt(context, "function_times_install", 0);

        List<UsageEntry> entries = new ArrayList<>();
        // Ties go to the listed order clean, boost, cpu, battery, antivirus, install; the security
        // counter is ranked under the name antivirus.
        entries.add(new UsageEntry("clean", cleanTimes, 5));
        entries.add(new UsageEntry("boost", boostTimes, 4));
        entries.add(new UsageEntry("cpu", cpuTimes, 3));
        entries.add(new UsageEntry("battery", batteryTimes, 2));
        entries.add(new UsageEntry("antivirus", securityTimes, 1));
        entries.add(new UsageEntry("install", installTimes, 0));

        Collections.sort(entries, (a, b) -> TopicManager.compareMostFunction(a, b));
        String mostFunction = entries.get(0).getName();
        // With clean used most, the topic is result_most_clean, stored under fcm_most_function.
        String topic = "result_most_" + mostFunction;
        subscribeMostFunction(context, topic);

        Collections.sort(entries, (a, b) -> TopicManager.compareLeastFunction(a, b));
        String leastnFunction = entries.get(0).getName();
        String topic2 = "result_least_" + leastnFunction;
        subscribeLeastFunction(context, topic2);
    }

    /*
     * 生成 country topic
     */
    public static String buildCountryTopic(Context context) {
        // The SIM country is a country code such as us, giving geo_country_us.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = telephonyManager.getSimCountryIso();
        // With no SIM, or no reported country, the topic becomes geo_country_unknown.
        if (TextUtils.isEmpty(simCountry)) {
            simCountry = "unknown";
        }
        return "geo_country_" + simCountry;
    }


    /*
     * 按使用次数降序排列
     */
    private static int compareMostCount(UsageEntry o1, UsageEntry o2) {
        // Descending by count: counts 3 and 7 give 7 - 3 = 4, so the entry with 7 sorts first.
        // Equal counts fall back to the higher priority first.
        if (o1.getCount() != o2.getCount()) {
            //使用次数降序
            return (int) (o2.getCount() - o1.getCount());
        } else {
            //优先级降序
            return o2.getPriority() - o1.getPriority();
        }
    }

    /**
     * 按使用次数升序排列
     */
    private static int compareLeastCount(UsageEntry o1, UsageEntry o2) {
        // Ascending by count, yet ties still favour the higher priority, so among unused entries
        // the highest-priority one is picked as least used.
        if (o1.getCount() != o2.getCount()) {
            //使用次数升序
            return (int) (o1.getCount() - o2.getCount());
        } else {
            //优先级降序
            return o2.getPriority() - o1.getPriority();
        }
    }

    /*
     * 按使用次数降序排列
     */

    private static int compareMostPeriod(UsageEntry o1, UsageEntry o2) {
        // Same ordering as compareMostCount, applied to the hour-of-day entries.
        if (o1.getCount() != o2.getCount()) {
            //使用次数降序
            return (int) (o2.getCount() - o1.getCount());
        } else {
            //优先级降序(单位时间)
            return o2.getPriority() - o1.getPriority();
        }
    }

    /*
     * 按使用次数升序排列
     */

    private static int compareLeastPeriod(UsageEntry o1, UsageEntry o2) {
        // Same ordering as compareLeastCount, applied to the hour-of-day entries.
        if (o1.getCount() != o2.getCount()) {
            //使用次数升序
            return (int) (o1.getCount() - o2.getCount());
        } else {
            //优先级降序
            return o2.getPriority() - o1.getPriority();
        }
    }

    /*
     * 按使用次数降序排列
     */
    private static int compareMostFunction(UsageEntry o1, UsageEntry o2) {
        // Same ordering as compareMostCount, applied to the feature entries.
        if (o1.getCount() != o2.getCount()) {
            //使用次数降序
            return (int) (o2.getCount() - o1.getCount());
        } else {
            //优先级降序
            return o2.getPriority() - o1.getPriority();
        }
    }

    /**
     * 按使用次数升序排列
     */
    private static int compareLeastFunction(UsageEntry o1, UsageEntry o2) {
        // Same ordering as compareLeastCount, applied to the feature entries.
        if (o1.getCount() != o2.getCount()) {
            //使用次数升序
            return (int) (o1.getCount() - o2.getCount());
        } else {
            //优先级降序
            return o2.getPriority() - o1.getPriority();
        }
    }


    /*
     * 订阅国家和时区 topic
     */
    public static void subscribeGeoTopics(Context context) {
        //判定国家
        String contryTopic = buildCountryTopic(context);
        // The country topic is swapped only when the SIM country changes.
        updateTopic(context, contryTopic, "fcm_geo_country");

        //判定时区
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset in milliseconds, without daylight saving, and integer
        // division drops fractions toward zero. For example, 19,800,000 ms (+5:30) gives 5, so the
        // topic is geo_timezone_UTC_5.
        int hour = calendar.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;
        // A missing preference reads as Integer.MIN_VALUE, which no zone has, so a first run at
        // UTC+0 subscribes too.
        String preTimeZoneTopic = PreferenceUtils.getInt(context, "fcm_geo_timezone", Integer.MIN_VALUE) + "";
        String curTimeZoneTopic = hour + "";
        // The stored int and the new hour are compared as strings, so -3 and 5 simply differ.
        if (!TextUtils.equals(preTimeZoneTopic, curTimeZoneTopic)) {
            // With no stored zone, no previous topic is unsubscribed.
            if (!TextUtils.equals(preTimeZoneTopic, Integer.MIN_VALUE + "")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("geo_timezone_UTC_" + preTimeZoneTopic);
            }
            FirebaseMessaging.getInstance().subscribeToTopic("geo_timezone_UTC_" + curTimeZoneTopic);
            // The hour is saved as an int and becomes text again on the next read.
            PreferenceUtils.putInt(context, "fcm_geo_timezone", hour);
        }
    }

    /*
     * 订阅机型和系统版本 topic
     */
    public static void subscribeModelTopics(Context context) {
        //机型
        String modelStr = Build.MODEL;
        // Spaces are removed from the model, so a model named A B 1 yields model_name_AB1; other
        // characters are kept.
        String model = TextUtils.isEmpty(modelStr) ? "model_name_unknown" : ("model_name_" + modelStr).replaceAll(" ", "");
        // Repeats the updateTopic steps inline under fcm_geo_model_name, including keeping the old
        // value when IllegalArgumentException is thrown.
        String modelPreTopic = PreferenceUtils.getString(context, "fcm_geo_model_name");
        try {
            if (!TextUtils.equals(modelPreTopic, model)) {
                if (!TextUtils.isEmpty(modelPreTopic)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(modelPreTopic);

                }
                FirebaseMessaging.getInstance().subscribeToTopic(model);

                PreferenceUtils.putString(context, "fcm_geo_model_name", model);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        //系统版本
        int targetVersionStr = Build.VERSION.SDK_INT;
        // SDK level 33 gives target_version_33; a value of 0 maps to target_version_unknown.
        String targetVersion = "target_version_" + (targetVersionStr == 0 ? "unknown" : targetVersionStr);

        updateTopic(context, targetVersion, "fcm_geo_target_version");
    }

    /*
     * 订阅 first_open_date_YYYYMMDD topic
     */
    public static void subscribeFirstOpenDate(long installTime) {
        // The day is taken in UTC, with English-locale digits, in yyyyMMdd form, so the topic does
        // not depend on the device zone or language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String firstOpenDateStr = simpleDateFormat.format(new Date(installTime));
        String firstOpenDateTopic = "first_open_date_" + firstOpenDateStr;

        try {
            // Nothing is stored, so each call subscribes again and no earlier first-open-date
            // topic is ever unsubscribed.
            FirebaseMessaging.getInstance().subscribeToTopic(firstOpenDateTopic);


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    public static void subscribeGroupTopic(String groupTopic) {

        // Subscribes directly with no stored record and no exception handling, so the caller must
        // supply a valid topic name.
        FirebaseMessaging.getInstance().subscribeToTopic(groupTopic);
    }


    /*
     * 订阅设备语言 topic
     */
    public static void subscribeLanguageTopic(Context context) {

        //创建一个 device_language_[语言缩写] 的topic，存入 fcm_language
        updateTopic(context,
                "device_language_" + LocaleWrapper.getLocale(context).getLanguage(),
                "fcm_language");
    }


    /*
     * 订阅最新 result 日期 topic
     */
    public static void subscribeLatestResultDate(Context context, long resultTime) {
        // A UTC yyyyMMdd day means every result on the same UTC day maps to one topic; a newer day
        // replaces the stored one.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String resultDate = simpleDateFormat.format(new Date(resultTime));
        String resultDateTopic = "result_date_latest_" + resultDate;

        updateTopic(context, resultDateTopic, "fcm_latest_result_time");

    }

    /*
     * 更新订阅最不常用 功能topic
     */
    public static void subscribeLeastFunction(Context context, String topic) {
        // The caller passes the full topic, such as result_least_install.
        updateTopic(context, topic, "fcm_least_function");
    }

    private static void subscribeLeastOpen(Context context, String leastOpen) {
        String topic = "open_from_least_" + leastOpen;
        // With others least used, the topic becomes open_from_least_others.
        updateTopic(context, topic, "fcm_least_open");
    }

    public static void subscribeLeastPeriod(Context context, String period) {
        String topic = "period_least_" + period;
        // With pm_3 quietest, the topic becomes period_least_pm_3.
        updateTopic(context, topic, "fcm_least_peroid");
    }

    /*
     * 更新订阅最常用 功能topic
     */
    public static void subscribeMostFunction(Context context, String topic) {

        // The caller passes the full topic, such as result_most_clean.
        updateTopic(context, topic, "fcm_most_function");
    }

    private static void subscribeMostOpen(Context context, String mostOpen) {
        String topic = "open_from_most_" + mostOpen;

        // With popup most used, the topic becomes open_from_most_popup.
        updateTopic(context, topic, "fcm_most_open");
    }


    /*
     * 更新订阅最常用时间段的topic
     */

    public static void subscribeMostPeriod(Context context, String period) {

        // Follows the updateTopic steps but with no catch, so an IllegalArgumentException reaches
        // trackPeriodUsage.
        String curTopic = "period_most_" + period;
        String preTopic = PreferenceUtils.getString(context, "fcm_most_peroid");
        if (!TextUtils.equals(preTopic, curTopic)) {

            if (!TextUtils.isEmpty(preTopic)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(preTopic);
            }
            FirebaseMessaging.getInstance().subscribeToTopic(curTopic);

            // Saved only after the subscribe call returns, so a thrown exception leaves the old
            // topic stored.
            PreferenceUtils.putString(context, "fcm_most_peroid", curTopic);

        }

    }


    /*
     * 按通知点击率订阅 topic
     */
    public static void subscribeNoticeTap(Context context) {
        // Each call counts one notification click before the rate is computed, so the click count
        // is at least 1.
        long curCount = PreferenceUtils.getLong(context, "notify_click_count", 0L);
        curCount += 1;
        PreferenceUtils.putLong(context, "notify_click_count", curCount);

        long shownCount = PreferenceUtils.getLong(context, "notify_show_count", 0L);
        // Zero shown notifications is treated as one, which avoids dividing by zero; a first click
        // then reads as 100%.
        if (shownCount == 0) {
            shownCount = 1;
        }
        // Integer percentage: 2 clicks out of 50 shown gives 200 / 50 = 4.
        long tapRate = ((curCount * 100) / shownCount);
        // Rates fall into buckets 1, 3, 5 or 100, so the 4% example becomes 5 and the topic
        // notice_tap_not_enough_5.
        if (tapRate <= 1) {
            tapRate = 1;//0%~1%
        } else if (tapRate <= 3) {
            tapRate = 3;//1%~3%
        } else if (tapRate <= 5) {
            tapRate = 5;//3%~5%
        } else {
            tapRate = 100;//5%~100%
        }

        String topic = "notice_tap_not_enough_" + tapRate;
        updateTopic(context, topic, "fcm_notice_tap");
    }

}

/*
 * Turns ad placement resource ids and source strings into analytics labels, and routes events with
 * optional string parameters to StatisticalManager's sendAllEvent. All members are static and
 * share no state. The log*, get*, notify* and sendEventInternal methods mostly forward to
 * sendEvent, sendEventWithParam, sendEventWithParams or the mapping methods. Every path that
 * reaches sendAllEvent first returns silently when the context is null. A typical ad flow calls
 * getPlacementName for an id, then buildAdKey with the same id to put the ad-type prefix in front
 * of that name.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.amber.lib.statistical.StatisticalManager;
import com.pririvo.R;

import java.util.HashMap;
import java.util.Map;

import app.settings.SettingsUtils;
import app.sysinfo.SystemUtils;

/**
 * 统一管理所有的埋点API
 * 部分事件需要做特殊处理，全部管理
 */
public class StatEvents {

    /**
     * 根据传入的广告位id返回广告位名称
     * @param id 广告位id
     * @return 广告位名称
     */
    public static String getPlacementName(int id) {
        // Starts empty, so any id that matches none of the branches below yields "" rather than
        // null.
        String placement = "";
        //根据id返回广告位名称
        if (R.string.FM_Clean_Result_Native_HtestA == id
                || R.string.FM_Clean_Result_Native_New == id) {
            //清理扫描页面底部原生广告
            placement = "clean_native";
        } else if (R.string.FM_Boost_Result_Native_HtestA == id
                || R.string.FM_Boost_Result_Native_New == id) {
            //加速扫描页面底部原生广告
            placement = "boost_native";
        } else if (R.string.FM_CPU_Result_Native_HtestA == id
                || R.string.FM_CPU_Result_Native_New == id) {
            //降温扫描页面底部原生广告
            placement = "cooler_native";
        } else if (R.string.FM_Security_Result_Native_HtestA == id
                || R.string.FM_Security_Result_Native_New == id) {
            //安全扫描页面底部原生广告
            placement = "security_native";
        } else if (R.string.FM_Saver_Result_Native_HtestA == id
                || R.string.FM_Saver_Result_Native_New == id) {
            //续航扫描页面底部原生广告
            placement = "saver_native";
        } else if (R.string.FM_Clean_Result_Interstitial_HtestA == id
                || R.string.FM_Clean_Result_Interstitial_New == id) {
            //清理扫描完成底部插页
            placement = "clean_interstitial";
        } else if (R.string.FM_Boost_Result_Interstitial_HtestA == id
                || R.string.FM_Boost_Result_Interstitial_New == id) {
            //加速扫描完成底部插页
            placement = "boost_interstitial";
        } else if (R.string.FM_CPU_Result_Interstitial_HtestA == id
                || R.string.FM_CPU_Result_Interstitial_New == id) {
            //降温扫描完成底部插页
            placement = "cooler_interstitial";
        } else if (R.string.FM_Security_Result_Interstitial_HtestA == id
                || R.string.FM_Security_Result_Interstitial_New == id) {
            //安全扫描完成底部插页
            placement = "security_interstitial";
        } else if (R.string.FM_Saver_Result_Interstitial_HtestA == id
                || R.string.FM_Saver_Result_Interstitial_New == id) {
            //续航扫描完成底部插页
            placement = "saver_interstitial";
        } else if (isFirstGuidePage(id)) {
            //起始页第一页插页
            placement = "first_open_1st_interstitial";
        } else if (R.string.FM_GuidePage_2nd_HtestA == id
                || R.string.FM_GuidePage_2st_New == id) {
            //起始页第二页页插页
            placement = "first_open_2nd";
        } else if (R.string.FM_StartPage_HtestA == id
                || R.string.FM_StartPage_New == id) {
            //起始页插页
            placement = "app_open_interstitial";
        } else if (id == R.string.FM_HomePage_New) {
            // The homepage id has a native name only, and isNativePlacement lists it, so
            // buildAdKey gives it the ad_native prefix.
            placement = "homepage_native";
        } else if (id == R.string.FM_InstallScan_Result_Interstitial) {
            // Each install-scan id maps on its own. The interstitial one is listed in
            // isInterstitialPlacement and the native one in isNativePlacement.
            placement = "install_interstitial";
        } else if (id == R.string.FM_InstallScan_Result_Native) {
            placement = "install_native";
        }

        // Each id matches at most one branch, so the order of the checks does not change the
        // result.
        return placement;
    }


    //插页广告位名称 ad_interstitial + ${placementName}
    //原生广告位名称 ad_native + ${placementName}
    public static String buildAdKey(int placementId, String placementName) {
        // Every id that getPlacementName can name is in exactly one of the two lists below, so a
        // named placement always gets a prefix here.
        String prefix = "";
        // The prefix and the name are joined with no separator. For example, the clean native id
        // with the name "clean_native" gives "ad_nativeclean_native".
        if (isNativePlacement(placementId)) {
            prefix = "ad_native";
        } else if (isInterstitialPlacement(placementId)) {
            prefix = "ad_interstitial";
        } else {
            // An id in neither list returns "" without reading placementName, so a non-empty name
            // alone does not produce a key.
            return "";
        }
        return prefix + placementName;
    }

    /**
     * Groups the per-feature variants of each entry channel into one channel label, while widget
     * and shortcut values pass through unchanged. A string that is not listed, such as "result",
     * returns "". A null argument throws NullPointerException, because switch on a null String
     * does.
     */
    public static String mapFromNotification(String from) {
        String result = "";
        switch (from) {
            case "home":
                result = "todo_card";
                break;
            case "from_in_app":
                result = "inapp_tool_result";
                break;
            case "from_exit_app_boost":
            case "from_exit_app_cpu":
            case "from_exit_app_clean":
            case "from_exit_app_saver":
            case "from_exit_app_security":
                result = "exit";
                break;
            case "from_notification_clean":
            case "from_notification_saver":
            case "from_notification_security":
            case "from_notification_booster":
            case "from_notification_cpu":
                result = "noticebar";
                break;
            case "pop_from_clean":
            case "pop_from_saver":
            case "pop_from_security":
            case "pop_from_boost":
            case "pop_from_cpu":
                result = "notice";
                break;
            case "pop_from_charge":
                result = "charge";
                break;
            case "pop_from_uninstall":
                result = "uninstall";
                break;
            case "from_tool_cpu":
            case "from_tool_boost":
            case "from_tool_clean":
            case "from_tool_saver":
            case "from_tool_security":
                result = "tool";
                break;
            case "from_out_app":
                result = "outapp_resultpage";
                break;
            case "shortcut":
                result = "shortcut";
                break;
            case "widget7":
                result = "widget7";
                break;
            case "widget1":
                result = "widget1";
                break;
            case "widget2":
                result = "widget2";
                break;
            case "widget3":
                result = "widget3";
                break;
            case "widget4":
                result = "widget4";
                break;
            case "widget5":
                result = "widget5";
                break;
            case "widget6":
                result = "widget6";
                break;
        }
        return result;
    }

    /**
     * Collapses per-feature sources to the feature name whatever the entry channel. For example,
     * "from_notification_booster" and "pop_from_boost" both give "boost". A null source throws at
     * the switch.
     */
    public static String mapSourceToType(String source) {
        String result = "";
        switch (source) {
            // These three leave result empty, so the fallback below returns the source itself.
            case "home":
            case "result":
            case "from_in_app":
                break;
            case "pop_from_clean":
            case "from_tool_clean":
            case "from_notification_clean":
            case "from_exit_app_clean":
                result = "clean";
                break;
            case "pop_from_security":
            case "from_tool_security":
            case "from_notification_security":
            case "from_exit_app_security":
                result = "security";
                break;
            case "pop_from_cpu":
            case "from_tool_cpu":
            case "from_notification_cpu":
            case "from_exit_app_cpu":
                result = "cpu";
                break;
            case "pop_from_boost":
            case "from_tool_boost":
            case "from_notification_booster":
            case "from_exit_app_boost":
                result = "boost";
                break;
            case "pop_from_saver":
            case "from_tool_saver":
            case "from_notification_saver":
            case "from_exit_app_saver":
                result = "saver";
                break;
            case "pop_from_charge":
                result = "charge";
                break;
            case "pop_from_uninstall":
                result = "uninstall";
                break;
            case "from_out_app":
                result = "from_out_app";
                break;
        }

        // Any source without a feature label, listed or not, comes back unchanged. For example,
        // "widget1" gives "widget1" and "home" gives "home", so this method never returns "" for a
        // non-empty source.
        if (result.equals("")) {
            result = source;
        }
        return result;
    }

    /**
     * Maps a source to the page or channel a result is shown from. Unmatched sources give "".
     */
    public static String mapSourceToResult(String source) {
        String result = "";

        // "from_out_app" is tested first, so it gets "outapp_result" whatever
        // isFromNotificationSource would say about it.
        if (TextUtils.equals("from_out_app", source)) {
            result = "outapp_result";
        } else if (SystemUtils.isFromNotificationSource(source)) {
            result = "outapp";
        } else {
            // Only sources that pass neither check above reach this switch. TextUtils.equals
            // accepts null, but a null source that gets this far throws NullPointerException here.
            switch (source) {
                case "home":
                    result = "tab_todo";
                    break;
                // The bare "from_exit_app" maps to itself, while the feature-suffixed exit sources
                // below map to "exit".
                case "from_exit_app":
                    result = "from_exit_app";
                    break;
                case "result":
                case "from_in_app":
                    result = "inapp_result";
                    break;
                case "from_tool_clean":
                case "from_tool_boost":
                case "from_tool_saver":
                case "from_tool_cpu":
                case "from_tool_security":
                    result = "tab_tools";
                    break;
                case "from_exit_app_boost":
                case "from_exit_app_cpu":
                case "from_exit_app_clean":
                case "from_exit_app_saver":
                case "from_exit_app_security":
                    result = "exit";
                    break;
            }
        }
        return result;
    }

    /**
     * All four ids are also in isInterstitialPlacement, so buildAdKey prefixes their name with
     * ad_interstitial.
     */
    private static boolean isFirstGuidePage(int placementId) {
        return placementId == R.string.FM_GuidePage_1st_HtestA
                || placementId == R.string.FM_GuidePage_1st_New
                || placementId == R.string.FM_GuidePage_1st_New_A
                || placementId == R.string.FM_GuidePage_1st_New_B;
    }

    /**
     * Membership test used only by buildAdKey. When an interstitial id is added to
     * getPlacementName, it must also be added here and kept out of isNativePlacement, or
     * buildAdKey returns "" for it.
     */
    private static boolean isInterstitialPlacement(int placementId) {
        return placementId == R.string.FM_InstallScan_Result_Interstitial ||
                placementId == R.string.FM_Clean_Result_Interstitial_HtestA ||
                placementId == R.string.FM_Clean_Result_Interstitial_New ||
                placementId == R.string.FM_Boost_Result_Interstitial_HtestA ||
                placementId == R.string.FM_Boost_Result_Interstitial_New ||
                placementId == R.string.FM_CPU_Result_Interstitial_HtestA ||
                placementId == R.string.FM_CPU_Result_Interstitial_New ||
                placementId == R.string.FM_Security_Result_Interstitial_HtestA ||
                placementId == R.string.FM_Security_Result_Interstitial_New ||
                placementId == R.string.FM_Saver_Result_Interstitial_HtestA ||
                placementId == R.string.FM_Saver_Result_Interstitial_New ||
                placementId == R.string.FM_GuidePage_1st_HtestA ||
                placementId == R.string.FM_GuidePage_1st_New ||
                placementId == R.string.FM_GuidePage_1st_New_A ||
                placementId == R.string.FM_GuidePage_1st_New_B ||
                placementId == R.string.FM_GuidePage_2nd_HtestA ||
                placementId == R.string.FM_GuidePage_2st_New ||
                placementId == R.string.FM_StartPage_HtestA ||
                placementId == R.string.FM_StartPage_New;
    }

    /**
     * Native counterpart of isInterstitialPlacement. buildAdKey checks this list first, so an id
     * placed in both lists would be treated as native.
     */
    private static boolean isNativePlacement(int placementId) {
        return placementId == R.string.FM_InstallScan_Result_Native ||
                placementId == R.string.FM_Clean_Result_Native_HtestA ||
                placementId == R.string.FM_Clean_Result_Native_New ||
                placementId == R.string.FM_Boost_Result_Native_HtestA ||
                placementId == R.string.FM_Boost_Result_Native_New ||
                placementId == R.string.FM_CPU_Result_Native_HtestA ||
                placementId == R.string.FM_CPU_Result_Native_New ||
                placementId == R.string.FM_Security_Result_Native_HtestA ||
                placementId == R.string.FM_Security_Result_Native_New ||
                placementId == R.string.FM_Saver_Result_Native_HtestA ||
                placementId == R.string.FM_Saver_Result_Native_New ||
                placementId == R.string.FM_HomePage_New;
    }

    /**
     * @param context 上下文
     * @param eventId 事件id
     * @param key key
     * @param value value
     */
    public static void cacheEventParam(Context context, String eventId,
                                       String key, String value) {
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
    }

    public static void notifyEvent(Context context, String eventId) {
    }

    /**
     * Same as sendEvent, with no extra handling.
     */
    public static void notifyEventSimple(Context context, String eventId) {
        sendEvent(context, eventId);
    }

    public static void notifyEventParams(Context context, String eventId,
                                         Map<String, String> params) {
        sendEventWithParams(context, eventId, params);
    }

    /**
     * @param context 上下文
     * @param eventId 事件id
     * @param key key
     * @param value value
     */
    public static void  stashEventParam(Context context, String eventId,
                                        String key, String value) {
        // Despite its name, this sends at once. The one-entry map goes straight to
        // sendEventWithParams, so nothing is held between calls.
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        sendEventWithParams(context, eventId, params);
    }

    /**
     * 发送广义事件
     * @param context 上下文
     * @param eventId 事件id
     */
    public static void sendEvent(Context context, String eventId) {
        // A null context drops the event without error or logging.
        if (context == null) {
            return;
        }
        //只用统一打点接口发送事件
        StatisticalManager.getInstance().sendAllEvent(context, false, eventId);
    }

    /**
     * 发送广义事件
     * @param context 上下文
     * @param eventId 事件id
     * @param key 键
     * @param value 值
     */
    public static void sendEventWithParam(Context context, String eventId,
                                          String key, String value) {
        if (context == null) {
            return;
        }
        // A fresh one-entry map is built on each call, so calls with the same event id do not
        // share or merge parameters.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        //只用统一打点接口发送事件
        StatisticalManager.getInstance().sendAllEvent(context, false, eventId,
                params);
    }

    /**
     * 发送事件
     * @param context 上下文
     * @param eventId 事件id
     * @param params 参数
     */
    public static void sendEventWithParams(Context context, String eventId,
                                           Map<String, String> params) {
        // The caller's map is passed on as given. This method adds no keys and does not check for
        // null or empty maps.
        if (context == null) {
            return;
        }
        //只用统一打点接口发送事件
        StatisticalManager.getInstance().sendAllEvent(context, false, eventId,
                params);
    }

    /**
     * Plain alias of sendEventWithParams, kept as a separate entry point for sendAbilityEvent and
     * logAdLoadResult.
     */
    public static void sendEventInternal(Context context, String eventId,
                                         Map<String, String> params) {
        sendEventWithParams(context, eventId, params);
    }

    // Other names that the start and antivirus screens use for the calls above.

    public static void logEvent(Context context, String eventId) {
        // logEvent and logPageView both end in sendEvent, so the sent event carries nothing that
        // tells a page view from any other event.
        sendEvent(context, eventId);
    }

    public static void logPageView(Context context, String eventId) {
        sendEvent(context, eventId);
    }

    /**
     * Goes through notifyEventSimple, which is itself sendEvent, so the result matches logEvent.
     */
    public static void logFeatureEvent(Context context, String eventId) {
        notifyEventSimple(context, eventId);
    }

    public static void logEventWithParam(Context context, String eventId, String key, String value) {
        sendEventWithParam(context, eventId, key, value);
    }

    /**
     * Identical to logEventWithParam: one key/value pair sent through sendEventWithParam.
     */
    public static void logAdEvent(Context context, String eventId, String key, String value) {
        sendEventWithParam(context, eventId, key, value);
    }

    /**
     * Goes through stashEventParam, which wraps the pair in a map and sends it immediately, so the
     * event sent matches logEventWithParam.
     */
    public static void logParamEvent(Context context, String eventId, String key, String value) {
        stashEventParam(context, eventId, key, value);
    }

    public static void logEventWithParams(Context context, String eventId, Map<String, String> params) {
        sendEventWithParams(context, eventId, params);
    }

    public static void logMapEvent(Context context, String eventId, Map<String, String> params) {
        sendEventWithParams(context, eventId, params);
    }

    /**
     * Reaches sendEventWithParams through sendEventInternal, with the same null-context check.
     */
    public static void logAdLoadResult(Context context, String eventId, Map<String, String> params) {
        sendEventInternal(context, eventId, params);
    }

    /**
     * The three lookups below forward unchanged, so unknown ids or sources give "" just as the
     * mapping methods do.
     */
    public static String getAdEventName(int placementId) {
        return getPlacementName(placementId);
    }

    public static String getAdEventKey(int placementId, String placementName) {
        return buildAdKey(placementId, placementName);
    }

    public static String getSourceName(String from) {
        return mapFromNotification(from);
    }

    /**
     * 发送能力事件
     * @param context 上下文
     * @param from 来源
     * @param eventId 事件id
     */
    public static void sendAbilityEvent(Context context, String from,
                                        String eventId) {
        // Nothing is sent when the context is null, or when from or eventId is null or empty.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(eventId)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("from", from);

        // Both values are the String.valueOf forms of the SettingsUtils results, read again on
        // every call rather than cached.
        params.put("ability", String.valueOf(SettingsUtils.isAbilityEnabled(context)));
        params.put("overlay", String.valueOf(SettingsUtils.canDrawOverlays(context)));

        // The final map always holds exactly the keys from, ability and overlay.
        sendEventInternal(context, eventId, params);
    }
}

/*
 * Shows the finish screen after one of the tool flows, records that the tool ran, sends analytics
 * and offers the remaining tools as suggestions, with an optional native ad. onViewCreated fixes
 * the call order: it creates the SaverTextUpdater, then readArguments (which uses that updater and
 * sets the type), then initViews (which switches on the type and size), then loadNativeAd (which
 * needs the ad views bound by initViews). A tap on a suggestion row or its button reports the
 * click, starts that tool with come_from "result" and finishes the host activity. onDestroy
 * releases the native ad and, unless a stored preference disables it, posts a ResultClosedEvent on
 * EventBus.
 */
package app.result;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amber.lib.appusage.AppUseInfo;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanNewActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import app.ads.AdManager;
import app.analytics.AnalyticsConfig;
import app.analytics.StatEvents;
import app.base.BaseFragment;
import app.event.BoostDoneEvent;
import app.event.ResultClosedEvent;
import app.event.ResultReadyEvent;
import app.event.ResultStatsEvent;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.prefs.PreferenceUtils;
import app.settings.SettingsUtils;
import app.sysinfo.SystemUtils;
import app.sysinfo.TopicManager;
import app.usage.AppUsageTracker;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UnknownFormatConversionException;

/**
 * The type argument selects the finished tool: 0 clean, 1 boost, 2 saver, 3 security, 4 cpu, 5
 * notification, 6 big file, 7 similar photo, as the titles, event names and destroy-page keys set
 * per case show.
 */
public class FinishPageFragment extends BaseFragment implements View.OnClickListener,
        ResultPageListener {
    private ImageView backIcon;
    /**
     * skipButton to skipButton5 are paired in onClick with the clean, boost, security, battery and
     * cpu rows. The five *Statement views hold each row's description, filled by setStatementText;
     * batteryStatement is a different view from statementText.
     */
    private TextView titleText, skipButton, skipButton2, skipButton3, skipButton4, skipButton5, optimizedText, statementText, cleanStatement, boostStatement, batteryStatement, virusStatement, cpuStatement;
    /**
     * Is -1 when the bundle lacks "type". If there is no bundle at all, it stays 0 and the page
     * behaves as the clean result.
     */
    private int type;
    /**
     * Text shown in front of a unit string; for type 5 it is also parsed as a message count.
     */
    private String size;
    private ConstraintLayout cleanLayout, boostLayout, batteryLayout, virusLayout, notificationLayout, cpuLayout, adLayout;
    /**
     * Reused for every click; onClick clears it first so keys from an earlier tap do not carry
     * over.
     */
    private Map<String, String> params = new HashMap();
    private FrameLayout adContainer;
    /**
     * Resource id of the native ad placement. It stays 0 until loadNativeAd maps a type, and
     * onDestroy passes it to destroyNativeAd either way.
     */
    private int adLabelId = 0;
    /**
     * Set only after a view was really added, so a repeat loadNativeAd call cannot add a second
     * ad.
     */
    private boolean nativeAdShown;
    /**
     * Defaults to true when the argument is missing.
     */
    private boolean canShowNativeAd;
    /**
     * Set to null after a suggestion click, after which reportClick and reportNativeShow send
     * nothing.
     */
    private String comeFrom;
    private boolean showAd = false;

    private long startTime;
    private String destroyPage;
    /**
     * Must exist before readArguments runs, because that calls resetCache on it.
     */
    private SaverTextUpdater saverTextUpdater;
    /**
     * Filled only by loadNativeAd for types 0 to 4, so for other types onClick sends a null
     * "function".
     */
    private String function;

    public FinishPageFragment() {
    }


    /**
     * Maps the source page through StatEvents. When the source is "result" (the come_from that
     * this page's own suggestion clicks pass on), the type comes from this page's tool instead,
     * e.g. type 4 gives "cpu".
     */
    private void reportResultShow() {
        String from = StatEvents.mapSourceToResult(comeFrom);
        String type = StatEvents.mapSourceToType(comeFrom);
        if (TextUtils.equals(comeFrom, "result")) {
            if (this.type == 0) {
                type = "clean";
            } else if (this.type == 1) {
                type = "boost";
            } else if (this.type == 2) {
                type = "saver";
            } else if (this.type == 4) {
                type = "cpu";
            } else if (this.type == 3) {
                type = "security";
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", type);
        params.put("type", from);
        StatEvents.sendEventWithParams(context, "resultpage_show", params);
    }

    /**
     * The event is sent only when both the per-tool event name and the notification-mapped source
     * are non-empty. Types 5 to 7, and sources that mapFromNotification maps to empty, send
     * nothing.
     */
    private void reportResultPv() {
        String eventPv = "";
        if (type == 0) {
            eventPv = "clean_result_pv";
        } else if (type == 1) {
            eventPv = "boost_result_pv";
        } else if (type == 2) {
            eventPv = "saver_result_pv";
        } else if (type == 4) {
            eventPv = "cooler_result_pv";
        } else if (type == 3) {
            eventPv = "security_result_pv";
        }
        String from = StatEvents.mapFromNotification(comeFrom);
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(eventPv)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            StatEvents.sendEventWithParams(context, eventPv, params);
        }
    }

    /**
     * Picks the ad placement and function name from the type. For types outside 0 to 4 neither
     * changes, so adLabelId keeps its earlier value (0 on the first call).
     */
    private void loadNativeAd() {
        if (nativeAdShown) {
            return;
        }
        switch (type) {
            case 0:
                adLabelId = R.string.FM_Clean_Result_Native_New;
                function = "junk";
                break;
            case 1:
                adLabelId = R.string.FM_Boost_Result_Native_New;
                function = "boost";
                break;
            case 2:
                adLabelId = R.string.FM_Saver_Result_Native_New;
                function = "battery";
                break;
            case 3:
                adLabelId = R.string.FM_Security_Result_Native_New;
                function = "security";
                break;
            case 4:
                adLabelId = R.string.FM_CPU_Result_Native_New;
                function = "cpu";
                break;
            default:

        }

        // When ads are not allowed, adLayout keeps the visibility it has in the layout file.
        if (canShowNativeAd) {
            try {
                View nativeView = AdManager.getInstance().getNativeView(context, adLabelId);
                // A null view means no ad is ready. nativeAdShown stays false, so another call
                // could still try.
                if (nativeView != null) {


                    adLayout.setVisibility(View.VISIBLE);
                    // Guards against placing a second ad in the container.
                    if (adContainer.getChildCount() == 0) {
                        adContainer.addView(nativeView);
                    }
                    // The placement's string resource doubles as the analytics label for both show
                    // events.
                    String label = getResources().getString(adLabelId);
                    StatEvents.stashEventParam(context, "ad_native_show", "case", label);
                    StatEvents.sendEventWithParam(context, "ad_native_show_client", "ads_id", label);
                    reportNativeShow();
                    nativeAdShown = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The type parameter, not the field, chooses the text, so initViews calls this once per
     * suggestion row. desc is a format string whose one placeholder receives replaceStr, and that
     * part is shown in bold with a highlight colour. Case 2 hands the view to SaverTextUpdater,
     * which fills it later on the UI thread, and leaves desc null so nothing is written here.
     */
    private void setStatementText(final int type, TextView statementText) {
        String replaceStr = null;
        String desc;

        switch (type) {
            case 0:
                desc = getString(R.string.finishpage_clean_des);
                break;
            case 1:
                // The stored boost time is in seconds, hence the /1000. Example: stored 1000, now
                // 1250 s gives 250 ≤ 300, so the "within 5 min" text is used. A stored 0 counts as
                // never boosted.
                boolean isWithin5Min = PreferenceUtils.getBoostTime(context) > 0
                        && System.currentTimeMillis() / 1000
                        - PreferenceUtils.getBoostTime(context) <= 300;

                int memory = SystemUtils.getMemoryUsedPercent(context);
                if (isWithin5Min) {
                    desc = getString(R.string.boost_within_5min);
                } else if (memory >= 10) {
                    try {
                        // Uses the default locale's digits, and falls back to plain concatenation
                        // if formatting throws.
                        replaceStr = String.format(Locale.getDefault(), "%d", memory) +
                                "%";
                    } catch (Exception e) {
                        replaceStr = memory + "%";
                    }
                    desc = getString(R.string.finishpage_boost_des);
                } else {
                    desc = getString(R.string.boost_zero_des);
                }
                break;
            case 2:
                saverTextUpdater.load(statementText);
                desc = null;
                break;
            case 3:
                // Days since the last virus scan, or since first launch when no scan was stored
                // (0). The seconds are divided by AnalyticsConfig.ONE_DAY, and integer division
                // drops the fraction: two and a half days' worth gives 2.
                int dayCount;
                if (PreferenceUtils.getVirusScanTime(context) == 0) {
                    long diffTime = (System.currentTimeMillis() / 1000
                            - PreferenceUtils.getFirstLaunchTime(context));
                    dayCount = (int) (diffTime / AnalyticsConfig.ONE_DAY);
                } else {
                    long diffTime = (System.currentTimeMillis() / 1000
                            - PreferenceUtils.getVirusScanTime(context));
                    dayCount = (int) (diffTime / AnalyticsConfig.ONE_DAY);
                }

                // A value of 0, or a negative one when the clock is behind the stored time, shows
                // the plain scan tip. 1 uses the mine_clean_day_tip3 suffix and larger values use
                // mine_clean_day_tip2.
                if (dayCount <= 0) {
                    desc = getString(R.string.virus_scan_tip);
                } else if (dayCount == 1) {
                    replaceStr = dayCount + getString(R.string.mine_clean_day_tip3);
                    desc = getString(R.string.finishpage_security_des);
                } else {
                    replaceStr = dayCount + getString(R.string.mine_clean_day_tip2);
                    desc = getString(R.string.finishpage_security_des);
                }

                break;
            case 4:
                // The same 300-second window as boost, using the stored cpu cool time.
                long lastCoolTime = PreferenceUtils.getCpuCoolTime(context);
                boolean isWithin5minCPU = lastCoolTime > 0
                        && System.currentTimeMillis() / 1000 - lastCoolTime <= 300;
                if (isWithin5minCPU) {
                    desc = context.getString(R.string.finishpage_cpu_zero_des);
                } else {
                    float temperature = SystemUtils.getCpuTemperature();
                    boolean isTempAbnormal = SystemUtils
                            .isTemperatureComfortable(temperature);

                    // Only a usable temperature reading gets a figure; otherwise the zero text is
                    // shown.
                    if (isTempAbnormal) {
                        replaceStr = PreferenceUtils.formatTemperature(context, temperature);
                        desc = getString(R.string.finishpage_cpu_des);
                    } else {
                        desc = getString(R.string.finishpage_cpu_zero_des);
                    }
                }

                break;
            default:
                desc = null;
                break;
        }

        // An empty desc or a null view leaves the view untouched. If formatting throws
        // UnknownFormatConversionException, the trace is printed and the previous text stays.
        if (!TextUtils.isEmpty(desc) && statementText != null) {
            if (!TextUtils.isEmpty(replaceStr)) {
                try {
                    String format = String.format(desc, replaceStr);
                    SystemUtils.highlightTextBold(statementText, format, replaceStr, "#E85454");
                } catch (UnknownFormatConversionException e) {
                    e.printStackTrace();
                }
            } else {
                statementText.setText(desc);
            }
        }
    }

    /**
     * Sends the page-view event, then "buyer_result_1time" once: it is sent only while neither the
     * stored flag nor the app-usage update check is set, and the flag is stored right after. It
     * then marks the result as shown and posts the ready and stats events on EventBus.
     */
    private void reportResultStats() {
        reportResultPv();
        boolean isPayuser = PreferenceUtils.isBuyerResultReported(context) || AppUseInfo.getInstance().hasUpdate(context);
        if (!isPayuser) {
            StatEvents.sendEvent(context, "buyer_result_1time");
            PreferenceUtils.setBuyerResultReported(context);
        }
        AppUsageTracker.getInstance().setResultShown(true);

        EventBus.getDefault().post(new ResultReadyEvent());
        EventBus.getDefault().post(new ResultStatsEvent());
    }

    /**
     * Must run before initViews, which relies on type and size. Without a bundle the show event
     * and the saver reset are skipped, but stats and the latest-result timestamp are still
     * written. That timestamp is stored in milliseconds, unlike the tools' second-based times.
     */
    private void readArguments() {
        Bundle bundles = getArguments();
        if (bundles != null) {
            type = bundles.getInt("type", -1);
            size = bundles.getString("size");
            comeFrom = bundles.getString("COME_FROM");
            startTime = bundles.getLong("come_start_time", 0);
            canShowNativeAd = bundles.getBoolean("can_show_native_ad", true);
            showAd = bundles.getBoolean("showad", false);
            reportResultShow();

            // Clears the stored saver scan count through PreferenceUtils; the updater's in-memory
            // count is not touched.
            saverTextUpdater.resetCache(context);
        }

        reportResultStats();

        long currentTimeMillis = System.currentTimeMillis();
        PreferenceUtils.putLong(context, "latest_result_time", currentTimeMillis);
        TopicManager.subscribeLatestResultDate(context, currentTimeMillis);
    }

    /**
     * Binds the views and applies the per-type title, text and usage counters. It then hides the
     * finished tool's row and any row whose tool ran within the last 300 seconds, shows the
     * no-recommend layout when all five tool rows are hidden, and fills each row's description and
     * button label.
     */
    private void initViews(View view) {
        backIcon = view.findViewById(R.id.iv_back);
        titleText = view.findViewById(R.id.tv_titlebar);
        optimizedText = view.findViewById(R.id.tv_optimized);
        statementText = view.findViewById(R.id.tv_battery_statement);
        cleanLayout = view.findViewById(R.id.cl_storage_cleaner);
        boostLayout = view.findViewById(R.id.cl_memory_boost);
        virusLayout = view.findViewById(R.id.cl_virus_scan);
        batteryLayout = view.findViewById(R.id.cl_battery_saver);
        cpuLayout = view.findViewById(R.id.cl_cpu_cooler);
        notificationLayout = view.findViewById(R.id.cl_notification_cleaner);
        // No path in this class makes the notification row visible again; the later settings check
        // hides it in both branches.
        notificationLayout.setVisibility(View.GONE);

        // When this check is true, the boost, battery and cpu rows are hidden whatever the later
        // checks decide.
        if (SystemUtils.isVersion188OrLater(context)) {
            boostLayout.setVisibility(View.GONE);
            batteryLayout.setVisibility(View.GONE);
            cpuLayout.setVisibility(View.GONE);
        }
        cleanLayout.setOnClickListener(this);
        boostLayout.setOnClickListener(this);
        virusLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        cpuLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);

        adContainer = view.findViewById(R.id.ad_native_finish_activity);
        skipButton = view.findViewById(R.id.btn_skip);
        skipButton2 = view.findViewById(R.id.btn_skip2);
        skipButton3 = view.findViewById(R.id.btn_skip3);
        skipButton4 = view.findViewById(R.id.btn_skip4);
        skipButton5 = view.findViewById(R.id.btn_skip5);

        cleanStatement = view.findViewById(R.id.tv_clean_statement);
        boostStatement = view.findViewById(R.id.tv_boost_statement);
        batteryStatement = view.findViewById(R.id.tv_battery_statement1);
        cpuStatement = view.findViewById(R.id.tv_cpucool_statement);
        virusStatement = view.findViewById(R.id.tv_virus_statement);
        adLayout = view.findViewById(R.id.ad_native_layout);

        skipButton.setOnClickListener(this);
        skipButton2.setOnClickListener(this);
        skipButton3.setOnClickListener(this);
        skipButton4.setOnClickListener(this);
        skipButton5.setOnClickListener(this);

        // The back arrow defers to the activity's back handling, while suggestion clicks finish
        // the activity outright.
        backIcon.setOnClickListener(v -> goBack(false));

        TextView notRecommendTextView = view.findViewById(R.id.tv_battery_statement_no_recommend);
        // Types 0 to 4 bump a scan count and a saved time and increment a "function_times_*"
        // counter. Types 1 to 4 post BoostDoneEvent, and types 0, 1, 2 and 4 refresh the
        // notification service with their icon key.
        switch (type) {
            case 0:
                PreferenceUtils.incrementCleanScanCount(this.context);
                PreferenceUtils.saveCleanTime(this.context);
                destroyPage = "clean_page_destroy";
                titleText.setText(R.string.clean);
                cleanLayout.setVisibility(View.GONE);
                statementText.setText(size + " "
                        + getResources().getString(R.string.junk_cleaned));
                // A read-then-write increment: the stored value plus 1, starting from 0 when
                // absent.
                PreferenceUtils.putInt(context, "function_times_clean", PreferenceUtils.getInt(context, "function_times_clean", 0) + 1);
                NotificationUiService.startWithIcon(this.context, "update", "junk", false);
                break;
            case 1:
                PreferenceUtils.incrementBoostScanCount(this.context);
                PreferenceUtils.saveBoostTime(this.context);
                destroyPage = "boost_page_destroy";
                titleText.setText(R.string.custom_screen_boost);
                boostLayout.setVisibility(View.GONE);
                statementText.setText(R.string.experience_more_smoothly);
                statementText.setVisibility(View.GONE);
                notRecommendTextView.setVisibility(View.GONE);
                PreferenceUtils.putInt(context, "function_times_boost", PreferenceUtils.getInt(context, "function_times_boost", 0) + 1);
                NotificationUiService.startWithIcon(this.context, "update", "boost", false);
                EventBus.getDefault().post(new BoostDoneEvent());
                break;
            case 2:
                destroyPage = "saver_page_destroy";
                PreferenceUtils.incrementSaverScanCount(this.context);
                PreferenceUtils.saveSaverTime(this.context);
                titleText.setText(R.string.battery_saver_txt);
                batteryLayout.setVisibility(View.GONE);
                statementText.setText(R.string.battery_consumption_slowing_down);
                statementText.setVisibility(View.GONE);
                notRecommendTextView.setVisibility(View.GONE);
                PreferenceUtils.putInt(
                        context,
                        "function_times_battery",
                        PreferenceUtils.getInt(
                                context,
                                "function_times_battery",
                                0
                        ) + 1
                );
                NotificationUiService.startWithIcon(
                        this.context,
                        "update",
                        "battery",
                        false
                );
                EventBus.getDefault().post(new BoostDoneEvent());
                break;
            case 3:
                PreferenceUtils.incrementSecurityScanCount(this.context);
                PreferenceUtils.saveSecurityTime(this.context);
                destroyPage = "security_page_destroy";
                titleText.setText(R.string.security);
                virusLayout.setVisibility(View.GONE);
                optimizedText.setText(R.string.safe);
                statementText.setText(getResources().getString(R.string.security_finish));
                PreferenceUtils.putInt(context, "function_times_security", PreferenceUtils.getInt(context, "function_times_security", 0) + 1);
                EventBus.getDefault().post(new BoostDoneEvent());
                break;
            case 4:
                PreferenceUtils.incrementCpuScanCount(this.context);
                PreferenceUtils.saveCpuTime(this.context);
                destroyPage = "cooler_page_destroy";
                titleText.setText(R.string.cpu);
                cpuLayout.setVisibility(View.GONE);
                statementText.setText(R.string.cpu_is_cooling_down);
                statementText.setVisibility(View.GONE);
                notRecommendTextView.setVisibility(View.GONE);
                PreferenceUtils.putInt(context, "function_times_cpu", PreferenceUtils.getInt(context, "function_times_cpu", 0) + 1);
                NotificationUiService.startWithIcon(this.context, "update", "cpu", false);

                EventBus.getDefault().post(new BoostDoneEvent());
                break;
            // Here size is a message count. "3" picks the plural unit and "1" the singular.
            // Non-numeric or null text makes parseInt throw and falls back to plural. The run is
            // counted under the clean counter.
            case 5:
                destroyPage = "notification_page_destroy";
                cleanLayout.setVisibility(View.GONE);
                Resources resources = getResources();
                String message = null;
                try {
                    if (Integer.parseInt(size) > 1) {
                        message = resources.getString(R.string.unit_messages);
                    } else {
                        message = resources.getString(R.string.unit_message);
                    }
                } catch (Exception e) {
                    message = resources.getString(R.string.unit_messages);
                }

                PreferenceUtils.putInt(context, "function_times_clean", PreferenceUtils.getInt(context, "function_times_clean", 0) + 1);
                statementText.setText(size + " " + message + " " + resources.getString(R.string.cleaned));
                break;
            // Types 6 and 7 set only the title and statement; they record no counters or times.
            case 6:
                destroyPage = "bigfile_page_destroy";
                titleText.setText(R.string.clean);
                statementText.setText(size + " " + getResources().getString(
                        R.string.space_saved));
                break;
            case 7:
                destroyPage = "similar_photo_destroy";
                titleText.setText(R.string.clean);
                statementText.setText(size + " " + getResources().getString(
                        R.string.space_saved));
                break;
            default:
                break;

        }
        // Copied after the switch so the no-recommend screen repeats whatever message the type
        // produced.
        notRecommendTextView.setText(statementText.getText());
        RelativeLayout notRecommendLayout = view.findViewById(R.id.rl_layout_no_recommend);
        view.findViewById(R.id.iv_back_no_recommend).setOnClickListener(v -> goBack(false));
        view.findViewById(R.id.tv_back_to_home_page).setOnClickListener(v -> goBack(false));
        notRecommendLayout.setOnClickListener(FinishPageFragment::onNoRecommendLayoutClick);
        // hide features that were used within the last five minutes
        long currentTimeSec = System.currentTimeMillis() / 1000;
        // A row is hidden only when its stored second-based time is under 300 s old and its count
        // is non-zero. Example: last run at 10,000 s and now 10,200 s gives 200 < 300, so the row
        // is hidden.
        if ((currentTimeSec - PreferenceUtils.getBatterySaverTime(context)) < 300
                && PreferenceUtils.getBatterySaverCount(context) != 0) {
            batteryLayout.setVisibility(View.GONE);
        }
        if ((currentTimeSec - PreferenceUtils.getBoostTime(context)) < 300
                && PreferenceUtils.getBoostCount(context) != 0) {
            boostLayout.setVisibility(View.GONE);
        }
        if ((currentTimeSec - PreferenceUtils.getVirusScanTime(context)) < 300
                && PreferenceUtils.getVirusScanCount(context) != 0) {
            virusLayout.setVisibility(View.GONE);
        }
        if ((currentTimeSec - PreferenceUtils.getCleanTime(context)) < 300
                && PreferenceUtils.getCleanCount(context) != 0) {
            cleanLayout.setVisibility(View.GONE);
        }

        if ((currentTimeSec - PreferenceUtils.getCpuCoolTime(context)) < 300
                && PreferenceUtils.getCpuCoolCount(context) != 0) {
            cpuLayout.setVisibility(View.GONE);
        }

        if (!SettingsUtils.isNotificationCleanerEnabled(context)) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.GONE);
        }
        // When this returns true, both the cpu and the battery rows are hidden.
        if (SystemUtils.isCpuCoolerEnabled(context)) {
            cpuLayout.setVisibility(View.GONE);
            batteryLayout.setVisibility(View.GONE);
        }

        // Must come after every hiding step above. The notification row is not part of this test.
        if (cpuLayout.getVisibility() == View.GONE &&
                cleanLayout.getVisibility() == View.GONE &&
                virusLayout.getVisibility() == View.GONE &&
                boostLayout.getVisibility() == View.GONE &&
                batteryLayout.getVisibility() == View.GONE) {
            notRecommendLayout.setVisibility(View.VISIBLE);
        } else {
            notRecommendLayout.setVisibility(View.GONE);
        }

        // All five descriptions are filled even for hidden rows. The battery one arrives later
        // from the background count.
        setStatementText(0, cleanStatement);
        setStatementText(1, boostStatement);
        setStatementText(4, cpuStatement);
        setStatementText(2, batteryStatement);
        setStatementText(3, virusStatement);
        skipButton.setText(getString(R.string.finishpage_action_clean));
        skipButton2.setText(getString(R.string.finishpage_action_boost));
        skipButton3.setText(getString(R.string.finishpage_action_scan));
        skipButton4.setText(getString(R.string.finishpage_action_boost));
        skipButton5.setText(getString(R.string.check_now));
    }


    /**
     * Registering this empty handler makes the no-recommend layout clickable, so its taps do not
     * reach the views underneath.
     */
    private static void onNoRecommendLayoutClick(View view) {
    }

    /**
     * Creates the fragment and puts it into the container; nothing is returned. "showad" is not
     * set, so showAd reads as false. commitAllowingStateLoss lets the replace go through even
     * after the activity saved its state, at the risk of losing it on restore.
     */
    public static void newInstance(FragmentManager manager, int containerViewId, int certainType, String sizeValue, String fromPage,
                                   long entryTime, boolean supportAd) {
        Fragment fragment = new FinishPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", certainType);
        arguments.putString("size", sizeValue);
        arguments.putBoolean("can_show_native_ad", supportAd);
        arguments.putString("COME_FROM", fromPage);
        arguments.putLong("come_start_time", entryTime);
        fragment.setArguments(arguments);
        manager.beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
    }

    /**
     * Does nothing once the fragment is detached. true ends the host activity; false leaves it to
     * the activity's back handling.
     */
    private void goBack(boolean finish) {
        if (getActivity() != null) {
            if (finish) {
                getActivity().finish();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Chooses the per-type native-show event and hands the source to StatEvents.stashEventParam.
     * Nothing is passed when comeFrom is empty or the type has no event.
     */
    private void reportNativeShow() {
        String event = null;
        switch (type) {
            case 0:

                event = "clean_native_show2";
                break;
            case 1:
                event = "boost_native_show2";
                break;
            case 2:
                event = "saver_native_show2";
                break;
            case 5:
                event = "notification_native_show";
                break;
            case 6:
                event = "big_file_native_show";
                break;
            case 3:
                event = "security_native_show2";
                break;
            case 4:
                event = "cooler_native_show2";
                break;
            case 7:
                event = "duplicate_photos_native_show";
                break;
            default:
                break;

        }
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(comeFrom)) {
            StatEvents.stashEventParam(context, event, "from", comeFrom);
        }


    }


    /**
     * Sends nothing once comeFrom has been cleared by an earlier click. Notification sources are
     * reported as "outapp_resultpage" and all others as "inapp_tool_result".
     */
    private void reportClick(String event) {


        if (!TextUtils.isEmpty(comeFrom)) {
            HashMap<String, String> params = new HashMap<>();
            if (SystemUtils.isFromNotificationSource(comeFrom)) {
                params.put("from", "outapp_resultpage");
            } else {
                params.put("from", "inapp_tool_result");
            }

            StatEvents.sendEventWithParams(context, event, params);
        }

    }

    /**
     * "entry" is captured before the branch clears comeFrom. Each branch reports, starts its tool
     * and names the button. Every tap then sends "result_page_click" and finishes the host,
     * including a security tap without network that only shows a toast.
     */
    @Override
    public void onClick(View v) {
        params.clear();
        params.put("entry", comeFrom);
        params.put("function", function);
        if (v.getId() == R.id.btn_skip || v.getId() == R.id.cl_storage_cleaner) {
            reportClick("clean_click");
            Intent intent = new Intent(context, CleanActivity.class);
            // "result" makes the next result page's reportResultShow use its own tool type.
            intent.putExtra("come_from", "result");
            intent.putExtra("come_start_time", System.currentTimeMillis());
            params.put("button", "clean_junk");

            comeFrom = null;
            startActivity(intent);

        } else if (v.getId() == R.id.btn_skip2 || v.getId() == R.id.cl_memory_boost) {
            reportClick("boost_click");
            HiboardUnifiedActivity.launch(context, "phone_boost", true,
                    "result", System.currentTimeMillis());
            params.put("button", "boost");
            comeFrom = null;
        } else if (v.getId() == R.id.btn_skip3 || v.getId() == R.id.cl_virus_scan) {
            reportClick("security_click");
            if (NetworkUtils.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, SimpleCloudScanNewActivity.class);
                intent.putExtra("FROM", "hiboard_click");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                intent.putExtra("needscan", true);
                intent.putExtra("come_from", "result");
                startActivity(intent);
            } else {
                ToastUtils.showToastText("netWork Error!");
            }
            params.put("button", "security");
            comeFrom = null;
        } else if (v.getId() == R.id.btn_skip4 || v.getId() == R.id.cl_battery_saver) {
            reportClick("saver_click");
            Intent enableIntent = new Intent(context, HiboardUnifiedActivity.class);
            // This branch starts the activity from the context with FLAG_ACTIVITY_NEW_TASK rather
            // than through the fragment.
            enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            enableIntent.putExtra("needscan", true);
            enableIntent.putExtra("FROM", "battery_saver");
            enableIntent.putExtra("come_from", "result");
            enableIntent.putExtra("come_start_time", System.currentTimeMillis());
            context.startActivity(enableIntent);
            params.put("button", "saver");
            comeFrom = null;
        } else if (v.getId() == R.id.btn_skip5 || v.getId() == R.id.cl_cpu_cooler) {
            reportClick("cooler_click");
            HiboardUnifiedActivity.launch(context, "cpu_cooler", true,
                    "result", System.currentTimeMillis());
            params.put("button", "cpu");
            comeFrom = null;
        }
        StatEvents.sendEventInternal(context, "result_page_click", params);
        goBack(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_finish_guide, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ad view is detached before the ad manager clears its cache and destroys the
        // placement.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        AdManager.getInstance().clearNativeCache();
        AdManager.getInstance().destroyNativeAd(adLabelId);

        if (!PreferenceUtils.isResultCloseEventDisabled(context)) {
            EventBus.getDefault().post(new ResultClosedEvent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Holds the activity and this fragment as its listener; the order of the calls below is
        // required, as described at the top of the file.
        saverTextUpdater = new SaverTextUpdater(getActivity(), this);
        readArguments();
        initViews(view);

        // Needs adLayout and adContainer, which initViews has just bound.
        loadNativeAd();
        TopicManager.trackFunctionUsage(context);
        TopicManager.trackPeriodUsage(context);
        AdManager.getInstance().setAdsEnabled(true);
    }
}

/*
 * Runs one page for three features chosen by the FROM extra (phone_boost, cpu_cooler,
 * battery_saver). It plays a scan animation while a background thread lists user apps, then shows
 * a ScanResultFragment, a HibernatingFragment that processes the chosen tasks, a finish animation
 * and an optional interstitial. After that it opens the finish page, or, for entries from home,
 * posts an event and closes. The state field moves from SCANING to SCAN_RESULT, CLEANING, FINISING
 * and FINISHED, and the back handler reads it to choose a confirm dialog or an exit. The scan
 * thread hands its result to ScanResultHandler on the main thread. EventBus events from fragments
 * and ad code drive the later steps, and toResultRunnable is the one gate into the result page.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdManager;
import app.analytics.StatEvents;
import app.cpu.InstalledAppLister;
import app.event.BoolHolder;
import app.event.CleanStartEvent;
import app.event.CleanStopEvent;
import app.event.InterstitialShownEvent;
import app.event.IntHolder;
import app.event.StringHolder;
import app.init.AppInitializer;
import app.result.FinishPageFragment;
import app.base.HibernatingFragment;
import app.base.ScanResultFragment;
import app.sysinfo.SystemUtils;
import app.net.RunningTaskWhitelist;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.dialog.CleanDialog;
import com.pririvo.mvp.ui.dialog.ConfirmDialogListener;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.view.CleanAlphaIconView;

import model.CleanTaskItem;
import app.message.CloseScanResultEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParserException;

import app.prefs.PreferenceUtils;

import status.CleanStatus;

import app.settings.SettingsUtils;

/**
 * Also acts as the ScanResultFragment confirm listener, but showScanResultFor registers it only
 * when fromNotificationOrAdFree is true.
 */
public class HiboardUnifiedActivity extends PermissionBaseActivity implements ScanResultFragment.OnConfirmListener {

    /**
     * This default survives only when getIntent() returns null; otherwise onCreate overwrites it
     * with the FROM extra or with "".
     */
    public String fromType = "phone_boost";
    private ImageView backButton;
    private TextView titleText;
    private TextView scanBottomText;
    private TextView appCountText;
    private TextView cleanBottomText;
    private TextView finishBottomText;
    private LinearLayout appCountLayout;
    private LottieAnimationView scanAnimation;
    private LottieAnimationView finishAnimation;
    private LoadPointTextView loadPointText;
    private FragmentTransaction transaction;
    /**
     * Shared by showFragment and removeFragment; every transaction both of them make targets this
     * manager.
     */
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    private Context appContext;
    private boolean needScan = true;//ture扫描，false，不扫描
    /**
     * function is set only for the three known features; for any other fromType it stays null and
     * is sent as a null "function" parameter in the use_click event.
     */
    private String function, comeFrom = "";
    /**
     * Feature code used by the dialogs, the finish page, CleanStopEvent and applyResultAction: 4
     * for cpu_cooler, 1 for phone_boost, 2 for battery_saver, and -1 when fromType matches none of
     * them.
     */
    private int scanType = -1;
    /**
     * Read by handleBack to choose the dialog type and by exitPage, which does nothing once the
     * state is FINISING.
     */
    public CleanStatus state = CleanStatus.SCANING;
    /**
     * fromNotificationOrAdFree comes from SystemUtils.isNewInstallVersion. When it is true, no
     * interstitial is shown before the result page, this activity listens for the scan fragment's
     * confirm, and StringHolder events start cleaning. exiting is set by exitPage and stops the
     * finish paths from opening the result page. resultShown marks that the finish sequence has
     * begun.
     */
    private boolean fromNotificationOrAdFree, dialogShowing, exiting = false, resultShown;
    private HibernatingFragment cleaningFragment;
    private ScanResultFragment scanFragment;
    /**
     * Written on the scan executor thread by runScanTask and read on the main thread afterwards;
     * an empty or null list sends every path straight to the finish animation.
     */
    private List<CleanTaskItem> tasks;
    /**
     * noTasksFound is computed in showInterstitialThenFinish and read by showScanResult; destroyed
     * is set in onDestroy so that later callbacks skip ads and finish at once.
     */
    private boolean noTasksFound, destroyed;
    /**
     * Moment the page opened, measured here; startCleaning uses it to stretch cleaning to at least
     * eight seconds from this point.
     */
    private long startTimeMillis;
    /**
     * Entry time passed by the caller, or the page open time when the extra is missing or not
     * positive; it is forwarded to FinishPageFragment and CleanStopEvent.
     */
    private long startTime;
    private Handler handler;
    /**
     * State captured when the first confirm dialog is shown. handleBack exits without a dialog
     * once the state has moved on from it.
     */
    private CleanStatus lastState;
    private TextView batteryOptimizeCount;
    private TextView batteryAppDesc;
    private LottieAnimationView batteryCleanAnimation;

    /**
     * Last analytics stage reached (for example "boost_scanning" or "saver_scanresult"); sent with
     * CleanStopEvent when the user leaves early.
     */
    private String statusTag;
    private CleanAlphaIconView cleanIconView;
    private ConstraintLayout bgLayout;
    /**
     * True only on first use of the feature when the entry is not a notification source and not a
     * new install version. In that case the scan result list is skipped and up to 30 random tasks
     * are processed directly.
     */
    private boolean needsSilentScan;

    /**
     * Set by the first run of toResultRunnable so that later posts of the same runnable do
     * nothing.
     */
    private boolean resultNavigated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hiboard_unified);
        appContext = this;
        startTimeMillis = System.currentTimeMillis();

        // Without an intent, fromType keeps "phone_boost", comeFrom stays "" and startTime stays
        // 0.
        if (getIntent() != null) {
            comeFrom = getIntent().getStringExtra("come_from");
            // A missing FROM reads as no feature: "" matches none of the switches' cases.
            String from = getIntent().getStringExtra("FROM");
            fromType = from == null ? "" : from;
            needScan = getIntent().getBooleanExtra("needscan", true);
            startTime = getIntent().getLongExtra("come_start_time", 0);
            // A caller that passes 0 (or no extra) gets the current time, so durations measured
            // from startTime are never taken from the epoch.
            if (startTime <= 0)
                startTime = System.currentTimeMillis();
        }

        // Created on the main thread, so the handler's messages and posted runnables run on the
        // main looper even when the scan thread sends them.
        handler = new ScanResultHandler(this);

        fromNotificationOrAdFree = SystemUtils.isNewInstallVersion(this);
        boolean isFirstTimeFeature = !SettingsUtils.isFeatureUsed(appContext);
        // Computed before the feature switch and before any view exists; showScanResultFor and
        // resumeScan read it later to skip the result list.
        needsSilentScan = isFirstTimeFeature && !SystemUtils.isFromNotificationSource(comeFrom) && !fromNotificationOrAdFree;
        // Registered before the views are built so that events posted while the scan runs are not
        // missed; onDestroy unregisters it.
        EventBus.getDefault().register(this);


        if (!TextUtils.isEmpty(fromType)) {
            switch (fromType) {
                case "cpu_cooler":
                    scanType = 4;
                    function = "cpu";
                    StatEvents.stashEventParam(this, "cooler_click2", "from", comeFrom);
                    break;
                case "phone_boost":
                    scanType = 1;
                    function = "boost";
                    StatEvents.stashEventParam(this, "boost_click2", "from", comeFrom);
                    break;
                case "battery_saver":
                    scanType = 2;
                    function = "battery";
                    StatEvents.stashEventParam(this, "saver_click2", "from", comeFrom);
                    break;
            }
        }

        // Sent for every entry, including unknown features, where function is null.
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", comeFrom);
        params.put("function", function);
        StatEvents.sendEventInternal(this, "use_click", params);

        // Order matters: initViews starts the scan, reportEntry sends the entry analytics, and
        // loadAds needs fromType and comeFrom as parsed above.
        initViews();
        reportEntry();
        loadAds();
    }

    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        bgLayout = findViewById(R.id.hiboard_bg_layout);
        scanBottomText = findViewById(R.id.tv_scan_animation_bottom);
        loadPointText = findViewById(R.id.tv_load_point_txt);
        // Only battery_saver shows the loading dots from the start; the other features make them
        // visible later in setupScanUi.
        if (!TextUtils.isEmpty(fromType) && fromType.equals("battery_saver")) {
            loadPointText.setVisibility(View.VISIBLE);
        }
        appCountText = findViewById(R.id.tv_count_apps);
        cleanBottomText = findViewById(R.id.tv_clean_animation_bottom);
        finishBottomText = findViewById(R.id.tv_finish_animation_bottom);
        appCountLayout = findViewById(R.id.ll_appcount);
        scanAnimation = findViewById(R.id.lottie_animation_scan);
        cleanIconView = findViewById(R.id.clean_alpha_icon_view);
        batteryCleanAnimation = findViewById(R.id.lottie_battery_clean_animation);
        batteryOptimizeCount = findViewById(R.id.tv_battery_optimize_count);
        batteryAppDesc = findViewById(R.id.tv_battery_app_desc);
        // When the battery animation starts, it reveals the icon view and counts the number shown
        // in batteryOptimizeCount down to 0 over 2.5 seconds. When it ends, it hides those texts
        // and starts the finish animation.
        batteryCleanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // isIconAnimating keeps a restart of the Lottie animation from starting the icon
                // animation a second time.
                if (cleanIconView != null && !cleanIconView.isIconAnimating()) {
                    cleanIconView.setVisibility(View.VISIBLE);
                    // Posting runs the icon animation on a later pass of the view's message queue,
                    // after the visibility change above has been applied.
                    cleanIconView.post(this::playIconAnimation);
                }
                // Count the displayed number down to zero
                ValueAnimator valueAnimator = ValueAnimator.ofInt(Integer.parseInt(batteryOptimizeCount.getText().toString()), 0);
                valueAnimator.setDuration(2500);
                valueAnimator.addUpdateListener(this::updateCountText);
                valueAnimator.setInterpolator(new AccelerateInterpolator(1.2f));
                batteryOptimizeCount.setVisibility(View.VISIBLE);
                batteryAppDesc.setVisibility(View.VISIBLE);
                valueAnimator.start();
            }

            private void updateCountText(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                batteryOptimizeCount.setText(String.valueOf(value));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                batteryOptimizeCount.setVisibility(View.GONE);
                batteryAppDesc.setVisibility(View.GONE);
                // The finish animation itself only plays here; the no-scan branch below and
                // playFinishAnimation decide what follows its end.
                finishAnimation.setAnimation("finish.json");
                finishAnimation.playAnimation();
                finishBottomText.setVisibility(View.VISIBLE);
            }

            private void playIconAnimation() {
                cleanIconView.startIconAnimation();
            }
        });

        finishAnimation = findViewById(R.id.lottie_animation_finish);
        finishBottomText.setText(R.string.optimized);

        // Reset so that the finish-animation callbacks, which skip the result page while exiting
        // is true, start from a clean flag.
        exiting = false;
        backButton.setOnClickListener(this::onBackClick);

        // Every launch starts in SCANING, even without a scan, so handleBack shows the scanning
        // dialog until the state changes.
        state = CleanStatus.SCANING;
        // With a scan, setupScanUi plays the feature animation and starts the background scan.
        // Without one, only the title is set and the finish animation leads straight to the result
        // page.
        if (needScan) {
            setupScanUi();

        } else {
            switch (fromType) {
                case "phone_boost":
                    titleText.setText(R.string.custom_screen_boost);
                    scanBottomText.setVisibility(View.GONE);
                    break;
                case "cpu_cooler":
                    titleText.setText(R.string.cpu_cooler);
                    scanBottomText.setVisibility(View.GONE);
                    break;
                case "battery_saver":
                    titleText.setText(R.string.battery_saver_txt);
                    scanBottomText.setVisibility(View.GONE);
                    break;
            }

            scanAnimation.setVisibility(View.GONE);
            finishAnimation.setAnimation("finish.json");
            finishBottomText.setVisibility(View.VISIBLE);
            // The scan-less path reaches the result page only through this end callback; an exit
            // started with exitPage skips it.
            finishAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishBottomText.setVisibility(View.GONE);
                    finishAnimation.setVisibility(View.GONE);
                    if (!exiting) {
                        // Posted rather than called, so the result page opens after the animation
                        // callbacks have returned; resultNavigated in the runnable blocks a second
                        // entry.
                        handler.post(toResultRunnable);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

    }


    /**
     * Sets up the scan animation and texts for the current feature and starts the scan.
     */
    private void setupScanUi() {
        if (TextUtils.isEmpty(fromType)) {
            return;
        }
        switch (fromType) {
            case "phone_boost":
                titleText.setText(R.string.custom_screen_boost);
                scanBottomText.setText(R.string.scaning_memory_occupying_apps);
                loadPointText.setVisibility(View.VISIBLE);
                loadPointText.startLoading();
                scanAnimation.setAnimation("phone_boost.json");
                scanAnimation.setImageAssetsFolder("phoneboost_animation_images/");
                scanAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animation.getAnimatedFraction();
                    }
                });
                scanAnimation.playAnimation();
                // Code 2 comes back as msg.what and makes the handler show the result list with
                // type 3.
                startScanAsync(2);
                StatEvents.stashEventParam(this, "boost_scanning_pv", "case", comeFrom);
                StatEvents.stashEventParam(this, "boost_scanning_pv2", "from", comeFrom);
                statusTag = "boost_scanning";
                // The scan-result page view is reported as soon as scanning starts, not when the
                // list appears.
                StatEvents.notifyEventSimple(this, "boost_scanresult_pv");
                scanAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Centres the finish animation vertically in the parent with no top margin for the
                // boost layout.
                ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) finishAnimation.getLayoutParams();
                params4.topMargin = 0;
                params4.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params4.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                finishAnimation.setLayoutParams(params4);

                break;
            case "cpu_cooler":
                titleText.setText(R.string.cpu_cooler);
                scanBottomText.setText(R.string.scanning_CPU);
                loadPointText.setVisibility(View.VISIBLE);
                loadPointText.startLoading();
                cleanBottomText.setText(R.string.cpu_is_cooling_down);
                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) scanAnimation.getLayoutParams();
                // The cpu animation gets a fixed 300 dp height; setRepeatCount(-1) then makes it
                // loop until the handler cancels it.
                params1.height = SystemUtils.dpToPx(300);
                scanAnimation.setLayoutParams(params1);
                scanAnimation.setAnimation("cpu_cooler.json");
                scanAnimation.setRepeatCount(-1);
                scanAnimation.playAnimation();
                StatEvents.stashEventParam(this, "cooler_scanning_pv", "case", comeFrom);
                StatEvents.stashEventParam(this, "cooler_scanning_pv2", "from", comeFrom);
                statusTag = "cooler_scanning";
                // Code 0 comes back as msg.what and shows the result list with type 4.
                startScanAsync(0);

                ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) finishAnimation.getLayoutParams();
                params3.topMargin = 0;
                params3.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                finishAnimation.setLayoutParams(params3);
                break;

            case "battery_saver":
                titleText.setText(R.string.battery_saver_txt);
                scanBottomText.setText(R.string.analyzing);
                loadPointText.startLoading();
                cleanBottomText.setText(R.string.closing_battery);
                scanAnimation.setRepeatMode(LottieDrawable.RESTART);
                scanAnimation.playAnimation();
                scanAnimation.setRepeatCount(LottieDrawable.INFINITE);
                scanAnimation.setImageAssetsFolder("images/");
                scanAnimation.setAnimation("battery_scan_progress.json");
                StatEvents.stashEventParam(this, "saver_scanning_pv", "case", comeFrom);
                StatEvents.stashEventParam(this, "saver_scanning_pv2", "from", comeFrom);
                statusTag = "saver_scanning";
                // Code 1 comes back as msg.what and shows the result list with type 2, setting
                // statusTag to "saver_scanresult".
                startScanAsync(1);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) finishAnimation.getLayoutParams();
                params.topMargin = 0;
                // For battery, the finish animation hangs below the back button instead of being
                // centred like the boost layout.
                params.topToBottom = R.id.iv_back;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                finishAnimation.setLayoutParams(params);
                StatEvents.notifyEventSimple(this, "saver_saving_pv");
                StatEvents.stashEventParam(this, "saver_saving_pv2", "from", comeFrom);
                // Overwrites the "saver_scanning" tag set a few lines above, so an early exit from
                // battery reports "saver_saving".
                statusTag = "saver_saving";

                break;
        }
        // Asks the notification service to refresh once the scan has been set up, for every
        // non-empty fromType.
        NotificationUiService.startWithCommand(this, "update");
    }

    /**
     * commitAllowingStateLoss lets the swap happen even after the activity state has been saved,
     * for example when the delayed scan result arrives while the page is in the background.
     */
    private void showFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Preloads ads for the result stage. Interstitials are loaded only when a scan runs and the ad
     * manager asks for one. Natives use the home layout for home entries and otherwise a
     * feature-specific finish native. Nothing loads when fromType or comeFrom is empty.
     */
    private void loadAds() {
        if (TextUtils.isEmpty(fromType) || TextUtils.isEmpty(comeFrom)) return;
        if (needScan && AdManager.getInstance().needLoadInterstitial()) {
            switch (fromType) {
                case "phone_boost":
                    AdManager.getInstance().loadInterstitialAd(this, R.string.FM_Boost_Result_Interstitial_New, false);
                    StatEvents.stashEventParam(this, "boost_interstitial_request2", "from", comeFrom);
                    break;
                case "cpu_cooler":
                    AdManager.getInstance().loadInterstitialAd(this, R.string.FM_CPU_Result_Interstitial_New, false);
                    StatEvents.stashEventParam(this, "cooler_interstitial_request2", "from", comeFrom);
                    break;
                case "battery_saver":
                    AdManager.getInstance().loadInterstitialAd(this, R.string.FM_Saver_Result_Interstitial_New, false);
                    StatEvents.stashEventParam(this, "saver_interstitial_request2", "from", comeFrom);
                    break;
            }
        }
        if (AdManager.getInstance().needLoadNative()) {
            if (TextUtils.equals(comeFrom, "home")) {
                AdManager.getInstance().loadNativeAdWithLayout(this, R.string.FM_HomePage_New, false, true);
            } else {
                switch (fromType) {
                    case "phone_boost":
                        AdManager.getInstance().loadFinishNative(this, R.string.FM_Boost_Result_Native_New, false);
                        StatEvents.stashEventParam(this, "boost_native_request2", "from", comeFrom);
                        break;
                    case "cpu_cooler":
                        StatEvents.stashEventParam(this, "cooler_native_request2", "from", comeFrom);
                        AdManager.getInstance().loadFinishNative(this, R.string.FM_CPU_Result_Native_New, false);
                        break;
                    case "battery_saver":
                        AdManager.getInstance().loadFinishNative(this, R.string.FM_Saver_Result_Native_New, false);
                        StatEvents.stashEventParam(this, "saver_native_request2", "from", comeFrom);
                        break;
                }
            }
        }

    }

    /**
     * Called when a confirm dialog is cancelled. On the finish stage it resumes the paused finish
     * animation. A scan result with no tasks, which the handler dropped while the dialog was open,
     * goes to the finish path. A still-running scan animation is left alone, a cleaning fragment
     * is resumed, and with a silent scan cleaning starts directly.
     */
    private void resumeScan() {
        if (resultShown) {
            if (finishAnimation != null) {
                finishAnimation.resumeAnimation();
            }
            return;
        }
        // Covers the case where ScanResultHandler saw an empty list while dialogShowing was true
        // and returned early; state is already SCAN_RESULT, so the finish path runs now.
        if (state == CleanStatus.SCAN_RESULT && (tasks == null || tasks.size() == 0)) {
            scanAnimation.cancelAnimation();
            loadPointText.stopLoading();
            scanBottomText.setVisibility(View.GONE);
            scanAnimation.setVisibility(View.GONE);
            // A null event takes the same path as a posted CloseScanResultEvent: it removes the
            // fragments and plays the finish animation.
            onMessageEvent(null);
            return;
        }
        // Nothing was paused while the scan animation is still playing, so the pending handler
        // message will move on by itself.
        if (scanAnimation != null && scanAnimation.isAnimating()) {
            return;
        }
        if (cleaningFragment != null) {
            cleaningFragment.resumeScan();
            return;
        }
        // With a silent scan there is no result list to return to, so cancelling starts cleaning
        // just as a granted BoolHolder would.
        if (needsSilentScan) {
            onEvent(new BoolHolder(true));
        }

    }

    /**
     * Builds the intent with the extras that onCreate reads: needscan, FROM, come_from and
     * come_start_time.
     */
    public static void launch(Context context, String fromType, boolean needScan, String comeFrom, long startTime) {
        Intent intent = new Intent(context, HiboardUnifiedActivity.class);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//context调用startActivity需要设置
        intent.putExtra("needscan", needScan);
        intent.putExtra("FROM", fromType);
        intent.putExtra("come_from", comeFrom);
        intent.putExtra("come_start_time", startTime);
        context.startActivity(intent);
    }

    /**
     * Sends a click event for each notification entry, then a "<feature>_scanning_pv" event. The
     * second event is sent only when fromType is known and StatEvents.mapFromNotification yields a
     * non-empty source for comeFrom.
     */
    private void reportEntry() {
        if (TextUtils.equals(comeFrom, "from_notification_booster")) {
            HashMap<String, String> data = new HashMap<>();
            data.put("from", "noticebar");
            StatEvents.sendEventWithParams(this, "boost_click", data);
        }
        if (TextUtils.equals(comeFrom, "from_notification_cpu")) {
            HashMap<String, String> data = new HashMap<>();
            data.put("from", "noticebar");
            StatEvents.sendEventWithParams(this, "cooler_click", data);
        }
        if (TextUtils.equals(comeFrom, "from_notification_saver")) {
            HashMap<String, String> data = new HashMap<>();
            data.put("from", "noticebar");
            StatEvents.sendEventWithParams(this, "saver_click", data);
        }

        String target = "";
        // An empty fromType matches no case, so target stays empty and nothing is sent.
        try {
            switch (fromType) {
                case "cpu_cooler":
                    target = "cooler";
                    break;
                case "phone_boost":
                    target = "boost";
                    break;
                case "battery_saver":
                    target = "saver";
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(target)) return;
        String from = StatEvents.mapFromNotification(comeFrom);
        if (TextUtils.isEmpty(from)) return;

        HashMap<String, String> param = new HashMap<>();
        param.put("from", from);
        StatEvents.sendEventWithParams(this, target + "_scanning_pv", param);
    }

    /**
     * If onPause stopped the finish animation mid-play, it is replayed from the start here and
     * marked as playing again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (finishAnimationPaused) {
            finishAnimationPaused = false;
            if (finishAnimation != null) {
                finishAnimation.playAnimation();
                finishAnimating = true;
            }
        }
    }

    /**
     * Receives the scan result on the main thread, sets state to SCAN_RESULT and, when tasks were
     * found, shows the result list for the message code. With no tasks it skips straight to the
     * finish animation. The activity is held weakly, and a message that arrives after the activity
     * is collected falls through to the default handling.
     */
    private class ScanResultHandler extends Handler {

        private final WeakReference<HiboardUnifiedActivity> activityRef;

        ScanResultHandler(HiboardUnifiedActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HiboardUnifiedActivity activity = activityRef.get();
            if (activity != null) {
                // Set before the emptiness check so that resumeScan can recognise an empty result
                // the handler dropped while a dialog was showing.
                state = CleanStatus.SCAN_RESULT;
                if (tasks != null && tasks.size() > 0) {
                    switch (msg.what) {
                        case 0:
                            showScanResultFor(activity, 4);
                            break;

                        case 1:
                            statusTag = "saver_scanresult";
                            showScanResultFor(activity, 2);
                            break;

                        case 2:
                            statusTag = "boost_scanresult";
                            showScanResultFor(activity, 3);
                            break;
                    }
                } else {
                    // While a confirm dialog is up, the empty result is not acted on; resumeScan
                    // picks it up when the dialog is cancelled.
                    if (dialogShowing) return;
                    activity.scanAnimation.cancelAnimation();
                    activity.loadPointText.stopLoading();
                    activity.scanBottomText.setVisibility(View.GONE);
                    activity.scanAnimation.setVisibility(View.GONE);
                    onMessageEvent(null);
                }
            } else {
                super.handleMessage(msg);
            }
        }

        /**
         * cpuType is the type code handed to ScanResultFragment: 4 for cpu, 2 for battery and 3
         * for boost. It stops the scan visuals first, then either starts cleaning (silent scan) or
         * shows the result list with the found tasks.
         */
        private void showScanResultFor(HiboardUnifiedActivity activity, int cpuType) {
            activity.scanAnimation.cancelAnimation();
            activity.loadPointText.stopLoading();
            activity.scanAnimation.setVisibility(View.GONE);
            activity.scanBottomText.setVisibility(View.GONE);

            if (needsSilentScan) {
                // With a dialog open, a silent scan waits; resumeScan starts cleaning once the
                // dialog is cancelled.
                if (!dialogShowing) {
                    onEvent(new BoolHolder(true));
                }
            } else {
                activity.scanFragment = ScanResultFragment.newInstance(cpuType, comeFrom);
                if (fromNotificationOrAdFree) {
                    activity.scanFragment.setListener(HiboardUnifiedActivity.this);
                }
                activity.scanFragment.setData(activity.tasks, cpuType);
                // The fragment is only committed while the activity is alive, because the message
                // can arrive after the delay of runScanTask.
                if (!activity.isDestroyed()) {
                    activity.showFragment(activity.scanFragment);
                }
            }
        }
    }

    /**
     * Runs on the executor thread. It lists user apps, flags those whose package name appears in
     * the whitelist, and sends msg.what = arg to the handler. Read or parse errors from the
     * whitelist are printed and the tasks stay unflagged.
     */
    private void runScanTask(int arg) {
        long startTime = System.currentTimeMillis();
        tasks = InstalledAppLister.getUserApps(this);
        StringBuilder sb = new StringBuilder();
        sb.append("getTaskCanbeStop: ").append(tasks.size());
        if (tasks != null && tasks.size() > 0) {
            try {
                List<CleanTaskItem> whiteListTasks = RunningTaskWhitelist.getWhitelistTasks(appContext);
                if (whiteListTasks != null && whiteListTasks.size() > 0) {
                    // Compares every task with every whitelist entry, so a package listed twice is
                    // just flagged twice.
                    for (int i = 0; i < tasks.size(); i++) {
                        CleanTaskItem cti = tasks.get(i);
                        // Mark tasks whose package is on the whitelist
                        for (CleanTaskItem wti : whiteListTasks) {
                            if (wti.getPackageName().equals(cti.getPackageName())) {
                                cti.setInWhitelist(true);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }

        // Deliver the result no earlier than five seconds after the scan started
        long time = System.currentTimeMillis() - startTime;
        Message msg = handler.obtainMessage();
        msg.what = arg;
        if (time >= 5 * 1000) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, (5 * 1000 - time));
        }
    }

    /**
     * dialogType 2 is the leave-or-clean dialog shown on a scan result, and 1 is the plain leave
     * dialog. isCleaning tells the dialog that cleaning is under way. Before it shows, the finish
     * animation or the cleaning fragment is paused, and resumeScan undoes that on cancel.
     */
    private void showConfirmDialog(int dialogType, boolean isCleaning) {
        if (resultShown) {
            if (finishAnimation != null) {
                finishAnimation.pauseAnimation();
            }
        } else if (cleaningFragment != null) {
            cleaningFragment.pauseScan();
        }
        CleanDialog dialog = new CleanDialog(this, function, isCleaning, dialogType, scanType);
        // dialogShowing is set when the dialog appears and cleared on dismiss; ScanResultHandler
        // and showScanResultFor hold back while it is true.
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        dialog.setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Confirming the type 2 dialog means "clean": state becomes CLEANING and the
                // result fragment starts its confirm flow, or the page exits if there is no
                // fragment. Confirming type 1 means leave.
                if (dialogType == 2) {
                    state = CleanStatus.CLEANING;
                    if (scanFragment != null) {
                        scanFragment.onConfirmClick();
                    } else {
                        exitPage();
                    }
                } else {
                    exitPage();
                }
            }

            @Override
            public void onCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // For type 2 the cancel button means leave, the reverse of type 1, where it means
                // stay and resume.
                if (dialogType == 2) {
                    exitPage();
                } else {
                    resumeScan();
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialogShowing = true;
            }
        });
        // Cancelling by other means than the buttons also resumes the paused work.
        dialog.setCancelListener(new CleanDialog.DialogCancelListener() {
            @Override
            public void onCancel() {
                resumeScan();
            }
        });
        dialog.show();
        // Only the first dialog records the state, so later dialogs compare against the state at
        // the first back press.
        if (lastState == null) {
            lastState = state;
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        dialogShowing = false;
    }

    /**
     * Final step: marks FINISHED. For home entries it re-enables ads, posts the scanType as an
     * IntHolder and closes. Otherwise it opens FinishPageFragment, then refreshes the widgets for
     * the feature.
     */
    private void showScanResult() {
        state = CleanStatus.FINISHED;
        if (TextUtils.equals(comeFrom, "home")) {
            AdManager.getInstance().setAdsEnabled(true);
            EventBus.getDefault().post(new IntHolder(scanType));
            finish();
        } else {
            // The last argument is true unless showInterstitialThenFinish found a notification
            // entry that produced no tasks.
            FinishPageFragment.newInstance(getSupportFragmentManager(), R.id.fl_fragment_container, scanType, "", comeFrom, startTime, noTasksFound ? false : true);
        }
        applyResultAction(scanType);
    }

    /**
     * This runnable is posted from the no-scan finish animation, from showInterstitialThenFinish
     * and from InterstitialShownEvent. resultNavigated makes only the first run show the result
     * page.
     */
    Runnable toResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (!resultNavigated) {
                resultNavigated = true;
                showScanResult();
                Log.e("tqm", "toResultPageRunnable");
            }
        }
    };

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }


    /**
     * Goes straight to exitPage if the state changed after the first dialog. Otherwise: scanning
     * gives the leave dialog, and a scan result gives the clean dialog (type 2) only when tasks
     * exist and the entry is a notification source or a new install version. Cleaning gives the
     * leave dialog marked as cleaning, and any later state exits, which exitPage ignores while
     * FINISING.
     */
    private void handleBack() {
        if (lastState != null && lastState != state) {
            exitPage();
        } else {
            if (state == CleanStatus.SCANING) {
                showConfirmDialog(1, false);
            } else if (state == CleanStatus.SCAN_RESULT) {
                if (tasks != null && tasks.size() > 0 && (SystemUtils.isFromNotificationSource(comeFrom) || fromNotificationOrAdFree)) {
                    showConfirmDialog(2, false);
                } else {
                    showConfirmDialog(1, false);
                }
            } else if (state == CleanStatus.CLEANING) {
                showConfirmDialog(1, true);
            } else {
                exitPage();
            }
        }
    }

    /**
     * Called by ScanResultFragment when fromNotificationOrAdFree registered this activity. It
     * picks the feature's interstitial id, with default covering phone_boost and any unknown
     * fromType. If no ad can be shown, cleaning starts at once; otherwise the ad is shown and the
     * fragment's transition follows 500 ms later.
     */
    @Override
    public void onConfirm() {
        int titleId = R.string.FM_Boost_Result_Interstitial_New;
        switch (fromType) {
            case "cpu_cooler":
                titleId = R.string.FM_CPU_Result_Interstitial_New;
                statusTag = "cooler_cooling";
                StatEvents.notifyEventSimple(this, "cooler_optimizing_pv");
                break;
            default:
                StatEvents.notifyEventSimple(this, "boost_boosting_pv");
                titleId = R.string.FM_Boost_Result_Interstitial_New;
                break;
            case "battery_saver":
                titleId = R.string.FM_Saver_Result_Interstitial_New;
                StatEvents.notifyEventSimple(this, "saver_saving_pv");
                break;
        }
        // A destroyed page, an ad the manager refuses, or a resumed count of zero all skip the ad
        // and start cleaning immediately.
        if (destroyed || !AdManager.getInstance().canShowInterstitial(titleId) || AppInitializer.getInstance().getResumedCount() == 0) {
            if (scanFragment != null) {
                scanFragment.startClean();
            }
            return;
        }
        AdManager.getInstance().showInterstitial(this, titleId);
        StatEvents.sendEventWithParam(this, "ad_interstitial_show_client", "ads_id", getString(titleId));
        // The 500 ms delay lets the interstitial come up before the fragment moves on.
        handler.postDelayed(() -> continueAfterAd(), 500);
    }

    private void continueAfterAd() {
        if (scanFragment != null) {
            scanFragment.showTransition();
        }
    }

    /**
     * Removing every callback and message stops a pending scan result or toResultRunnable from
     * touching the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AppInitializer.scanPageActive = false;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Posted with true to start cleaning; also called directly with true by showScanResultFor and
     * resumeScan for silent scans.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoolHolder holder) {
        // false: the permissions were refused, so nothing is cleaned.
        if (holder != null && holder.value) {
            startCleaning();
        }
    }

    /**
     * Starts the finish stage, either from a posted event or from a direct call with null when no
     * tasks were found. It drops both fragments and plays the finish animation with the feature's
     * interstitial id and result type (4 cpu, 2 battery, 1 for boost and any other value).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseScanResultEvent event) {
        resultShown = true;
        if (scanFragment != null) {
            removeFragment(scanFragment);
        }
        if (cleaningFragment != null) {
            removeFragment(cleaningFragment);
        }
        switch (fromType) {
            case "cpu_cooler":
                statusTag = "cooler_cooling";
                playFinishAnimation(R.string.FM_CPU_Result_Interstitial_New, 4, "cooler_interstitial_show2");
                StatEvents.notifyEventSimple(this, "cooler_optimizing_pv");
                break;
            default:
                playFinishAnimation(R.string.FM_Boost_Result_Interstitial_New, 1, "boost_interstitial_show2");
                StatEvents.notifyEventSimple(this, "boost_boosting_pv");
                break;
            case "battery_saver":
                playFinishAnimation(R.string.FM_Saver_Result_Interstitial_New, 2, "saver_interstitial_show2");
                StatEvents.notifyEventSimple(this, "saver_saving_pv");
                break;
        }
    }

    /**
     * Marks cleaning as under way so that back presses show the cleaning dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanStartEvent event) {
        state = CleanStatus.CLEANING;
    }

    /**
     * Plays finish.json and, at its end, hides the header, updates the daily boost count for
     * result type 1, then hands over to showInterstitialThenFinish. finishAnimating is set after
     * play starts so that onPause can restart an unfinished run.
     */
    private void playFinishAnimation(int interstitialId, int resultType, String key) {
        finishAnimation.setVisibility(View.VISIBLE);
        finishAnimation.setAnimation("finish.json");
        finishAnimation.playAnimation();
        finishAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishAnimating = false;

                finishBottomText.setVisibility(View.GONE);
                backButton.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                finishAnimation.setVisibility(View.GONE);
                if (resultType == 1) {
                    // Count boosts per day
                    boolean dayPassed = SystemUtils.isDayPassed(PreferenceUtils.getLong(HiboardUnifiedActivity.this, "boost_count_day", 0));
                    if (dayPassed) {
                        PreferenceUtils.putLong(HiboardUnifiedActivity.this, "boost_count_day", System.currentTimeMillis());
                        PreferenceUtils.setBoostCount(HiboardUnifiedActivity.this, 1);
                    } else {
                        int count = PreferenceUtils.getBoostCount(HiboardUnifiedActivity.this);
                        PreferenceUtils.setBoostCount(HiboardUnifiedActivity.this, ++count);
                        if (count == 3) {
                            StatEvents.notifyEventSimple(HiboardUnifiedActivity.this, "boost_oneday");
                        }
                    }
                }
                showInterstitialThenFinish(interstitialId, resultType, key, comeFrom);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        finishAnimating = true;
    }

    /**
     * Sets FINISING, which makes exitPage a no-op so back presses cannot cut the sequence. Unless
     * the device is a new install version, it shows an interstitial when allowed and tasks were
     * found, then posts toResultRunnable after 500 ms, or at once when no ad was shown. The
     * comeFrom parameter receives the field's value from its only caller.
     */
    private void showInterstitialThenFinish(int interstitialId, int resultType, String key, String comeFrom) {
        state = CleanStatus.FINISING;
        noTasksFound = SystemUtils.isFromNotificationSource(comeFrom) && (tasks == null || tasks.size() <= 0);
        // If the user already left or the activity is gone, the page just closes and no result
        // page opens.
        if (exiting || destroyed) {
            finish();
            return;
        }
        long delay = 0;
        if (!fromNotificationOrAdFree) {
            if (AdManager.getInstance().canShowInterstitial(interstitialId) && AppInitializer.getInstance().getResumedCount() != 0) {
                if (!noTasksFound) {
                    delay = 500;
                    AdManager.getInstance().showInterstitial(this, interstitialId);
                    StatEvents.sendEventWithParam(this, "ad_interstitial_show_client", "ads_id", getString(interstitialId));
                    if (TextUtils.equals(this.comeFrom, "home")) {
                        finish();
                    }
                }
                // The show event is recorded whenever the ad was allowed, even when noTasksFound
                // suppressed the ad itself.
                StatEvents.stashEventParam(appContext, key, "from", comeFrom);
            }
        }

        // InterstitialShownEvent may post the same runnable after 100 ms; resultNavigated keeps
        // the result page from opening twice.
        handler.postDelayed(toResultRunnable, delay);
    }

    /**
     * With no tasks nothing happens. A silent scan processes a random set of at most 30 tasks;
     * otherwise only the tasks checked in the result list are processed. The HibernatingFragment
     * gets that list and the time left to an eight-second minimum.
     */
    private void startCleaning() {
        if (tasks != null && tasks.size() > 0) {
            state = CleanStatus.CLEANING;
            List<CleanTaskItem> toBeProcessTasks = new ArrayList<>();
            if (needsSilentScan) {
                // Shuffles the shared tasks list in place, so later readers see the new order.
                Collections.shuffle(tasks);
                // Example: 45 tasks are shuffled and the first 30 taken; 12 tasks are all taken.
                if (tasks.size() <= 30) {
                    toBeProcessTasks.addAll(tasks);
                } else {
                    List<CleanTaskItem> sub = new ArrayList<>();
                    try {
                        sub = tasks.subList(0, 30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toBeProcessTasks.addAll(sub);
                }
            } else {
                for (CleanTaskItem task : tasks) {
                    if (task.isChecked()) {
                        toBeProcessTasks.add(task);
                    }
                }
            }
            // Remaining time of an eight-second minimum since the page opened
            long preHandled = System.currentTimeMillis() - startTimeMillis;
            long time = 8 * 1000;
            long diff = preHandled - time;
            if (diff <= 0) {
                time -= preHandled;
            } else {
                time = 0;
            }
            cleaningFragment = new HibernatingFragment(toBeProcessTasks);
            Bundle bundle = new Bundle();
            bundle.putLong("time", time);
            cleaningFragment.setArguments(bundle);
            showFragment(cleaningFragment);

            // Uses the mapped notification source, which may differ from the raw comeFrom used by
            // other events.
            String comeFrom = StatEvents.mapFromNotification(this.comeFrom);
            HashMap<String, String> params = new HashMap<>();
            params.put("from", comeFrom);
            switch (fromType) {
                case "cpu_cooler":
                    StatEvents.sendEventWithParams(this, "cooler_optimizing_pv", params);
                    break;

                default:
                    StatEvents.sendEventWithParams(this, "boost_boosting_pv", params);
                    break;

                case "battery_saver":
                    StatEvents.sendEventWithParams(this, "saver_saving_pv", params);
                    break;
            }
        }
    }

    /**
     * Ignored during FINISING. Otherwise it sets exiting so the finish paths stop, posts
     * CleanStopEvent with the feature, entry time and last analytics stage, and closes the page.
     */
    private void exitPage() {
        if (state != null && state == CleanStatus.FINISING) return;
        exiting = true;
        CleanStopEvent stopEvent = new CleanStopEvent(scanType, startTime, statusTag);
        EventBus.getDefault().post(stopEvent);
        finish();
    }

    /**
     * Same state-loss tolerance as showFragment; used when the finish stage starts.
     */
    public void removeFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Refreshes home widgets by result type: 0 updates storage, 1 updates boost and 4 updates
     * temperature, each with the phone-status widget. Any other code, including 2 for battery,
     * updates nothing.
     */
    private void applyResultAction(int resultType) {
        switch (resultType) {
            case 0:
                SystemUtils.updatePhoneStatusWidgets(this);
                SystemUtils.updateStorageWidgets(this);
                break;
            case 1:
                SystemUtils.updatePhoneStatusWidgets(this);
                SystemUtils.updateBoostWidgets(this);
                break;
            case 4:
                SystemUtils.updatePhoneStatusWidgets(this);
                SystemUtils.updateTemperatureWidgets(this);
                break;
            default:
                break;
        }
    }

    /**
     * scanType here is the handler message code (0, 1 or 2), not the field. A fresh single-thread
     * executor runs one scan; shutdown lets that task finish and then releases the thread.
     */
    private void startScanAsync(int scanType) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(() -> runScanTask(scanType));
        service.shutdown();
    }

    /**
     * Unless the device is a new install version, an interstitial shown elsewhere moves to the
     * result page after 100 ms, guarded by resultNavigated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InterstitialShownEvent event) {
        if (!fromNotificationOrAdFree) {
            handler.postDelayed(toResultRunnable, 100);
        }
    }

    /**
     * Only for new install versions: the event starts cleaning on the result fragment, matching
     * the listener set in showScanResultFor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        if (fromNotificationOrAdFree) {
            if (scanFragment != null) {
                scanFragment.startClean();
            }
        }
    }

    /**
     * True between playFinishAnimation starting the finish animation and its end or cancel;
     * onPause reads it.
     */
    private boolean finishAnimating = false;
    /**
     * Set by onPause when it stopped the finish animation, and cleared by onResume when it replays
     * it.
     */
    private boolean finishAnimationPaused = false;

    /**
     * Stops an unfinished finish animation and rewinds it to frame 0, so it replays whole on
     * return instead of ending, and opening the result page, while the page is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (finishAnimating && finishAnimation != null) {
            finishAnimation.cancelAnimation();
            finishAnimation.setFrame(0);
            finishAnimationPaused = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}

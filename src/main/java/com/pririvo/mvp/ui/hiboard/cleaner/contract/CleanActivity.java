/*
 * Runs the junk-clean screen: launch extras name the source page, a CleanPresenter scans once
 * storage permission is held, and the CleanView callbacks then drive the screen (setAdapter finds
 * the views, showEmpty starts the scan animation, updateProgress streams sizes, showTotalSize or
 * showError end the scan, showResult schedules the result page). A main-thread handler stops the
 * scan after 15 seconds. Back presses go through a confirmation dialog whose choices depend on the
 * current CleanStatus phase. Cleaning starts from the button, the dialog or a StringHolder event,
 * possibly after an interstitial ad, and the result page opens at once or on the next onResume
 * when AppInitializer reports no resumed activity.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.airbnb.lottie.LottieAnimationView;
import com.amber.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.dialog.CleanDialog;
import com.pririvo.mvp.ui.dialog.ConfirmDialogListener;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import app.analytics.StatEvents;
import app.ads.AdManager;
import app.cleaner.CleanPresenter;
import app.cleaner.CleanView;
import app.cleaner.ScanCallback;
import app.dialog.PermissionHelper;
import app.event.CleanStopEvent;
import app.event.FinishEvent;
import app.event.PermissionGrantedEvent;
import app.event.StringHolder;
import app.init.AppInitializer;
import app.locale.LocaleWrapper;
import app.message.CloseScanResultEvent;
import app.net.AntivirusInstaller;
import core.PermissionCallback;
import app.prefs.PreferenceUtils;
import app.status.CleanStatus;
import app.sysinfo.SystemUtils;
import cleanlist.SizeFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanActivity extends BaseActivity implements CleanView, View.OnClickListener {

    /**
     * Key under which the permission-request flag survives recreation of the activity.
     */
    private static final String PERMISSION_DIALOG_SHOWING = "permis_dialog_showing";

    /**
     * Static, so it outlives this activity; set to the wall-clock time each time cleanCompleteTask
     * runs.
     */
    public static long lastCleanTime = 0;
    private RelativeLayout permissionBackground;
    private boolean permissionDialogShowing;
    private long totalSize = 0;
    /**
     * Phase label sent with CleanStopEvent on exit: "clean_scanning", "scanresult" or
     * "clean_cleaning".
     */
    private String statusKey = "clean_scanning";
    private CleanStatus state = CleanStatus.SCANING;
    /**
     * Phase captured when the first back dialog was shown; it is never reset, so handleBack can
     * tell whether the phase has moved on since then.
     */
    private CleanStatus savedState;
    /**
     * One-shot guard so finishProgressAnimation runs once, whether reached through showTotalSize
     * or showError.
     */
    private boolean cleanStarted = false;
    private boolean adEnabled = false;
    /**
     * Lets updateProgress re-enable the button; true from the closing animation until cleaning
     * starts.
     */
    private boolean canEnableButton = false;
    /**
     * Set by the timeout handler and reported as end_reason in clean_scan_end.
     */
    private boolean scanTimedOut = false;

    private long startTime;
    private RecyclerView recyclerView;
    private TextView oneKeyButton;
    private ProgressBar progressBar;
    private TextView scanProgressText;
    private TextView sizeText;
    private TextView sizeUnitText;
    private View cleanHeader;
    private ScanCallback presenter;

    private LinearLayout warningLayout;

    private LottieAnimationView lottieView;

    private ValueAnimator progressAnimator;
    private ValueAnimator colorAnimator;

    /**
     * Paths received in showResult and handed to FileDeleteQueue when cleanCompleteTask runs.
     */
    private Set<String> junkPaths;
    private long scanSize;

    private String fromPage;
    private String removePkg;

    private Context activityContext;
    /**
     * Set when back is pressed during cleaning, so cancelling the dialog still leads to the result
     * page.
     */
    private boolean showResultOnExit;

    private static final int AUTO_CLOSE_SCAN_TASK_MSG = 0;

    /**
     * dialogShowing tracks whether a back dialog is visible right now; dialogShown records that
     * one was ever shown and is passed on to the result page.
     */
    private boolean dialogShowing;
    private boolean dialogShown;
    /**
     * Set when the result page became due while no activity was resumed; onResume opens it and
     * clears the flag.
     */
    private boolean pendingResult;
    private boolean resumed;

    private CleanPresenter scanner;
    private boolean finished;

    /**
     * Size passed by showEmptyResult, so the error path finishes like a zero-size result.
     */
    private final int initialValue = 0;
    /**
     * Stops startClean from repeating the clean_scanresult_pv event that showTotalSize already
     * sent.
     */
    private boolean analyticsReported;

    /**
     * Chooses the back action from the phase: if a dialog was shown before and the phase has
     * changed since, the page exits without asking; while scanning or cleaning a target-1 dialog
     * appears, on the scan result a target-2 dialog offering to clean, and in any other phase the
     * page exits. During cleaning the posted result task is removed first, so the result page then
     * opens only through the dialog's outcome.
     */
    private void handleBack() {
        if (savedState != null && savedState != state) {
            exitPage();
        } else if (state == CleanStatus.SCANING) {
            showCleanDialog(1, false);
        } else if (state == CleanStatus.SCAN_RESULT) {
            showCleanDialog(2, false);
        } else if (state == CleanStatus.CLEANING) {
            oneKeyButton.removeCallbacks(cleanCompleteTask);
            showResultOnExit = true;
            showCleanDialog(1, true);
        } else {
            exitPage();
        }
    }

    /**
     * Handles a dialog's cancel path: mode 2, the scan-result dialog, exits; any other mode,
     * including -1 from the dialog's own cancel listener, opens the result page only when
     * showResultOnExit was set during cleaning, deferring it to onResume when no activity is
     * resumed.
     */
    private void onDialogResult(int mode) {
        StringBuilder builder = new StringBuilder();
        builder.append("total: =").append(totalSize);
        if (mode == 2) {
            exitPage();
        } else {
            if (showResultOnExit) {
                if (AppInitializer.getInstance().getResumedCount() != 0) {
                    CleanResultActivity.launchWithExitDialog(this, dialogShown, scanSize, fromPage, startTime);
                } else {
                    pendingResult = true;
                }
            }
        }
    }

    /**
     * NEW_TASK lets callers without an activity context start the page; a start time of 0 or less
     * is replaced by the current time in onCreate.
     */
    public static void start(Context context, String fromPage, long startTime) {
        Intent intent = new Intent(context, CleanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("come_from", fromPage);
        intent.putExtra("come_start_time", startTime);
        context.startActivity(intent);
    }

    @Override
    public void updateProgress(long size, boolean finished, long duration, String descFmt) {
        String textLabel = getString(R.string.scan_progress);

        // The button stays disabled until something is found or the scan reports finished, and is
        // re-enabled only once canEnableButton allows it. For example size 0 with finished false
        // disables it, while size 2048 leaves it disabled until the closing animation sets
        // canEnableButton.
        boolean hasResults = (size > 0 || finished);

        if (!hasResults) {
            oneKeyButton.setEnabled(false);
        } else if (canEnableButton) {
            oneKeyButton.setEnabled(true);
        }

        // A null description keeps the previous progress text.
        if (descFmt != null) {
            scanProgressText.setText(String.format(textLabel, descFmt));
        }

        // SizeFormatter splits the byte count into the number and unit shown in two views;
        // totalSize keeps the raw bytes for analytics and the saved junk size.
        SizeFormatter.FormattedSize sizePair = SizeFormatter.formatSize(size);
        totalSize = size;
        sizeText.setText(sizePair.value);
        sizeUnitText.setText(sizePair.unit);
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleWrapper so resources loaded by this activity follow
        // its locale.
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    /**
     * Stores the result and posts cleanCompleteTask to the button's queue, so the result page
     * opens after the current main-thread work; handleBack and exitPage remove this post if the
     * user leaves first.
     */
    @Override
    public void showResult(Set<String> junkSet, long size) {
        oneKeyButton.setEnabled(false);
        scanSize = size;
        junkPaths = junkSet;
        oneKeyButton.post(cleanCompleteTask);
    }

    /**
     * Sends clean_scanresult_pv only for sources that StatEvents maps to a scenario, and only if
     * it has not been sent yet.
     */
    private void reportScanResultIfNeeded() {
        String mapped = StatEvents.mapFromNotification(fromPage);
        if (TextUtils.isEmpty(mapped)) {
            return;
        }
        if (analyticsReported) {
            return;
        }
        reportScanResult();
    }

    /**
     * Ignores the analyticsReported flag and always sends for a mapped source, then sets the flag;
     * scan_result is "true" only when totalSize is 0.
     */
    private void reportScanResult() {
        String normalizedScenario = StatEvents.mapFromNotification(fromPage);
        if (TextUtils.isEmpty(normalizedScenario)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", normalizedScenario);
        params.put("scan_result", totalSize > 0 ? "false" : "true");
        StatEvents.sendEventWithParams(this, "clean_scanresult_pv", params);
        analyticsReported = true;
    }

    /**
     * The notification clean source also sends clean_click labelled "noticebar"; the scanning page
     * view is sent only for mapped sources.
     */
    private void reportScanningPv() {
        if (TextUtils.equals(fromPage, "from_notification_clean")) {
            HashMap<String, String> clickParams = new HashMap<>();
            clickParams.put("from", "noticebar");
            StatEvents.sendEventWithParams(this, "clean_click", clickParams);
        }

        String normalizedScenario = StatEvents.mapFromNotification(fromPage);
        if (TextUtils.isEmpty(normalizedScenario)) {
            return;
        }
        HashMap<String, String> scanningParams = new HashMap<>();
        scanningParams.put("from", normalizedScenario);
        StatEvents.sendEventWithParams(this, "clean_scanning_pv", scanningParams);
    }


    /**
     * Records the finish request so showInterstitialThenClean does not show an ad over a closing
     * page.
     */
    @Override
    public void finish() {
        super.finish();
        finished = true;
    }

    /**
     * All main views are looked up here rather than in onCreate, so callbacks that touch
     * oneKeyButton, the progress views or recyclerView depend on this having run. The button
     * starts disabled with the scanning text until results arrive.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView = findViewById(R.id.expandListView);
        oneKeyButton = findViewById(R.id.oneKeyButton);
        String text = getString(R.string.scanning_txt) + "...";
        oneKeyButton.setText(text);
        oneKeyButton.setEnabled(false);
        progressBar = findViewById(R.id.progressBar);
        scanProgressText = findViewById(R.id.startScan);
        sizeText = findViewById(R.id.sizeDisplay);
        sizeUnitText = findViewById(R.id.sizeUnit);
        cleanHeader = findViewById(R.id.cleanDisplayHeader);

        oneKeyButton.setOnClickListener(this);

        warningLayout = findViewById(R.id.ll_warning);
        lottieView = findViewById(R.id.lottie_progress_bg);

        View appTrustLook = findViewById(R.id.app_trust_look);
        appTrustLook.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Change animations are turned off so rows updated during the scan redraw in place instead
        // of cross-fading.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void showLoading() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar's top margin equals the status bar height so it sits below the bar; the cast
        // requires the toolbar's layout params to be RelativeLayout ones.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        params.setMargins(0,
                ToolUtils.getStatusBarHeight(activityContext), 0, 0);

        toolbar.setTitle(R.string.clean);
        ImageView backButton = toolbar.findViewById(R.id.iv_back);

        // The toolbar back icon follows the same path as the hardware back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        setSupportActionBar(toolbar);
    }

    @Override
    public void bindCallback(ScanCallback callback) {
        // The stored callback receives onFinished when cleaning starts and onStop in onDestroy.
        this.presenter = callback;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.oneKeyButton) {
            // A click while the button is disabled is ignored, so cleaning cannot start before the
            // scan result allows it.
            if (!v.isEnabled()) {
                return;
            }
            StatEvents.sendEventWithParam(this, "clean_confirm_click", "from", fromPage);
            showInterstitialThenClean();
            return;
        }

        if (id == R.id.app_trust_look) {
            // Opens the antivirus download, tagged with this page as its source.
            AntivirusInstaller.downloadAntivirus(this, "CleanScanPage");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        activityContext = this;

        // Extras are optional; without them fromPage stays null and no scanner, permission check
        // or ad load happens below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            fromPage = bundle.getString("come_from", "");
            startTime = bundle.getLong("come_start_time", 0);
            removePkg = bundle.getString("remove_pkg");
            // A missing or non-positive start time falls back to now, so the duration in
            // clean_scan_end stays meaningful.
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }
        }

        // Matched by unregister in onDestroy; the StringHolder and FinishEvent subscribers depend
        // on it.
        EventBus.getDefault().register(this);

        // Restores whether a permission request was outstanding before recreation; the key is
        // written only when true, so a missing key reads false.
        if (savedInstanceState != null) {
            permissionDialogShowing = savedInstanceState.getBoolean(PERMISSION_DIALOG_SHOWING);
        }

        // The 15-second timeout starts here only if permission is already held; otherwise
        // onGranted starts it.
        if (PermissionHelper.hasStoragePermission(this)) {
            handler.sendEmptyMessageDelayed(AUTO_CLOSE_SCAN_TASK_MSG, 15_000L);
        }

        adEnabled = SystemUtils.isNewInstallVersion(this);

        if (!TextUtils.isEmpty(fromPage)) {
            reportScanningPv();
            statusKey = "clean_scanning";
            // The presenter gets this activity as its view; checkPermission then starts the scan
            // through it.
            scanner = new CleanPresenter(CleanActivity.this);
            checkPermission();
        }

        if (!TextUtils.isEmpty(fromPage)) {
            // Ads are preloaded only when AdManager asks for it; the native placement is the home
            // one for the "home" source and the clean-result one otherwise.
            if (AdManager.getInstance().needLoadNative()) {
                boolean isHome = TextUtils.equals("home", fromPage);
                int placement = isHome ? R.string.FM_HomePage_New : R.string.FM_Clean_Result_Native_New;
                AdManager.getInstance().loadNativeAdWithLayout(this, placement, false, isHome);
            }
            if (AdManager.getInstance().needLoadInterstitial()) {
                AdManager.getInstance().loadInterstitialAd(this, R.string.FM_Clean_Result_Interstitial_New, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and drops queued handler messages, so the timeout cannot fire after
        // destruction.
        if (presenter != null) {
            presenter.onStop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A StringHolder on the bus starts cleaning on the main thread; startClean ignores it while
     * cleaning is already running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder str) {
        startClean();
    }

    @Override
    public boolean onKeyDown(int intentFlag, KeyEvent event) {
        // Back is consumed and routed through handleBack, so the confirmation flow replaces the
        // default finish.
        if (intentFlag == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(intentFlag, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home item finishes directly, without the back dialog or the
            // CleanStopEvent that exitPage posts.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Opens a result page deferred by cleanCompleteTask or onDialogResult, then clears the
        // flag so it opens only once.
        if (this.pendingResult) {
            CleanResultActivity.launchWithExitDialog(this, dialogShown, totalSize, fromPage, startTime);
            this.pendingResult = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.permissionDialogShowing) {
            outState.putBoolean(PERMISSION_DIALOG_SHOWING, this.permissionDialogShowing);
        }
    }

    @Override
    public void hideLoading() {
        // Drops the item animator entirely, so later list changes are applied without animation.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Ends the scan phase: cancels the pending timeout, moves to SCAN_RESULT, sends the scan-end
     * events and plays the closing animation. The button gets the clean label only when something
     * was found; a zero result gets its OK label from finishProgressAnimation.
     */
    @Override
    public void showTotalSize(long totalSize) {
        if (handler != null) {
            handler.removeMessages(AUTO_CLOSE_SCAN_TASK_MSG);
        }

        if (totalSize > 0L) {
            oneKeyButton.setText(R.string.clean_junk_btn);
        }
        statusKey = "scanresult";
        state = CleanStatus.SCAN_RESULT;

        StatEvents.notifyEventSimple(getContext(), "clean_scanresult_pv");
        StatEvents.stashEventParam(getContext(), "clean_scanresult_pv2", "from", fromPage);

        HashMap<String, String> map = new HashMap<>();
        if (scanTimedOut) {
            map.put("end_reason", "timeOut");
        } else {
            map.put("end_reason", "normal");
        }
        // Duration in seconds to one decimal, e.g. a start 12,345 ms ago gives "12.3";
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
        float duration = ((float) (System.currentTimeMillis() - startTime)) / 1000;
        map.put("duration", String.format(Locale.ENGLISH, "%.1f", duration));
        StatEvents.sendEventWithParams(this, "clean_scan_end", map);
        // Marks the result as reported, so startClean does not send it again.
        reportScanResult();

        finishProgressAnimation(totalSize);
    }


    /**
     * Starts the scanning-phase visuals: the header and status bar fade between two colours and
     * the bar fills 0 to 75 over three seconds, after which the Lottie view appears.
     * finishProgressAnimation later plays the remaining 75 to 100.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void showEmpty() {
        recyclerView.setEnabled(false);

        colorAnimator = ValueAnimator.ofInt(Color.parseColor("#0279FF"), Color.parseColor("#e73f2c"));
        colorAnimator.setEvaluator(ArgbEvaluator.getInstance());
        colorAnimator.addUpdateListener(updater -> CleanActivity.this.updateScanColor(updater));
        colorAnimator.setDuration(3_000L);
        colorAnimator.start();

        progressAnimator = ValueAnimator.ofInt(0, 75);
        progressAnimator.addUpdateListener(this::updateScanProgress);
        progressAnimator.setDuration(3_000L);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lottieView.setVisibility(View.VISIBLE);
            }
        });
        progressAnimator.start();
        statusKey = "clean_scanning";
        state = CleanStatus.SCANING;
    }

    @Override
    public void showError() {
        // showError may be called off the main thread; since the task touches views it is posted
        // to the UI thread in that case.
        Runnable task = () -> showEmptyResult();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(task);
        } else {
            task.run();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        finish();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * The permission overlay stays visible while permission is requested and is hidden by
     * onPermissionGranted when the scan starts.
     */
    private void checkPermission() {
        permissionBackground = findViewById(R.id.permission_backgroud);
        if (PermissionHelper.hasStoragePermission(this)) {
            onPermissionGranted();
        } else {
            permissionBackground.setVisibility(View.VISIBLE);
            requestStoragePermission();
        }
    }

    // Opens the result page once cleaning is done, or defers it until the app is back in the foreground.
    private Runnable cleanCompleteTask = new Runnable() {
        @Override
        public void run() {
            lastCleanTime = System.currentTimeMillis();
            // Hands the found paths to FileDeleteQueue each time the task runs, before the result
            // page is opened or deferred.
            FileDeleteQueue.setPendingPaths(junkPaths);
            if (AppInitializer.getInstance().getResumedCount() != 0) {
                // While a back dialog is visible the result page is not opened here; the dialog's
                // outcome decides instead.
                if (!dialogShowing) {
                    CleanResultActivity.launchWithExitDialog(CleanActivity.this, dialogShown, totalSize, fromPage, startTime);
                }
            } else {
                pendingResult = true;
            }
        }
    };

    @SuppressLint("RestrictedApi")
    private void finishProgressAnimation(long totalSize) {
        // Only the first call has any effect, so a late showError after showTotalSize, or the
        // reverse, changes nothing.
        if (cleanStarted) {
            return;
        }
        cleanStarted = true;
        canEnableButton = true;
        recyclerView.setEnabled(true);

        // Ending the scan animation jumps the bar to 75, so the closing animation continues from
        // where the scan animation stops.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
        }

        String endColor;
        // A zero size gets the OK label and the first end colour; otherwise the other end colour,
        // with the clean label already set by showTotalSize.
        if (totalSize == 0L) {
            oneKeyButton.setText(R.string.ok);
            endColor = "#4D8E5A";
        } else {
            endColor = "#EC4040";
        }
        oneKeyButton.setEnabled(true);

        // Closing animation: bar 75 to 100 over 600 ms; at its end the progress views hide, the
        // warning row shows, and a zero result is written out as "0" with the byte unit.
        progressAnimator = ValueAnimator.ofInt(75, 100);
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.addUpdateListener(updater -> CleanActivity.this.updateCleanProgress(updater));
        progressAnimator.setDuration(600L);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(View.INVISIBLE);
                scanProgressText.setVisibility(View.INVISIBLE);
                warningLayout.setVisibility(View.VISIBLE);
                if (totalSize == 0L) {
                    sizeText.setText("0");
                    sizeUnitText.setText(R.string.sizeUnit_B);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation still applies the end layout.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the Lottie view when this animation starts, after the ended scan
                // animation's listener may have made it visible.
                lottieView.setVisibility(View.INVISIBLE);
            }
        });
        progressAnimator.start();

        // The scan colour animation is ended first, then a new one runs from a fixed start colour
        // to the end colour chosen above over 600 ms.
        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.end();
        }
        colorAnimator = ValueAnimator.ofInt(Color.parseColor("#ef9b25"), Color.parseColor(endColor));
        colorAnimator.removeAllUpdateListeners();
        colorAnimator.setEvaluator(ArgbEvaluator.getInstance());
        colorAnimator.addUpdateListener(updater -> CleanActivity.this.updateCleanColor(updater));
        colorAnimator.setDuration(600L);
        colorAnimator.start();
    }

    private void requestStoragePermission() {
        // If a request was already outstanding before recreation and permission is still missing,
        // the page finishes instead of asking again.
        if (permissionDialogShowing && !PermissionHelper.hasStoragePermission(this)) {
            finish();
            return;
        }
        // The rationale text differs from API level 30 on.
        PermissionHelper.requestPermission(this,
                (Build.VERSION.SDK_INT >= 30)
                        ? R.string.storage_permission_tip_des
                        : R.string.clean_permission_disable_description,
                null,
                new PermissionCallback() {
                    @Override
                    public void onGranted(int code, @NonNull List<String> permissions, boolean allGranted) {
                        // On grant: logs the choice, starts the 15-second timeout, broadcasts
                        // PermissionGrantedEvent and starts the scan.
                        StatEvents.sendEventWithParam(activityContext, "fileaccess_popup", "access", String.valueOf(true));
                        handler.sendEmptyMessageDelayed(AUTO_CLOSE_SCAN_TASK_MSG, 15_000L);
                        EventBus.getDefault().post(new PermissionGrantedEvent());
                        onPermissionGranted();
                    }

                    @Override
                    public void onDenied(int code, @NonNull List<String> allowed, @NonNull List<String> denied) {
                        StatEvents.sendEventWithParam(activityContext, "fileaccess_popup", "access", String.valueOf(false));
                    }

                    @Override
                    public void onComplete(int code) {
                        // A completion code other than 1 stops the scanner.
                        if (code != 1) {
                            scanner.onStop();
                        }
                    }
                });

        // Set only when permission is still missing right after the request call, marking an
        // outstanding request to save in onSaveInstanceState.
        if (!PermissionHelper.hasStoragePermission(this)) {
            permissionDialogShowing = true;
        }
    }


    /**
     * Confirm with target 2 starts cleaning, with any other target exits; the dialog's cancel
     * action goes to onDialogResult with the target, its own cancel listener with -1. The show and
     * dismiss listeners keep dialogShowing current for cleanCompleteTask.
     */
    private void showCleanDialog(int target, boolean running) {
        CleanDialog dialog = new CleanDialog(this, "clean", running, target, 0);
        dialog.setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (target == 2) {
                    showInterstitialThenClean();
                } else {
                    exitPage();
                }
            }

            @Override
            public void onCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                onDialogResult(target);
            }
        });
        dialog.setCancelListener(new CleanDialog.DialogCancelListener() {
            @Override
            public void onCancel() {
                onDialogResult(-1);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogShowing = true;
            }
        });
        dialog.show();
        dialogShown = true;

        // Only the first dialog records the phase that handleBack later compares against.
        if (savedState == null) {
            savedState = state;
        }
    }

    private void showInterstitialThenClean() {
        // The ad is shown only when it is ready, some activity is resumed and this page is not
        // finishing; the overlay is made visible behind it and cleaning is not started on this
        // path. Otherwise cleaning starts directly.
        if (AdManager.getInstance().canShowInterstitial(R.string.FM_Clean_Result_Interstitial_New)
                && AppInitializer.getInstance().getResumedCount() != 0 && !finished) {
            AdManager.getInstance().showInterstitial(this, R.string.FM_Clean_Result_Interstitial_New);
            StatEvents.sendEventWithParam(this, "ad_interstitial_show_client", "ads_id", getString(R.string.FM_Clean_Result_Interstitial_New));
            permissionBackground.setVisibility(View.VISIBLE);
            return;
        }
        startClean();
    }

    private void startClean() {
        // Guards against a second start from the button, the dialog or a StringHolder event.
        if (state == CleanStatus.CLEANING) {
            return;
        }
        canEnableButton = false;
        if (oneKeyButton != null) {
            oneKeyButton.setEnabled(false);
        }
        // Before switching to CLEANING, sends the scan result if still unsent, saves the junk size
        // and tells the presenter the source; the bus event and the notification service both
        // receive "update".
        reportScanResultIfNeeded();
        PreferenceUtils.saveJunkSize(this, totalSize);
        presenter.onFinished(fromPage);
        statusKey = "clean_cleaning";
        state = CleanStatus.CLEANING;
        EventBus.getDefault().post(new CloseScanResultEvent("update"));

        NotificationUiService.startWithCommand(this, "update");
    }

    private void exitPage() {
        if (this.oneKeyButton != null) {
            // Removing the posted result task keeps the result page from opening after the user
            // has left.
            this.oneKeyButton.removeCallbacks(this.cleanCompleteTask);
        }

        // The event carries the start time and the label of the phase being left.
        EventBus.getDefault().post(new CleanStopEvent(0, this.startTime, this.statusKey));

        this.fromPage = "";
        this.finish();
    }

    private void onPermissionGranted() {
        // Needs permissionBackground from checkPermission and the scanner from onCreate, both of
        // which exist only when fromPage is non-empty.
        this.permissionBackground.setVisibility(View.GONE);
        this.scanner.startScan();
    }

    private void updateCleanProgress(ValueAnimator animator) {
        // The animated value is an Integer because the animator was built with ofInt.
        this.progressBar.setProgress((int) animator.getAnimatedValue());
    }

    private void updateCleanColor(ValueAnimator animator) {
        int color = (int) animator.getAnimatedValue();
        // Header and status bar share the colour, so they change together.
        this.cleanHeader.setBackgroundColor(color);
        this.getWindow().setStatusBarColor(color);
    }

    private void showEmptyResult() {
        // The error path reuses the closing animation as a zero-size result: OK label and the
        // zero-result colour.
        finishProgressAnimation(this.initialValue);
    }

    private void updateScanColor(ValueAnimator animator) {
        int color = (int) animator.getAnimatedValue();
        this.cleanHeader.setBackgroundColor(color);
        this.getWindow().setStatusBarColor(color);
    }

    private void updateScanProgress(ValueAnimator animator) {
        this.progressBar.setProgress((int) animator.getAnimatedValue());
    }

    // Stops the scan when it has not finished within the timeout.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Without extras no scan was started, so there is nothing to stop.
            if (presenter == null) {
                return;
            }
            // Marks the stop as a timeout, so showTotalSize reports end_reason "timeOut".
            scanTimedOut = true;
            ((CleanPresenter) presenter).stopScan();
        }
    };
}

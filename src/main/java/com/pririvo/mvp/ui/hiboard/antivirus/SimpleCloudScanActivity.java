/*
 * Runs a cloud malware scan over a given list of package names and walks the user through three
 * visual stages: scanning, a risky-app list, and a finish animation that leads to a result page.
 * The scan SDK's listener callbacks post messages to uiHandler: 0 for throttled progress, 1 for
 * the final results, and 3 for a 15-second timeout. updateProgress collects every app scoring 6 or
 * more into scannedApps, which the result adapter also displays. State lives in currentState,
 * scanState and the needToEnd/needToYellow/needToRed flags, which the scan animation's repeat
 * listener and the finish animation's end listener read. The screen ends either by posting
 * goResultPageRunnable once, or by finish() when the user has backed out.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import arch.talent.supports.recycler.decoration.LinearDecoration;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.dialog.CleanDialog;
import com.pririvo.mvp.ui.dialog.ConfirmDialogListener;
import com.trustlook.sdk.cloudscan.CloudScanListener;
import com.trustlook.sdk.data.AppInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DecimalFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import app.event.InterstitialShownEvent;
import app.event.IntHolder;
import app.event.ResultStatsEvent;

import app.ads.AdManager;
import app.analytics.StatEvents;
import app.init.AppInitializer;
import app.result.FinishPageFragment;
import utils.AppConfig;
import app.sysinfo.DisplayUtils;

import app.prefs.PreferenceUtils;

import scan.CloudScanManager;
import scan.IgnoreListStore;
import scan.ScannedApp;

import status.CleanStatus;

public class SimpleCloudScanActivity extends BaseActivity {
    private static final String TAG = SimpleCloudScanActivity.class.getSimpleName();
    /**
     * Scores from the scan are compared against these thresholds in updateProgress and
     * setLevelStyle: 7 counts as suspicious, and 8 and above as dangerous.
     */
    private static final int LEVEL_DANGEROUS = 8;
    private static final int LEVEL_SUSPICIOUS = 6;
    private static final int LEVEL_SAFE = 0; // trustlook: <6安全;>=6可疑;>=8危害
    private int colorScanning;
    private int colorPua;
    private int colorMalware;
    private ActionBar actionBar;
    private AppListAdapter resultAdapter;
    private boolean skipAd;
    private boolean needScan;
    /**
     * Static, so launch() can hand the list over before the activity exists. onCreate falls back
     * to the "packages" extra only when this is still null.
     */
    private static List<String> preselectedPackages;
    private static boolean cloudScanOnly;
    private int maxLevel = LEVEL_SAFE;
    private CleanStatus currentState = CleanStatus.SCANING;
    private CleanStatus lastState;
    private DecimalFormat integerFormat = new DecimalFormat("0");
    private ConstraintLayout progressLayout;
    private TextView progressText;
    private TextView finishText;
    private TextView scanInfoText;
    private TextView finishInfoText;
    private ValueAnimator progressAnimator;
    private ProgressBar virusProgressBar;
    private LottieAnimationView scanAnimation;
    private LottieAnimationView finishAnimation;
    private RecyclerView appList;
    private View scanLayout;
    private View findAvView;
    private View scanResultLayout;
    private TextView resultTitle;
    private TextView resultDesc;
    private TextView resultScanningText;
    /**
     * Static and shared by every instance; onCreate resets it to false. Once handleExit sets it,
     * message 2 and the finish-animation end listener call finish() instead of opening the result
     * page.
     */
    private static boolean isBackPressed = false;
    private boolean finishAnimationEnded = false;
    private boolean scanStopped = false;
    private boolean timedOut = false;
    private static String comeFrom;
    private Context appContext;
    private ConstraintLayout initProgressLayout;
    private ProgressBar initVirusProgressBar;
    private LottieAnimationView progressBgAnimation;
    private LottieAnimationView initProgressBgAnimation;
    private String currentPage;
    private boolean finished;
    private boolean animationPaused;
    private boolean resultPageOpened;
    private long scanStartMillis;
    private long startTime;
    private boolean adsEnabled;
    private boolean firstProgressSeen;
    /**
     * Main-thread message loop. what=0 carries progress (arg1 done, arg2 total, obj the AppInfo),
     * 1 carries the final result list, 2 leaves for the result page, and 3 is the scan timeout
     * scheduled in onCreate.
     */
    private final Handler uiHandler = new Handler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case 0:
                            // Progress messages that were queued with a delay can arrive after a
                            // cancel or interrupt; the scanStopped check drops them.
                            if (!scanStopped) {
                                updateProgress(msg.arg1, msg.arg2, (AppInfo) msg.obj);
                            }
                            break;
                        case 1:
                            onScanResultReady((List<AppInfo>) msg.obj);
                            break;
                        case 2:
                            // If the user has already backed out or the activity is finishing, the
                            // screen closes instead of going to the results.
                            if (!isBackPressed && !finished) {
                                currentState = CleanStatus.FINISING;
                                uiHandler.post(goResultPageRunnable);
                            } else {
                                finish();
                            }
                            break;
                        // Timeout path: no progress arrived within 15 s. timedOut makes bindResult
                        // report "timeOut" as the end reason, and the scanner is stopped before
                        // the clean result is shown.
                        case 3:
                            initProgressLayout.setVisibility(View.INVISIBLE);
                            timedOut = true;
                            cloudScanner.cancelScan();
                            cloudScanner.release();
                            showCleanResult();
                            break;
                    }
                    return true;
                }
            });
    /**
     * Risky, non-whitelisted apps found so far. The adapter keeps a reference to this same list,
     * so removals in packageRemovedReceiver show up after notifyDataSetChanged.
     */
    private List<ScannedApp> scannedApps = new ArrayList<>();
    /**
     * Time of the last progress slot, used to keep progress updates at least 200 ms apart and to
     * time the result message.
     */
    private long lastProgressTime = 0; // uptimeMillis
    /**
     * Bridges scan SDK callbacks to the UI. Each terminal callback (cancel, interrupt, error,
     * finish) and the first progress callback remove the pending timeout message 3.
     */
    CloudScanListener scanListener =
            new CloudScanListener() {

                private void updateProgressBar(ValueAnimator animator) {
                    initVirusProgressBar.setProgress((Integer) animator.getAnimatedValue());
                }

                @Override
                public void onScanCanceled() {
                    // Marking the scan stopped makes later progress callbacks and already queued
                    // progress messages do nothing.
                    scanStopped = true;
                    if (uiHandler != null) uiHandler.removeMessages(3);
                }

                @Override
                public void onScanError(int errorCode, String errorMessage) {
                    if (uiHandler != null) uiHandler.removeMessages(3);
                    // scanState 0 means no scan is running, so handleExit will not try to cancel
                    // it.
                    scanState = 0;
                    scanInfoText.setText("");
                    showFinishOnError();
                }

                @Override
                public void onScanFinished(List<AppInfo> cloudResults) {
                    if (uiHandler != null) uiHandler.removeMessages(3);
                    scanState = 0;
                    // The result is delivered 2.2 s after the last progress slot, so it always
                    // lands after queued progress messages, which are at most 200 ms past that
                    // slot. Example: lastProgressTime 5200 → progress queued at up to 5400, result
                    // at 7400.
                    Message msg = uiHandler.obtainMessage(1, cloudResults);
                    uiHandler.sendMessageAtTime(msg, lastProgressTime + 200 + 2000);
                }

                @Override
                public void onScanInterrupt() {
                    scanStopped = true;
                    if (uiHandler != null) uiHandler.removeMessages(3);
                }

                @Override
                public void onScanProgress(int progress, int total, AppInfo appInfo) {
                    // Only for scan style 0, on the first progress callback: the intro bar's 0→850
                    // animation is cut short and finished quickly, then the intro layout hands
                    // over to the main progress layout.
                    if (progress == 1 && PreferenceUtils.getScanStyle(appContext) == 0) {
                        if (progressAnimator != null && progressAnimator.isRunning()) {
                            progressAnimator.end();
                        }

                        // The intro bar is driven with values ten times the percentages they are
                        // built from, 850 to 1000 here, over 1 s.
                        progressAnimator = ValueAnimator.ofInt(85 * 10, 100 * 10);
                        progressAnimator.removeAllUpdateListeners();
                        progressAnimator.addUpdateListener(valueAnimator -> updateProgressBar(valueAnimator));
                        progressAnimator.setDuration(1000);
                        progressAnimator.start();
                        // Runs after the 1 s fill. It slides the intro layout out, hiding it when
                        // its animation ends, slides the main progress layout in, and ends the
                        // waiting loop via endWaitAnimation.
                        uiHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        progressLayout.setVisibility(View.VISIBLE);
                                        Animation outAnimation = AnimationUtils.loadAnimation(SimpleCloudScanActivity.this, R.anim.progresslayout_down_up_out);
                                        outAnimation.setAnimationListener(
                                                new Animation.AnimationListener() {

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {
                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        initProgressLayout.setVisibility(View.INVISIBLE);
                                                    }

                                                    @Override
                                                    public void onAnimationStart(Animation animation) {
                                                    }
                                                });
                                        Animation inAnimation = AnimationUtils.loadAnimation(SimpleCloudScanActivity.this, R.anim.progresslayout_down_up_in);
                                        initProgressLayout.startAnimation(outAnimation);
                                        progressLayout.startAnimation(inAnimation);
                                        scanAnimation.cancelAnimation();
                                        endWaitAnimation();
                                    }
                                },
                                1000);
                    }
                    // Any progress proves the scan is alive, so the timeout is dropped once.
                    if (!firstProgressSeen && uiHandler != null) {
                        uiHandler.removeMessages(3);
                        firstProgressSeen = true;
                    }
                    long now = SystemClock.uptimeMillis();
                    if (scanStopped) {
                        return;
                    }

                    Message msg = uiHandler.obtainMessage(0, appInfo);
                    msg.arg1 = progress;
                    msg.arg2 = total;
                    // Throttle: updates less than 200 ms after the last slot are queued into
                    // consecutive 200 ms slots. Example: last=1000, now=1050 → sent at 1400, last
                    // becomes 1200; the next early one is sent at 1600, last becomes 1400.
                    if (now - lastProgressTime >= 200) {
                        lastProgressTime = now;
                        msg.sendToTarget();
                    } else {
                        uiHandler.sendMessageAtTime(msg, lastProgressTime + 200 + 200);
                        lastProgressTime += 200;
                    }
                }

                @Override
                public void onScanStarted() {
                    scanStopped = false;
                    // scanState 1 marks a running scan; handleExit checks it to decide whether to
                    // cancel.
                    if (scanState != 1) {
                        scanState = 1;
                    }
                    scannedApps.clear();
                    scanInfoText.setText(getString(R.string.av_scanning_start));
                    // Sets the throttle baseline, so the first progress update within 200 ms of
                    // the start is queued rather than sent at once.
                    lastProgressTime = SystemClock.uptimeMillis();
                    trackEvent("security_scanning_pv");
                }
            };
    private ColorDrawable actionBarDrawable;
    private boolean exitDialogShowing;
    /**
     * 1 while a scan runs, 0 after it finishes, fails or is abandoned via handleExit.
     */
    private int scanState;
    private CloudScanManager cloudScanner;
    private Set<String> whitelist = new HashSet<>();
    /**
     * Deferred signals. needToEnd is set by bindResult when nothing risky was found, and the scan
     * loop's repeat listener consumes it. The colour flags are set by updateProgress and consumed
     * by updateResultCount or the repeat listener.
     */
    boolean needToEnd = false;
    boolean needToYellow = false;
    boolean needToRed = false;
    private boolean finishAnimating = false;
    private boolean wasAnimatingOnPause = false;
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered, which unregisterReceiver rejects with an exception.
     */
    private boolean receiverRegistered = false;
    /**
     * Removes an uninstalled app from the risky list. When the list becomes empty, it hides the
     * list and plays the return-to-clean animation.
     */
    private BroadcastReceiver packageRemovedReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (resultAdapter == null) return;

                    if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                        String pkgName = intent.getDataString();
                        if (!TextUtils.isEmpty(pkgName)) {
                            // Strips the 8-character "package:" scheme prefix from the data
                            // string, leaving just the package name.
                            pkgName = pkgName.substring(8);
                            // Only the first match is removed, and the loop stops right after
                            // remove so iteration never continues over the modified list.
                            for (ScannedApp ca : scannedApps) {
                                if (pkgName.equals(ca.getPackageName())) {
                                    scannedApps.remove(ca);
                                    break;
                                }
                            }
                            resultAdapter.setData(scannedApps);
                            resultAdapter.notifyDataSetChanged();
                            // The last risky app is gone, so the screen switches from the list
                            // back to the finish animation.
                            if (scannedApps.size() == 0) {
                                scanResultLayout.setVisibility(View.GONE);
                                showRiskEndAnimation();
                            }
                        }
                    }
                }
            };

    @SuppressLint("RestrictedApi")
    private void changeBackgroundColor(int start, int end) {
        Log.e("lyr", "changeBg");
        final ValueAnimator colorAnim = ValueAnimator.ofInt(start, end);
        colorAnim.setEvaluator(ArgbEvaluator.getInstance());
        colorAnim.setDuration(1600);
        colorAnim.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int c = (Integer) animator.getAnimatedValue();
                        scanLayout.setBackgroundColor(c);
                        setStatusBarColor2(c);
                    }
                });
        colorAnim.start();
    }

    /**
     * Leaves the screen. It first flags the back press so that pending result navigation turns
     * into finish(), and stops a running scan.
     */
    private void handleExit() {
        isBackPressed = true;
        StringBuilder pts = new StringBuilder();
        pts.append("currentState = ").append(currentState);
        // During FINISING the exit is swallowed, because the finish sequence already owns
        // navigation.
        if (currentState != null && currentState == CleanStatus.FINISING) {
            return;
        }

        // Cancelling first and then marking the scan stopped makes any late progress callbacks and
        // queued messages be ignored.
        if (scanState == 1) {
            cloudScanner.cancelScan();
        }
        if (scanState == 1) {
            scanState = 0;
            scanStopped = true;
            scanAnimation.cancelAnimation();
        }
        // Calls the framework back handling directly, because this class's onBackPressed would
        // reopen the dialog logic.
        super.onBackPressed();
    }

    private int getColorCompat(int id) {
        return getResources().getColor(id);
    }

    /**
     * The three background colours loaded here are used later by changeBackgroundColor, so this
     * must run before any colour animation.
     */
    private void initTitleBar() {
        colorScanning = getColorCompat(R.color.btn_pressed);
        colorPua = getColorCompat(R.color.av_pua);
        colorMalware = getColorCompat(R.color.av_malware);
        LinearLayout layout = findViewById(R.id.title_bar_layout);
        View ivBack = layout.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleBackRequest();
                    }
                });
    }

    private void findViews() {
        finishAnimation = findViewById(R.id.lottie_finish);
        initProgressLayout = findViewById(R.id.layout_progress_init);
        progressLayout = findViewById(R.id.layout_progress);
        progressBgAnimation = findViewById(R.id.lottie_progress_bg);
        initProgressBgAnimation = findViewById(R.id.lottie_progress_bg_init);
        virusProgressBar = findViewById(R.id.progressBar_virus);
        initVirusProgressBar = findViewById(R.id.progressBar_virus_init);
        finishInfoText = findViewById(R.id.tv_finish);
        scanLayout = findViewById(R.id.scan_layout);
        scanResultLayout = findViewById(R.id.scan_result_layout);
        progressText = findViewById(R.id.progress_text);
        scanInfoText = findViewById(R.id.scan_info);
        appList = findViewById(R.id.app_list);
        resultTitle = findViewById(R.id.result_title);
        resultDesc = findViewById(R.id.result_des);
        resultScanningText = findViewById(R.id.result_scaning);
        findAvView = findViewById(R.id.find_av);
        finishText = findViewById(R.id.finish);
        scanAnimation = findViewById(R.id.av_scan);
        progressText.setText(getString(R.string.scanning_txt));
    }

    /**
     * Packages on the ignore list are never added to scannedApps, even when their score is risky.
     * A null store result leaves the set empty.
     */
    private void loadWhitelist() {
        whitelist.clear();
        Set<String> ignores = IgnoreListStore.getIgnoredPackages(this);
        if (ignores != null) {
            whitelist.addAll(ignores);
        }
    }

    /**
     * Cross-fades two views with one 0→1 value: at 0.25 the found-risk view is 0.75 opaque and the
     * result layout 0.25.
     */
    private void updateResultAlpha(ValueAnimator animator) {
        final float progress = (float) animator.getAnimatedValue();
        findAvView.setAlpha(1 - progress);
        scanResultLayout.setAlpha(progress);
    }

    /**
     * Starts the scan screen from any context. needScan false shows the clean result directly, and
     * startTime is passed on to the result page.
     */
    public static void launch(
            Context context,
            List<String> selectedPackages,
            String comeFrom,
            boolean needScan,
            boolean cloudScanOnly,
            long startTime) {
        // The package list and the cloud-only flag travel through static fields. The list also
        // travels as an extra, so a screen the system recreates after the process died still has
        // it. A null or empty list makes onCreate show the clean result without scanning.
        SimpleCloudScanActivity.preselectedPackages = selectedPackages;
        SimpleCloudScanActivity.cloudScanOnly = cloudScanOnly;
        Intent starter = new Intent(context, SimpleCloudScanActivity.class);
        starter.putStringArrayListExtra("packages", selectedPackages == null ? null : new ArrayList<>(selectedPackages));
        starter.putExtra("come_from", comeFrom);
        starter.putExtra("needscan", needScan);
        starter.putExtra("come_start_time", startTime);
        // NEW_TASK lets a non-activity context start this activity.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Reuses the normal result path with an always-empty list. With no risky apps collected,
     * bindResult sets needToEnd and CLEANING; the state then becomes CLEAN_RESULT and the finish
     * animation plays.
     */
    private void showCleanResult() {
        onScanResultReady(
                new AbstractList<AppInfo>() {
                    @Override
                    public AppInfo get(int index) {
                        return null;
                    }

                    @Override
                    public int size() {
                        return 0;
                    }
                });
        currentState = CleanStatus.CLEAN_RESULT;
        // While the exit dialog is up, the finish animation is held back; resumeAfterDialog plays
        // it once the dialog is cancelled.
        if (!exitDialogShowing) {
            showFinishAnimation();
        }
    }

    /**
     * Chooses how to react to back: while scanning or showing the clean result it asks for
     * confirmation (isFinish true for CLEANING/CLEAN_RESULT), and in other states, or when
     * lastState differs from currentState, it exits straight away.
     */
    private void handleBackRequest() {
        if (lastState != null && lastState != currentState) {
            handleExit();
        } else if (currentState == CleanStatus.SCANING) {
            showExitDialog(1, false);
        } else if (currentState == CleanStatus.CLEANING || currentState == CleanStatus.CLEAN_RESULT) {
            showExitDialog(1, true);
        } else {
            handleExit();
        }
    }

    /**
     * Called when the user stays on the screen. Action 2 still exits. Otherwise a finish animation
     * paused by showExitDialog resumes, or, in CLEAN_RESULT, the finish animation that was held
     * back plays now.
     */
    private void resumeAfterDialog(int action) {
        if (action == 2) {
            handleExit();
        } else if (finishAnimation != null && animationPaused) {
            finishAnimation.resumeAnimation();
        } else if (currentState == CleanStatus.CLEAN_RESULT) {
            showFinishAnimation();
        }
    }

    private void onScanResultReady(List<AppInfo> cloudResults) {
        bindResult(cloudResults);
    }

    /**
     * Logs an event tagged with the source name derived from comeFrom.
     */
    private void trackEvent(String event) {
        String fromKey = StatEvents.getSourceName(comeFrom);
        HashMap<String, String> vls = new HashMap();
        vls.put("from", fromKey);
        StatEvents.logMapEvent(this, event, vls);
    }

    /**
     * Tints the status bar (Lollipop and later, where setStatusBarColor exists) and, if an action
     * bar is set, its background. The single ColorDrawable is reused across animation frames.
     */
    private void setStatusBarColor2(int colorInt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(colorInt);
        }
        if (actionBar != null) {
            // Rebuilds the colour from its hex digits. For an opaque colour, toHexString yields
            // all eight AARRGGBB digits, so the value is unchanged.
            final int abc = Color.parseColor("#" + Integer.toHexString(colorInt));
            if (actionBarDrawable == null) {
                actionBarDrawable = new ColorDrawable();
            }
            actionBarDrawable.setColor(abc);
            actionBar.setBackgroundDrawable(actionBarDrawable);
        }
    }

    /**
     * Shows the exit confirmation. A running finish animation is paused first so its end listener
     * cannot navigate away while the dialog is open, and animationPaused records that it needs
     * resuming.
     */
    private void showExitDialog(final int action, boolean isFinish) {
        if (finishAnimation != null && finishAnimation.isAnimating()) {
            finishAnimation.pauseAnimation();
            animationPaused = true;
        } else {
            animationPaused = false;
        }
        final CleanDialog dialog = new CleanDialog(this, "security", isFinish, action, 3);
        dialog.setConfirmListener(
                new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // handleBackRequest always passes action 1, so confirming exits.
                        if (action != 2) {
                            handleExit();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        resumeAfterDialog(action);
                    }
                });
        dialog.setCancelListener(
                new CleanDialog.DialogCancelListener() {
                    @Override
                    public void onCancel() {
                        resumeAfterDialog(-1);
                    }
                });
        dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // exitDialogShowing is read by showCleanResult and the scan loop's repeat
                        // listener to hold back the finish animation.
                        exitDialogShowing = true;
                        StringBuilder pcl = new StringBuilder();
                        pcl.append("isExitDialogShowing: ").append(exitDialogShowing);
                    }
                });
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        exitDialogShowing = false;
                        StringBuilder pcl = new StringBuilder();
                        pcl.append("isExitDialogShowing: ").append(exitDialogShowing);
                    }
                });
        dialog.show();
    }

    /**
     * From any source other than "home", the result page is shown as a fragment inside this
     * activity. From "home", an IntHolder(3) event is posted and the activity closes.
     */
    private void goToResultPage() {
        currentState = CleanStatus.FINISHED;
        if (!TextUtils.equals(comeFrom, "home")) {
            FinishPageFragment.newInstance(
                    getSupportFragmentManager(),
                    R.id.root_security_layout,
                    3,
                    "",
                    comeFrom,
                    startTime,
                    !skipAd);
        } else {
            EventBus.getDefault().post(new IntHolder(3));
            finish();
        }
    }

    /**
     * Lists the risky apps with icon, label, a level badge and an uninstall button. The data list
     * is shared with scannedApps, not copied.
     */
    class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
        List<ScannedApp> apps;

        class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView level;
            View uninstall;

            public AppViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.title);
                level = itemView.findViewById(R.id.level);
                uninstall = itemView.findViewById(R.id.uninstall);
            }
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(appContext).inflate(R.layout.item_app_cloudscan_result, parent, false);
            return new AppViewHolder(v);
        }

        /**
         * Below 6 the badge is hidden, 6–7 shows the suspicious style, and 8 and above the
         * dangerous style.
         */
        private void setLevelStyle(TextView level, int levelValue) {
            if (levelValue < LEVEL_SUSPICIOUS) {
                level.setVisibility(View.GONE);
            } else if (levelValue < LEVEL_DANGEROUS) {
                level.setText(getString(R.string.av_level_suspicious));
                level.setTextColor(getColorCompat(R.color.av_level_suspicious));
                level.setBackgroundResource(R.drawable.av_level_suspicious_bg);
            } else {
                level.setText(getString(R.string.av_level_dangerous));
                level.setTextColor(getColorCompat(R.color.av_level_dangerous));
                level.setBackgroundResource(R.drawable.av_level_dangerous_bg);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final AppViewHolder holder, int position) {
            final ScannedApp app = apps.get(position);
            String packageName = app.getPackageName();
            holder.icon.setImageDrawable(app.getIcon());
            holder.title.setText(app.getLabel());
            setLevelStyle(holder.level, app.getScore());
            // Opens the system uninstall screen. A completed uninstall comes back through
            // packageRemovedReceiver, which drops the row.
            holder.uninstall.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DELETE);
                            intent.setData(Uri.parse("package:" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return apps != null ? apps.size() : 0;
        }

        public void setData(List<ScannedApp> appList) {
            apps = appList;
        }
    }

    @Override
    public void finish() {
        super.finish();
        finished = true;
    }

    @Override
    public void onBackPressed() {
        handleBackRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_scan);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            comeFrom = extras.getString("come_from", "");
            needScan = extras.getBoolean("needscan", true);
            startTime = extras.getLong("come_start_time", 0);
            // launch() normally sets the static list. The extra covers a fresh process where the
            // static is null.
            if (preselectedPackages == null) {
                preselectedPackages = extras.getStringArrayList("packages");
            }
        }

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        StatEvents.logParamEvent(this, "security_click2", "from", comeFrom);
        StatEvents.logParamEvent(this, "security_scanning_pv2", "from", comeFrom);

        appContext = this;
        // The static back-press flag may still be true from an earlier instance, so it is cleared
        // here.
        isBackPressed = false;

        initTitleBar();
        findViews();
        loadWhitelist();
        registerPackageReceiver();

        adsEnabled = AppConfig.readAdsFlag(this);
        cloudScanner = CloudScanManager.getInstance(getApplicationContext());
        scanStartMillis = System.currentTimeMillis();

        if (needScan) {
            if (preselectedPackages != null && preselectedPackages.size() > 0) {
                // scan timeout: message 3 shows the clean result if no progress arrives
                uiHandler.sendEmptyMessageDelayed(3, 15000);
                cloudScanner.startScan(preselectedPackages, scanListener);
                // Style 0 starts with the intro progress layout and waiting animation; other
                // styles go straight to the main progress layout and the looping scan animation.
                if (PreferenceUtils.getScanStyle(appContext) == 0) {
                    startInitialAnimation();
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    initProgressLayout.setVisibility(View.GONE);
                    Log.e("lyr", "onCreate");
                    startSafeAnimation();
                }
            } else {
                showCleanResult();
            }
        } else {
            showCleanResult();
        }

        trackEvent("security_initial_pv");
    }

    @Override
    protected void onDestroy() {
        cloudScanner.release();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        unregisterPackageReceiver();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InterstitialShownEvent event) {
        if (!adsEnabled) {
            uiHandler.postDelayed(goResultPageRunnable, 100);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (finishAnimating && finishAnimation != null) {
            finishAnimation.cancelAnimation();
            finishAnimation.setFrame(0);
            wasAnimatingOnPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasAnimatingOnPause && finishAnimation != null) {
            wasAnimatingOnPause = false;
            finishAnimation.playAnimation();
            finishAnimating = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultStatsEvent event) {
        currentState = CleanStatus.FINISHED;
    }

    /**
     * Posted from several places (message 2, the interstitial event, the finish animation end).
     * resultPageOpened makes only the first call open the result page.
     */
    Runnable goResultPageRunnable =
            new Runnable() {
                @Override
                public void run() {
                    StringBuilder ts = new StringBuilder();
                    ts.append("Go to result page : ").append(resultPageOpened);
                    if (!resultPageOpened) {
                        resultPageOpened = true;
                        goToResultPage();
                    }
                }
            };

    /**
     * Intro stage for style 0: after 1 s the intro bar slowly fills to 850 over 20 s while the
     * scan animation plays once and then loops. The first progress callback takes over the bar.
     */
    void startInitialAnimation() {
        currentPage = "security_initial";
        StatEvents.logParamEvent(this, "security_initial_pv2", "from", comeFrom);
        if (PreferenceUtils.getScanStyle(appContext) == 0) {
            uiHandler.postDelayed(
                    new Runnable() {
                        private void updateProgressBar(ValueAnimator animator) {
                            initVirusProgressBar.setProgress((Integer) animator.getAnimatedValue());
                        }

                        @Override
                        public void run() {
                            progressAnimator = ValueAnimator.ofInt(0, 85 * 10);
                            progressAnimator.addUpdateListener(valueAnimator -> updateProgressBar(valueAnimator));
                            progressAnimator.setDuration(20000);
                            progressAnimator.start();
                        }
                    },
                    1000);
        }
        // If the intro animation is cancelled it moves on to the ending sequence, and if it ends
        // naturally it switches to an endless loop.
        scanAnimation.addAnimatorListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        endWaitAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playLoopAnimation();
                    }
                });
        scanAnimation.playAnimation();
    }

    /**
     * Clearing the listeners stops the intro listener from firing again on later loop ends.
     */
    void playLoopAnimation() {
        try {
            scanAnimation.removeAllAnimatorListeners();
            scanAnimation.setRepeatCount(LottieDrawable.INFINITE);
            scanAnimation.playAnimation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the scan animation one last time without repeats. When that pass ends, the looping
     * scan stage with its repeat listener begins.
     */
    void endWaitAnimation() {
        Log.e("lyr", "endWaitAnimation");
        scanAnimation.removeAllAnimatorListeners();
        scanAnimation.setRepeatCount(0);
        scanAnimation.playAnimation();
        scanAnimation.addAnimatorListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.e("lyr", "endWaitAnimationaAnimatorListener");
                        startSafeAnimation();
                    }
                });
    }

    /**
     * Turns the scan outcome into UI state. With risky apps, the list fades in and the state
     * becomes SCAN_RESULT. Without any, needToEnd lets the scan loop end the scan at its next
     * repeat. Analytics are logged in both cases.
     */
    void bindResult(List<AppInfo> cloudResults) {
        StatEvents.logFeatureEvent(appContext, "anti_virus");
        trackEvent("security_scanresult_pv");
        if (cloudResults == null) {
            cloudResults = new ArrayList<>();
        }
        scanInfoText.setText("");
        // scannedApps, filled by updateProgress, decides the outcome, not cloudResults;
        // cloudResults only supplies the total count in the description.
        if (scannedApps.size() > 0) {
            currentState = CleanStatus.SCAN_RESULT;
            trackEvent("security_virus_show");
            StatEvents.logParamEvent(this, "security_virus_show2", "from", comeFrom);
            currentPage = "security_virus_show";
            showFinishAnimationStart();
            LinearLayoutManager llm = new LinearLayoutManager(appContext);
            appList.setLayoutManager(llm);
            resultAdapter = new AppListAdapter();
            resultAdapter.setData(scannedApps);
            appList.setAdapter(resultAdapter);

            // An 8 dp transparent gap is placed between rows and before the first row.
            int divideSize = DisplayUtils.dpToPx(8, appContext.getResources().getDisplayMetrics());
            RecyclerView.ItemDecoration idecor =
                    new LinearDecoration.Builder(RecyclerView.VERTICAL)
                            .size(divideSize)
                            .color(0x00000000)
                            .header(0, divideSize)
                            .build();
            appList.addItemDecoration(idecor);

            resultTitle.setText(getString(R.string.av_result_title, scannedApps.size()));
            resultDesc.setText(getString(R.string.av_result_des, cloudResults.size()));
            StatEvents.logFeatureEvent(appContext, "scan_virus");
        } else {
            needToEnd = true;
            currentState = CleanStatus.CLEANING;
        }

        StatEvents.logParamEvent(this, "security_scanresult_pv", "count", String.valueOf(scannedApps.size()));
        currentPage = "security_scanresult";
        StatEvents.logParamEvent(this, "security_scanresult_pv2", "from", comeFrom);

        HashMap<String, String> map = new HashMap<>();
        if (timedOut) {
            map.put("end_reason", "timeOut");
        } else {
            map.put("end_reason", "normal");
        }
        map.put(
                "duration",
                String.format(
                        Locale.ENGLISH, "%.1f", (System.currentTimeMillis() - scanStartMillis) / 1000.F));
        StatEvents.logMapEvent(this, "security_initial_end", map);
    }

    /**
     * Shows the percentage and current item. A package scoring 6 or more that is not whitelisted
     * is recorded, raising maxLevel and triggering the matching background colour.
     */
    void updateProgress(int progress, int total, AppInfo appInfo) {
        // Integer division truncates: 3 of 40 gives 300/40 = 7, shown as "7%". A 0% result shows
        // the generic scanning text instead.
        int pgs = progress * 100 / total;
        String pgss = integerFormat.format(pgs) + "%";
        progressText.setText(
                pgss.equals("0%") ? getString(R.string.scanning_txt) : integerFormat.format(pgs) + "%");
        virusProgressBar.setProgress(pgs);

        String pkg = appInfo.getPackageName();
        if (!TextUtils.isEmpty(pkg)) {
            scanInfoText.setText(pkg);
            int appLevel = appInfo.getScore();
            if (appLevel >= LEVEL_SUSPICIOUS) {
                if (whitelist.contains(pkg)) {
                    return;
                }
                ScannedApp ca = new ScannedApp(pkg, appLevel);
                scannedApps.add(ca);
                // maxLevel only rises. A first score of 9 goes straight to red and skips yellow
                // because maxLevel is then 8. Scores of 6 and then 9 give yellow, then red.
                if (appLevel >= LEVEL_DANGEROUS && maxLevel < LEVEL_DANGEROUS) {
                    maxLevel = LEVEL_DANGEROUS;
                    needToRed = true;
                }
                if (maxLevel < LEVEL_SUSPICIOUS) {
                    maxLevel = LEVEL_SUSPICIOUS;
                    needToYellow = true;
                }
                updateResultCount();
            }
        } else {
            String fp = appInfo.getApkPath();
            if (!TextUtils.isEmpty(fp)) {
                scanInfoText.setText(fp);
            }
        }
    }

    void registerPackageReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            // From API 33 registerReceiver takes an export flag; the receiver is kept not
            // exported, since it only needs the system's package-removed broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(packageRemovedReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(packageRemovedReceiver, filter);
            }
        }
    }

    /**
     * Fades back from the warning colour (red if anything dangerous was found, otherwise yellow)
     * to the scanning colour and plays the finish animation.
     */
    void showRiskEndAnimation() {
        currentState = CleanStatus.CLEANING;
        Log.e("lyr", "riskToEndAnimation");
        changeBackgroundColor(maxLevel >= LEVEL_DANGEROUS ? colorMalware : colorPua, colorScanning);
        showFinishAnimation();
    }

    /**
     * On a scan error the finish sequence runs as for a clean result, without changing
     * currentState.
     */
    void showFinishOnError() {
        showFinishAnimation();
    }

    /**
     * Fades from the scanning colour to the suspicious colour.
     */
    void startYellowAnimation() {
        Log.e("lyr", "startToYellowAnimation");
        changeBackgroundColor(colorScanning, colorPua);
    }

    /**
     * Fades from the scanning colour to the dangerous colour.
     */
    void startRedAnimation() {
        Log.e("lyr", "startToRedAnimation");
        changeBackgroundColor(colorScanning, colorMalware);
    }

    /**
     * Replaces the scanning views with the finish animation. When it ends, navigation is decided:
     * the result page, optionally after an interstitial, or finish() if the user backed out.
     */
    void showFinishAnimation() {
        scanAnimation.cancelAnimation();
        scanAnimation.removeAllAnimatorListeners();
        progressText.setVisibility(View.INVISIBLE);
        scanAnimation.setVisibility(View.INVISIBLE);
        finishAnimation.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        resultScanningText.setVisibility(View.GONE);
        findAvView.setVisibility(View.GONE);
        finishInfoText.setVisibility(View.VISIBLE);
        finishAnimation.addAnimatorListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishAnimationEnded = true;
                        finishAnimating = false;
                        // FINISHED, set by ResultStatsEvent or goToResultPage, is kept; otherwise
                        // the state becomes FINISING, which makes handleExit ignore back.
                        if (currentState != CleanStatus.FINISHED) {
                            currentState = CleanStatus.FINISING;
                        }
                        if (!isBackPressed && !finished) {
                            long delay = 0;
                            // The interstitial is shown only when the ad slot is ready, adsEnabled
                            // is false and the app's resumed count is nonzero. Navigation then
                            // waits 500 ms instead of 0.
                            if (AdManager.getInstance().canShowInterstitial(R.string.FM_Security_Result_Interstitial_New)
                                    && !adsEnabled
                                    && AppInitializer.getInstance().getResumedCount() != 0) {
                                delay = 500;
                                AdManager.getInstance()
                                        .showInterstitial(
                                                SimpleCloudScanActivity.this, R.string.FM_Security_Result_Interstitial_New);
                                StatEvents.logAdEvent(
                                        appContext,
                                        "ad_interstitial_show_client",
                                        "ads_id",
                                        getString(R.string.FM_Security_Result_Interstitial_New));
                                StatEvents.logParamEvent(
                                        appContext, "security_interstitial_show2", "from", comeFrom);
                            }
                            uiHandler.postDelayed(goResultPageRunnable, delay);
                        } else {
                            finish();
                        }
                    }
                });
        finishAnimation.playAnimation();
        finishAnimating = true;
    }

    /**
     * Main scanning stage: the scan animation loops forever, and at each loop boundary the repeat
     * listener applies pending flags. A clean end, or a colour change with the running risk count,
     * waits until the current loop finishes.
     */
    void startSafeAnimation() {
        currentPage = "security_scanning";
        progressText.setVisibility(View.VISIBLE);
        scanInfoText.setVisibility(View.VISIBLE);
        Log.e("lyr", "startSafeAnimation");
        scanAnimation.setRepeatCount(LottieDrawable.INFINITE);
        scanAnimation.playAnimation();
        scanAnimation.addAnimatorListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        Log.e(
                                "lyr", "addAnimatorListenerneedToEnd" + needToEnd + "___needToYellow" + needToYellow);
                        // needToEnd takes priority over colour changes. The finish animation is
                        // held back while the exit dialog is shown, and resumeAfterDialog plays it
                        // later because the state is CLEAN_RESULT.
                        if (needToEnd) {
                            needToEnd = false;
                            currentState = CleanStatus.CLEAN_RESULT;
                            if (!exitDialogShowing) {
                                showFinishAnimation();
                            }
                        } else if (needToYellow) {
                            needToYellow = false;
                            Log.e("lyr", "addAnimatorListener");
                            startYellowAnimation();
                            resultScanningText.setVisibility(View.VISIBLE);
                            resultScanningText.setText(
                                    getString(R.string.av_result_scaning, scannedApps.size()));
                        } else if (needToRed) {
                            needToRed = false;
                            startRedAnimation();
                            resultScanningText.setVisibility(View.VISIBLE);
                            resultScanningText.setText(
                                    getString(R.string.av_result_scaning, scannedApps.size()));
                        }
                    }
                });
        StatEvents.logParamEvent(this, "security_scanning_pv", "case", comeFrom);
    }

    /**
     * Hides the scan animation and fades the result list in over 800 ms using updateResultAlpha.
     */
    void showFinishAnimationStart() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(800);
        scanResultLayout.setAlpha(0);
        scanResultLayout.setVisibility(View.VISIBLE);
        scanAnimation.setVisibility(View.GONE);
        animator.addUpdateListener(
                valueAnimator -> {
                    updateResultAlpha(valueAnimator);
                });
        animator.start();
    }

    /**
     * Clears the flag before unregistering, so a second call does nothing.
     */
    void unregisterPackageReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(packageRemovedReceiver);
        }
    }

    /**
     * Shows the running count of risky apps and applies any pending colour change at once,
     * clearing its flag so the scan loop's repeat listener does not apply it again.
     */
    void updateResultCount() {
        findAvView.setVisibility(View.VISIBLE);
        resultScanningText.setVisibility(View.VISIBLE);
        resultScanningText.setText(getString(R.string.av_result_scaning, scannedApps.size()));
        if (needToYellow) {
            needToYellow = false;
            Log.e("lyr", "addAnimatorListener");
            startYellowAnimation();
            resultScanningText.setVisibility(View.VISIBLE);
            resultScanningText.setText(getString(R.string.av_result_scaning, scannedApps.size()));
        } else if (needToRed) {
            needToRed = false;
            startRedAnimation();
            resultScanningText.setVisibility(View.VISIBLE);
            resultScanningText.setText(getString(R.string.av_result_scaning, scannedApps.size()));
        }
    }
}

/*
 * Runs a timed install-analysis screen for the PackageInfo passed in the intent: the user
 * confirms, optionally after an interstitial, then the screen switches to an animated scanning
 * look while an AnalysisPresenter checks the package and reports through the AnalysisView
 * callbacks. A one-second tick handler enforces a minimum of eight ticks and a runnable caps the
 * wait at timeoutMillis. Whichever path first sees both the time up and a result, or the timeout,
 * calls applyResult and then finishAnalysis. finishAnalysis acts once: it opens
 * AnalysisResultActivity with the presenter's bean and closes this screen, and its finished flag
 * stops any later scan start.
 */
package com.pririvo.install.analysis;

import analyzer.AnalysisPresenter;
import analyzer.AnalysisView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ads.AdManager;
import app.analytics.StatEvents;
import app.dialog.PermissionHelper;
import app.event.StringHolder;
import app.init.AppInitializer;
import app.net.StatusBarHelper;
import app.sysinfo.SystemUtils;
import utils.PackageIconUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class AnalysisActivity extends AppCompatActivity
        implements AnalysisView {
    /**
     * Set once in onCreate from SystemUtils; when true the interstitial is offered on confirm
     * before scanning, otherwise it is offered from finishAnalysis after the result screen opens.
     */
    private boolean showAdFirst;
    /**
     * Upper bound on the scan: 15 * 1000 = 15000 ms after startScanning, timeoutRunnable applies
     * whatever scanPassed holds, even if onAnalysisFinished never arrived.
     */
    private long timeoutMillis = 15 * 1000;

    /**
     * Returns null when the intent carries no install_pkg_info extra; onCreate then finishes
     * before any presenter or view setup.
     */
    private PackageInfo readPackageInfo() {
        Intent intent = getIntent();
        return intent.getParcelableExtra("install_pkg_info");
    }

    private PackageInfo installPackageInfo;

    private AnalysisPresenter analysisPresenter;

    /**
     * Needs installPackageInfo already read, so onCreate calls it after readPackageInfo and before
     * initViews.
     */
    private void createPresenter() {
        analysisPresenter = new AnalysisPresenter(this,
                AnalysisActivity.this,
                installPackageInfo);
    }

    private ConstraintLayout rootLayout;
    private View backButton;
    private View confirmButton;
    private ImageView appIcon;
    private TextView appText;
    private LottieAnimationView analysisLottie;

    private View circle1;
    private View circle2;
    private View circle3;
    private View circle4;

    /**
     * The app icon is only replaced when PackageIconUtils returns a drawable, so a null icon
     * leaves the icon view as inflated.
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        rootLayout = findViewById(R.id.parentLayout);
        toolbarParent = findViewById(R.id.toolbar_parent);
        scanIcon = findViewById(R.id.scan_icon);
        transitionBg = (View) findViewById(R.id.transition_bg);

        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.white));
        StatusBarHelper.setLightMode(this, true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        appIcon = (ImageView) findViewById(R.id.app_icon);
        Drawable icon = PackageIconUtils.getIcon(installPackageInfo);
        if (icon != null) {
            appIcon.setImageDrawable(icon);
        }
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatEvents.sendEvent(AnalysisActivity.this, "install_confirm_click");
                // In ad-first mode the transition background covers the screen while the
                // interstitial is tried; onEvent, or the no-ad path in showInterstitialOrScan,
                // then starts the scan.
                if (showAdFirst) {
                    transitionBg.setVisibility(View.VISIBLE);
                    showInterstitialOrScan();
                } else {
                    startScanning();
                }

            }
        });
        appText = (TextView) findViewById(R.id.app_text);
        appText.setText(getString(R.string.app_init_analysis_desc, getString(R.string.app_name)));
        analysisLottie = (LottieAnimationView) findViewById(R.id.analysis_lottie);

        lottie1 = (LottieAnimationView) findViewById(R.id.lottie1);
        lottie2 = (LottieAnimationView) findViewById(R.id.lottie2);
        lottie3 = (LottieAnimationView) findViewById(R.id.lottie3);
        lottie4 = (LottieAnimationView) findViewById(R.id.lottie4);
        circle1 = findViewById(R.id.circle1);
        circle2 = findViewById(R.id.circle2);
        circle3 = findViewById(R.id.circle3);
        circle4 = findViewById(R.id.circle4);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        // Without the permission the third and fourth rows stay hidden, matching
        // switchToScanningUi, which only shows and plays lottie3 and lottie4 when the permission
        // is held.
        if (!PermissionHelper.hasPermission(this)) {
            text3.setVisibility(View.GONE);
            text4.setVisibility(View.GONE);
            circle3.setVisibility(View.GONE);
            circle4.setVisibility(View.GONE);
        }
    }

    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private LinearLayout toolbarParent;
    private ImageView scanIcon;
    private View transitionBg;

    /**
     * Counts handler ticks from startScanning; isTimeUp compares it to 8, so at one tick per
     * second the minimum scan lasts about eight seconds.
     */
    private long tickCount = 0;

    // Ticks once per second until the minimum scan time has passed.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one sent. Once time is up and the analysis has reported, the
            // latest scanPassed is applied; otherwise the next tick is scheduled.
            if (msg.what == 0) {
                tickCount += 1;
                if (isTimeUp()) {
                    if (analysisReported) {
                        analysisPresenter.applyResult(scanPassed);
                        finishAnalysis();
                    }
                } else {
                    // After the eighth tick none is scheduled, so a result arriving later, say at
                    // 10 s, is applied directly by onAnalysisFinished instead of by a tick.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
    /**
     * Starts as true, so a timeout that fires before onAnalysisFinished applies a passing
     * result.
     */
    private boolean scanPassed = true;

    private boolean analysisReported = false;

    private boolean isTimeUp() {
        return tickCount >= 8;
    }

    /**
     * Traced cases: a result at 3 s is only stored here and applied by the eighth tick; one at 10
     * s finds the time up and is applied at once; with none, timeoutRunnable applies the default
     * at 15 s. Removing the timeout here keeps it from applying a result a second time.
     */
    @Override
    public void onAnalysisFinished(boolean passed) {
        scanPassed = passed;
        analysisReported = true;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        if (isTimeUp()) {
            analysisPresenter.applyResult(passed);
            finishAnalysis();
        }
    }

    /**
     * Each check callback swaps its row's looping animation for the one-shot ok animation; the
     * second row's lottie2 is instead completed in finishAnalysis.
     */
    @Override
    public void onFirstCheckDone() {
        playOkAnimation(lottie1);
    }

    @Override
    public void onThirdCheckDone() {
        playOkAnimation(lottie3);
    }

    @Override
    public void onFourthCheckDone() {
        playOkAnimation(lottie4);
    }

    private LottieAnimationView lottie1;
    private LottieAnimationView lottie2;
    private LottieAnimationView lottie3;
    private LottieAnimationView lottie4;

    /**
     * Cancels the looping animation started in switchToScanningUi, loads analysis_ok.json and
     * plays it once, as a repeat count of 0 means no repeats. A null view is ignored.
     */
    private void playOkAnimation(LottieAnimationView animationView) {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setAnimation("analysis_ok.json");
            animationView.setRepeatCount(0);
            animationView.playAnimation();
        }
    }

    /**
     * Set by finishAnalysis and onDestroy; once true, finishAnalysis does nothing and
     * startScanning returns at once.
     */
    private boolean finished = false;

    /**
     * The tick, the timeout and the result callback can each reach this, so the synchronized check
     * of finished lets only the first call open the result screen and close this one.
     */
    private synchronized void finishAnalysis() {
        if (!finished) {
            finished = true;
            playOkAnimation(lottie2);
            lottie2.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isTimeUp()) {
                        finishAnalysis();
                    }
                }
            });
            // Every path that reaches this block calls applyResult just before, so the bean is
            // read after the result has been handed to the presenter.
            AnalysisResultActivity.start(this,
                    analysisPresenter.getAnalysisBean());
            // In non-ad-first mode the interstitial is offered only here, after the result screen
            // has been started.
            if (!showAdFirst) {
                showInterstitialOrScan();
            }

            finish();
        }
    }

    /**
     * Runs timeoutMillis after startScanning unless onAnalysisFinished or onDestroy removed it
     * first.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            analysisPresenter.applyResult(scanPassed);
            finishAnalysis();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        // Registered before the null-extra check, so the unregister in onDestroy, which also runs
        // after that early finish, always has a matching registration.
        EventBus.getDefault().register(this);
        installPackageInfo = readPackageInfo();
        if (installPackageInfo == null) {
            finish();
            return;
        }

        // showAdFirst and the presenter must exist before initViews installs the confirm handler
        // that reads the flag and leads to startAnalysis.
        showAdFirst = SystemUtils.shouldShowAdBeforeScan(this);
        createPresenter();
        initViews();
        loadAds();
        StatEvents.sendEvent(this, "install_start_show");
    }

    private void startScanning() {
        // After finishAnalysis (no interstitial to show) the screen is closing: no second scan.
        if (finished) return;
        // First tick one second out and the timeout at timeoutMillis; both are removed in
        // onDestroy, and the timeout also in onAnalysisFinished.
        handler.sendEmptyMessageDelayed(0, 1000);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        switchToScanningUi();
        analysisPresenter.startAnalysis();
    }

    private void loadAds() {
        AdManager.getInstance().loadInterstitialAd(this,
                R.string.FM_InstallScan_Result_Interstitial, false);
        AdManager.getInstance().loadFinishNative(this, R.string.FM_InstallScan_Result_Native,
                false);
    }

    /**
     * Skips the ad and scans when AppInitializer's resumed count is zero, the activity is
     * destroyed, or checkInterstitial reports no ad for this id. After an ad is shown, scanning
     * resumes only through onEvent, and only in ad-first mode.
     */
    private void showInterstitialOrScan() {
        if (AppInitializer.getInstance().getResumedCount() == 0 || isDestroyed()) {
            startScanning();
            return;
        }
        if (AdManager.getInstance().checkInterstitial(R.string.FM_InstallScan_Result_Interstitial,
                false)) {
            AdManager.getInstance().showInterstitialAd(this,
                    R.string.FM_InstallScan_Result_Interstitial, false);
        } else {
            startScanning();
        }
    }

    /**
     * Switches the light pre-scan look to the scanning look: one colour for status bar and root
     * with light status icons off, the confirm controls hidden, and each visible row's circle
     * replaced by its looping Lottie animation.
     */
    private void switchToScanningUi() {
        getWindow().setStatusBarColor(Color.parseColor("#0279ff"));
        StatusBarHelper.setLightMode(this, false);
        rootLayout.setBackgroundColor(Color.parseColor("#0279FF"));
        toolbarParent.setVisibility(View.INVISIBLE);
        analysisLottie.setVisibility(View.VISIBLE);
        scanIcon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        transitionBg.setVisibility(View.GONE);

        text1.setTextColor(ContextCompat.getColor(this, R.color.white));
        text2.setTextColor(ContextCompat.getColor(this, R.color.white));
        text3.setTextColor(ContextCompat.getColor(this, R.color.white));
        text4.setTextColor(ContextCompat.getColor(this, R.color.white));

        appIcon.setBackgroundResource(R.mipmap.ic_app_analysis);

        circle1.setVisibility(View.GONE);
        lottie1.setVisibility(View.VISIBLE);
        circle2.setVisibility(View.GONE);
        lottie2.setVisibility(View.VISIBLE);

        circle3.setVisibility(View.GONE);
        circle4.setVisibility(View.GONE);

        appText.setTextColor(ContextCompat.getColor(this, R.color.white));
        appText.setText(getString(R.string.analyzing_app));
        analysisLottie.playAnimation();

        lottie1.playAnimation();
        lottie2.playAnimation();
        if (PermissionHelper.hasPermission(this)) {
            lottie3.setVisibility(View.VISIBLE);
            lottie4.setVisibility(View.VISIBLE);
            lottie3.playAnimation();
            lottie4.playAnimation();
        }
        StatEvents.sendEvent(this, "install_scanning_pv");
    }

    /**
     * Setting finished stops a late onEvent from starting a scan; dropping pending ticks and the
     * timeout stops either from opening the result screen after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        handler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only acts in ad-first mode, on the close of this screen's interstitial: it hides the
     * transition background shown on confirm and starts the scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder event) {
        if (showAdFirst && TextUtils.equals(event.value,
                getString(R.string.FM_InstallScan_Result_Interstitial))) {
            transitionBg.setVisibility(View.GONE);
            startScanning();
        }
    }
}

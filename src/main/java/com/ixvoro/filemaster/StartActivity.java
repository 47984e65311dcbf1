/*
 * Runs the launch screen: on a first open it shows a consent checkbox and start button, otherwise
 * it plays the launch animation at once, and in both cases it requests an interstitial ad early in
 * onCreate. A tick followed by a tap on start records privacy consent, asks for storage permission
 * below Android 11, then shows either the widget guide or the ad. When the animation ends or is
 * cancelled, showAdThenLaunch shows the ad if it is ready and has not been shown yet; otherwise it
 * opens the main screen. Closing the ad also opens the main screen, and a pending deep link or
 * push target is started on top of it. EventBus events can replay the animation or block the
 * launch.
 */
package com.ixvoro.filemaster;

import compat.FirstOpenTask;
import compat.StatusBarTintManager;
import compat.SystemUiCompat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.ads.AdManager;
import app.check.AdShowChecker;
import ads.interstitial.InterstitialAd;
import ads.interstitial.InterstitialAdListener;
import app.init.AppInitializer;
import app.sysinfo.SystemUtils;
import dialog.OnAgreeListener;
import dialog.RepeatStartDialog;
import app.event.InterstitialStateEvent;
import app.event.FinishEvent;
import app.event.SplashShownEvent;
import ads.manager.InterstitialAdWrapper;
import app.prefs.PreferenceUtils;
import app.analytics.StatEvents;
import app.dialog.PermissionHelper;
import app.prefs.PreferenceStore;
import app.net.ToastUtils;

import deeplink.DeepLinkHost;
import deeplink.DeepLinkListener;

import com.airbnb.lottie.LottieAnimationView;
import com.amber.lib.appusage.AppUseInfo;
import com.amber.lib.statistical.privacy.PrivacyManager;
import com.amber.lib.tools.ToolUtils;
import com.ixvoro.filemaster.common.BaseCommonActivity;
import com.ixvoro.filemaster.receiver.AddWidgetBroadcastReceiver;
import com.ixvoro.filemaster.setting.SettingsActivity;
import com.pririvo.mvp.model.PhoneStatusWidget;
import com.root.clean.boost.explorer.filemanager.R;

import core.PermissionCallback;

import app.locale.LocaleWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseCommonActivity implements PrivacyManager.IPrivacyDialogListener, DeepLinkHost, CompoundButton.OnCheckedChangeListener {
    /**
     * Lottie animation asset played on each launch; IMAGES_FILE_PATH below is the assets folder
     * that holds the images it references.
     */
    private static final String ANIM_LAUNCH_APP_OPEN = "start_output.json";
    private static final String IMAGES_FILE_PATH = "start_lottie_imgs/";

    private TextView startButton;
    private LottieAnimationView startAnimView;
    private TextView privacyText;
    private AppWidgetManager widgetManager;
    private View widgetLayout;
    /**
     * Created in loadAd on every onCreate; later steps null-check it before showing.
     */
    private InterstitialAdWrapper adLoader;
    private boolean widgetAdded;//是否已添加ts快捷方式
    private Button addWidgetButton;
    /**
     * Set in loadAd to the resolved ad unit string and used as the "ads_id" value in every ad
     * event.
     */
    private String adUnitId = "";
    /**
     * Filled only by the loader's onAdLoaded callback; stays null until the ad arrives or when
     * loading was skipped.
     */
    private InterstitialAd adInterstitial;
    /**
     * Set once showNextScreen has shown the interstitial, so showAdThenLaunch does not show it a
     * second time after the animation.
     */
    private boolean adShown = false;
    private TextView widgetSkip;
    /**
     * True when the launch intent came from a push message (see checkFcmIntent); together with a
     * pending deep link it lets loadAd skip the ad on non-first opens.
     */
    private boolean pushNotificationsOpen = false;
    /**
     * Kept in step with onStart and onStop so showNextScreen never shows the ad while the activity
     * is stopped.
     */
    private boolean isInBackground = false;
    /**
     * Once set by SplashShownEvent it stays true for this instance and turns launchMainScreen into
     * a no-op.
     */
    private boolean isLaunchLocked = false;
    private TextView firstStartTip;
    private CheckBox checkbox;
    private LottieAnimationView arrowAnim;
    private View firstGroup;
    private RepeatStartDialog repeatDialog;
    /**
     * Set only by the repeat dialog's agree button and logged when that dialog is dismissed.
     */
    private boolean privacyAgree = false;
    //标记是否为打开次数0
    private boolean isOpenFirst;
    /**
     * Always holds the guide-page ad unit resource id (set in onCreate); used only for logging.
     */
    private int case_num;

    private DeepLinkListener launchHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources load in the app's chosen locale before any view is
        // inflated.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }

    @Override
    public void setDeepLinkListener(DeepLinkListener launchHelper) {
        this.launchHelper = launchHelper;
    }

    @Subscribe
    public void onAdCloseStartAnimEvent(InterstitialStateEvent event) {
        if (event.getAction().equals("close")) {
            playStartAnimation();
        }
    }

    private void styleStartButton() {
        // Called unconditionally in onCreate, which replaces the unclickable background set just
        // before; the tick check is done in onStartClicked rather than by disabling the button.
        startButton.setClickable(true);
        // The 3.0f value is passed with this activity to ToolUtils.a and the result is used as the
        // elevation.
        startButton.setElevation(ToolUtils.a(this, 3.0f));
        startButton.setBackgroundResource(R.drawable.bg_start_btn_shape);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        styleStartButton();
        // Unticking shows the tip again; ticking hides both the tip and the pointing arrow that
        // onStartClicked may have started.
        if (!isChecked) {
            firstStartTip.setVisibility(View.VISIBLE);
        } else {
            arrowAnim.setVisibility(View.INVISIBLE);
            firstStartTip.setVisibility(View.INVISIBLE);
        }
    }

    private void requestStoragePermission(final Context context) {
        // On Android 11 and above the app goes straight on without requesting the legacy storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            showNextScreen();
        } else if (!PermissionHelper.hasStoragePermission(context)) {
            // Requests both read and write storage; the two dialog styles hold the texts shown
            // before asking and after a denial.
            arch.talent.permissions.PermissionManager
                    .getInstance()
                    .newRequestBuilder(context)
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setLevel(0)
                    .setLenient(false)
                    .setRequestCode(0)
                    .setDialogStyle(
                            context.getString(R.string.permission_requested),
                            context.getString(R.string.clean_permission_description),
                            context.getString(R.string.permission_float_btn),
                            context.getString(android.R.string.cancel),
                            0)
                    .setExtrasDialogStyle(
                            context.getString(R.string.permission_requested),
                            context.getString(R.string.clean_permission_disable_description),
                            context.getString(R.string.permission_float_btn),
                            context.getString(android.R.string.cancel),
                            0)
                    .addFlags(0)
                    .setCallback(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, @NonNull List<String> grantedPermissions, boolean isAllGranted) {
                            // Logs the first-grant event at most once: only while the sent flag is
                            // clear and the install has no update, after which the flag is set.
                            if (!PreferenceStore.isEventSent(StartActivity.this) && !AppUseInfo.getInstance().hasUpdate(StartActivity.this)) {
                                StatEvents.logEvent(StartActivity.this, "buyer_storageP_get");
                                PreferenceStore.markEventSent(StartActivity.this);
                            }
                            StatEvents.logEventWithParam(context, "fileaccess_firststart", "success", String.valueOf(true));
                        }

                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> grantedPermissions) {
                            StatEvents.logEventWithParam(context, "fileaccess_firststart", "success", String.valueOf(false));
                        }

                        @Override
                        public void onComplete(int requestCode) {
                            super.onComplete(requestCode);
                            showNextScreen();
                        }
                    })
                    .build().request();
        } else {
            // Permission is already held, so the flow continues directly.
            Log.e("gtf", "checkToGetStorgePermission: " + case_num);
            showNextScreen();
        }
    }

    private void agreeAndContinue() {
        // Consent is stored before it is read back on the next lines, so the logged
        // "privacy_grant" value reflects this tap.
        updatePrivacyConsent();
        // Clears any earlier refusal flag, as tapping start with the box ticked counts as
        // agreement.
        PreferenceUtils.setPrivacyDeclined(this, false);
        final boolean isAgree = PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(this);
        StatEvents.logEventWithParam(this, "start_click", "privacy_grant", isAgree ? "agree" : "disagree");
        requestStoragePermission(this);
    }

    private SpannableStringBuilder buildPrivacyText() {
        final String startText = getString(R.string.first_right_text1);
        final String usageText = getString(R.string.about_rights_2);
        final String textComma = getString(R.string.about_rights_3);
        final String privacyText = getString(R.string.about_rights_4);
        // The four strings are joined with single spaces; each link's range is found by indexOf in
        // the joined text. For example, a 10-character first string puts the second string at
        // index 11, and its span covers 11 up to 11 plus its length.
        String text = startText + " " + usageText + " " + textComma + " " + privacyText + " ";

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final int usageIndex = text.indexOf(usageText);
        final int privacyIndex = text.indexOf(privacyText);
        // The span over the second string opens the privacy description dialog; the one over the
        // fourth string, further down, opens the terms dialog.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onPrivacyClick(widget);
                if (widget instanceof TextView) {//去点击变色
                    ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link colour and underline are applied in updateDrawState, so they stay in place
                // across redraws.
                ds.setColor(getResources().getColor(R.color.about_text_color_blue));
                ds.setUnderlineText(true);
            }
        }, usageIndex, usageIndex + usageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTermsClick(widget);
                if (widget instanceof TextView) {//去点击变色
                    ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.about_text_color_blue));
                ds.setUnderlineText(true);
            }
        }, privacyIndex, privacyIndex + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private void loadAd(Context context) {
        // First opens use the guide-page ad unit and later opens use the start-page unit;
        // finalAdId is kept for building the event names.
        boolean isFirstOpen = PreferenceUtils.isFirstOpen(context);
        final int finalAdId;
        if (isFirstOpen) {
            finalAdId = R.string.FM_GuidePage_1st_New;
            adUnitId = getString(finalAdId);
        } else {
            finalAdId = R.string.FM_StartPage_New;
            adUnitId = getString(finalAdId);
        }
        final String finalAdUnitId = adUnitId;

        adLoader = new InterstitialAdWrapper(this, getString(R.string.amber_ad_app_id), finalAdUnitId, new InterstitialAdListener() {
            // Shared by onError and onAdLoaded and cleared before each use, so the "loaded" and
            // "case" keys never carry over from an earlier callback.
            HashMap<String, String> paramsMap = new HashMap<>(4);

            @Override
            public void onAdClosed(final InterstitialAd adInfo) {
                // Closing the interstitial is the normal way out of this screen after an ad,
                // because showAdThenLaunch returns without launching once it shows one.
                launchMainScreen();
            }

            @Override
            public void onError(final String error) {
                paramsMap.clear();
                paramsMap.put("loaded", String.valueOf(false));
                paramsMap.put("case", finalAdUnitId);
                StatEvents.logAdLoadResult(context, "ad_interstitial_loaded", paramsMap);
            }

            @Override
            public void onAdLoaded(final InterstitialAd adInfo) {
                // Storing the ad here lets showNextScreen and showAdThenLaunch show it later;
                // until then both fall back to the animation or the launch.
                adInterstitial = adInfo;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("loadAd: adUnitID=").append(adUnitId);
                String baseEventName = StatEvents.getAdEventName(finalAdId);
                String baseKeyName = StatEvents.getAdEventKey(finalAdId, "_loaded");
                // Named events are sent only when StatEvents has a base name for this ad id; the
                // generic load result below is always logged.
                if (!TextUtils.isEmpty(baseEventName)) {
                    String finalEventName = baseEventName + "_loaded";
                    HashMap<String, String> finalParams = new HashMap<>();
                    finalParams.put("ads_id", adUnitId);
                    StatEvents.logEventWithParams(context, finalEventName, finalParams);
                    StatEvents.logEventWithParams(context, baseKeyName, finalParams);
                }
                paramsMap.clear();
                paramsMap.put("loaded", String.valueOf(true));
                paramsMap.put("case", finalAdUnitId);
                StatEvents.logAdLoadResult(context, "ad_interstitial_loaded", paramsMap);
            }

            @Override
            public void onAdShown(final InterstitialAd adInfo) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("onLoggingImpression: adUnitID=").append(adUnitId);

                // Clears the splash-showing flag set in onCreate once the ad is on screen.
                AdManager.getInstance().setSplashShowing(false);
                String baseEventName = StatEvents.getAdEventName(finalAdId);
                String baseKeyName = StatEvents.getAdEventKey(finalAdId, "_show");
                if (!TextUtils.isEmpty(baseEventName)) {
                    String finalEventName = baseEventName + "_show";
                    HashMap<String, String> finalParams = new HashMap<>();
                    finalParams.put("ads_id", adUnitId);
                    StatEvents.logEventWithParams(context, finalEventName, finalParams);
                    StatEvents.logEventWithParams(context, baseKeyName, finalParams);
                }
                StatEvents.logAdEvent(context, "ad_interstitial_show", "case", finalAdUnitId);
            }

            @Override
            public void onAdClicked(final InterstitialAd adInfo) {
                String baseEventName = StatEvents.getAdEventName(finalAdId);
                String baseKeyName = StatEvents.getAdEventKey(finalAdId, "_click");
                if (!TextUtils.isEmpty(baseEventName)) {
                    String finalEventName = baseEventName + "_click";
                    HashMap<String, String> finalParams = new HashMap<>();
                    finalParams.put("ads_id", adUnitId);
                    StatEvents.logEventWithParams(context, finalEventName, finalParams);
                    StatEvents.logEventWithParams(context, baseKeyName, finalParams);
                }
                StatEvents.logAdEvent(context, "ad_interstitial_click", "case", finalAdUnitId);
            }

            @Override
            public void onAdOpened(InterstitialAd adInfo) {

            }
        });

        boolean hasDeepLink = launchHelper != null && launchHelper.hasPendingTarget(getIntent());
        // The ad is skipped only when the app was opened from a push or a pending deep link and
        // this is not the first open. For example, a push open on the third launch skips it, while
        // a push open on the first launch still loads it.
        boolean skipAd = (pushNotificationsOpen || hasDeepLink) && !isOpenFirst;
        boolean needLoadAd = !skipAd;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("NeedLoadAd: ").append(needLoadAd);
        if (needLoadAd) {
            String placement_tag = PreferenceUtils.isFirstOpen(context) ? "first_open_2nd_interstitial" : "app_splash_interstitial";
            // The placement name separates the first-open ad from the ordinary splash ad before
            // the request goes out.
            adLoader.getAdName().setName(placement_tag);
            adLoader.load();
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("request: adUnitID=").append(adUnitId);
            String baseEventName = StatEvents.getAdEventName(finalAdId);
            String baseKeyName = StatEvents.getAdEventKey(finalAdId, "_request");
            if (!TextUtils.isEmpty(baseEventName)) {
                String finalEventName = baseEventName + "_request";
                HashMap<String, String> finalParams = new HashMap<>();
                finalParams.put("ads_id", adUnitId);
                StatEvents.logEventWithParams(context, finalEventName, finalParams);
                StatEvents.logEventWithParams(context, baseKeyName, finalParams);
            }
        }
    }

    private void setupStartAnimation() {
        startAnimView.setAnimation(ANIM_LAUNCH_APP_OPEN);
        startAnimView.setImageAssetsFolder(IMAGES_FILE_PATH);
        // Plays once and stops at 89% of the timeline, where the end listener then fires.
        startAnimView.setRepeatCount(0);
        startAnimView.setMaxProgress(0.89f);
        startAnimView.loop(false);
        registerLottieAnimationListener(startAnimView);
    }

    private void setupRepeatDialog() {
        // The current UI language is passed so the dialog can fit its content to it.
        String language = getContext().getResources().getConfiguration().locale.getLanguage();
        repeatDialog = new RepeatStartDialog(this, this, language);
        repeatDialog.setOnAgreeListener(new OnAgreeListener() {
            @Override
            public void onAgree() {
                privacyAgree = true;
                // Ticking the box here also fires onCheckedChanged, which restyles the button and
                // hides the tip.
                checkbox.setChecked(true);

                arrowAnim.setVisibility(View.INVISIBLE);
                firstStartTip.setVisibility(View.INVISIBLE);
                agreeAndContinue();
            }
        });
        repeatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Logged on every dismissal, with whether the user agreed in the dialog.
                StatEvents.logEventWithParam(StartActivity.this, "repeatstart_popup_show", "status", String.valueOf(privacyAgree));
            }
        });
    }

    private void registerLottieAnimationListener(LottieAnimationView animationView) {
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel and end both lead on to the ad or the main screen, so stopping the
                // animation early does not strand the user.
                super.onAnimationCancel(animation);
                showAdThenLaunch();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showAdThenLaunch();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                StatEvents.logPageView(StartActivity.this, "launch_pv");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; posting FinishEvent right after lets
        // other screens that listen for it close.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new FinishEvent());

        // The deep link helper is created before the intent is read, so later checks in loadAd and
        // launchMainScreen can ask it for pending targets.
        launchHelper = new com.ixvoro.filemaster.DeepLinkHandler(this);
        launchHelper.requestRemoteConfig();
        launchHelper.handleDeepLink(getIntent());
        launchHelper.trackAppOpen(getIntent());
        launchHelper.applyLocale();

        //如果是推送打开app，打出log用以打点
        pushNotificationsOpen = checkFcmIntent(getIntent());
        // Marks the app as starting and the splash as showing; the ad's onAdShown clears the
        // splash flag again.
        AppInitializer.setStarting(true);
        AdManager.getInstance().setSplashShowing(true);
        // When launched from recents, the old extras are wiped so later reads of this intent
        // (loadAd's deep-link check and the push intent built in launchMainScreen) do not act on
        // them again.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            getIntent().replaceExtras(new Bundle());
        }
        if (LocaleWrapper.hasAppLocale(this)) {
            LocaleWrapper.applyLocale(this, LocaleWrapper.getAppLocale(this));
        }

        // An install record is written only when neither an install nor an update record exists
        // yet.
        if (!PreferenceUtils.hasInstallRecord(this) && !PreferenceUtils.hasUpdateRecord(this)) {
            PreferenceUtils.saveInstallRecord(this);
        }

        applyStatusBarStyle();
        setContentView(R.layout.activity_start);
        AppUseInfo.getInstance().addOpenCount();

        startButton = (TextView) findViewById(R.id.startbtn);
        widgetLayout = findViewById(R.id.ll_widget);
        startAnimView = findViewById(R.id.lottie_anim_view);
        privacyText = (TextView) findViewById(R.id.startpage_pricary);
        widgetSkip = (TextView) findViewById(R.id.widget_guide_skip);
        addWidgetButton = (Button) findViewById(R.id.btn_add_widget);

        firstGroup = findViewById(R.id.firstGroup);

        // The unclickable background is overwritten a few lines below by styleStartButton.
        startButton.setBackgroundResource(R.drawable.bg_start_btn_shape_unclickable);
        checkbox = (CheckBox) findViewById(R.id.start_checkbox1);
        firstStartTip = (TextView) findViewById(R.id.first_start_tip);
        arrowAnim = (LottieAnimationView) findViewById(R.id.my_arrows);
        checkbox.setOnCheckedChangeListener(this);
        privacyText.setText(buildPrivacyText());
        // LinkMovementMethod is needed for the ClickableSpans in the privacy text to get taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        setupRepeatDialog();
        startButton.setOnClickListener(this::onStartClicked);

        styleStartButton();

        setupStartAnimation();

        case_num = R.string.FM_GuidePage_1st_New;
        // A first open waits for the user on the consent group; any other open goes straight to
        // the animation, whose end drives the rest of the flow.
        if (PreferenceUtils.isFirstOpen(this)) {
            isOpenFirst = true;
            firstGroup.setVisibility(View.VISIBLE);
            FirstOpenTask.Runner.run();
        } else {
            playStartAnimation();
        }

        long upTime = SystemUtils.getLastUpdateTime(this);
        // The last-update time is attached only when it is positive; otherwise the plain event is
        // sent.
        if (upTime > 0) {
            StatEvents.logEventWithParam(this, "app_open", "last_update_timestamp", String.valueOf(upTime));
        } else {
            StatEvents.logEvent(this, "app_open");
        }
        // Loading starts here, before any tap, so the ad may be ready when showNextScreen or the
        // animation's end needs it.
        loadAd(this);

        StatEvents.logEventWithParam(this, "splash_pv", "first", String.valueOf(PreferenceUtils.isFirstOpen(this)));
        // Preloads the home screen's native ad with the application object so it is ready after
        // this activity finishes.
        AdManager.getInstance().loadNativeAd(DocumentsApplication.getInstance(), R.string.FM_HomePage_New, false, R.layout.ad_layout_home_native);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the ad reference stops late callbacks of this instance from reusing it.
        adInterstitial = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SplashShownEvent event) {
        // Runs on the main thread, the same thread as launchMainScreen's check.
        isLaunchLocked = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; it only moves on when the widget guide is visible, and
        // then works like its skip button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (widgetLayout.getVisibility() == View.VISIBLE) {
                showAdThenLaunch();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPrivacyClick(View view) {
        PrivacyManager.getInstance().showDescOfPrivacyDialog(this, this);
    }

    @Override
    public void onRefresh() {
    }

    public void onTermsClick(View view) {
        PrivacyManager.getInstance().showDescOfTermsDialog(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInBackground = true;
    }

    private boolean checkFcmIntent(Intent intent) {
        // Only launcher intents are examined; a "google.message_id" key in their extras marks a
        // push message open.
        if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.keySet() != null
                    && bundle.keySet().contains("google.message_id")) {
                StatEvents.logEvent(this, "dev_fcm_app_open");
                pushNotificationsOpen = true;
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private boolean isAgreeChecked() {
        boolean isChecked = checkbox.isChecked();
        if (isChecked) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击开始按钮
     */
    private void onStartClicked(View v) {
        boolean agreeContent = isAgreeChecked();
        // Without the tick the arrow animation loops to point at the checkbox, and the counter
        // decides whether the repeat dialog appears.
        if (agreeContent) {
            agreeAndContinue();
        } else {
            arrowAnim.setVisibility(View.VISIBLE);
            arrowAnim.loop(true);
            arrowAnim.playAnimation();
            // The count is read before it is incremented, so the dialog shows only once the stored
            // count is already above 1, e.g. from the third unticked tap if counting starts at 0.
            int startClickInvalid = PreferenceUtils.getCount(this, "start_click_invalid");
            if (startClickInvalid > 1) {
                if (repeatDialog != null && !repeatDialog.isShowing()) {
                    repeatDialog.show();
                }
            }
            PreferenceUtils.increaseCount(this, "start_click_invalid");
            StatEvents.logEvent(this, "start_click_invalid");
        }
    }

    private void onWidgetSkipClicked(View v) {
        showAdThenLaunch();
    }

    /**
     * 点击添加快捷按钮
     */
    private void onAddWidgetClicked(View v) {
        // Disabling the button for 300 ms drops taps that arrive too quickly after one another.
        addWidgetButton.setEnabled(false);
        addWidgetButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                addWidgetButton.setEnabled(true);
            }
        }, 300);
        // The first tap requests the pin, or shows a failure toast where pinning is unavailable,
        // then turns the button into "continue"; the next tap moves on to the ad or main screen.
        if (!widgetAdded) {
            // 代表未添加快捷方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && widgetManager.isRequestPinAppWidgetSupported()) {
                final Intent pinnedWidgetCallbackIntent = new Intent(this, AddWidgetBroadcastReceiver.class);
                requestPinWidget(new ComponentName(this, PhoneStatusWidget.class), pinnedWidgetCallbackIntent, 1001);
            } else {
                showAddWidgetFailed();
            }
            addWidgetButton.setText(R.string.text_continue);
            widgetAdded = true;
        } else {
            showAdThenLaunch();
        }
    }

    /**
     * 点击跳转到下个页面
     */
    private void showNextScreen() {
        // Either the widget guide takes over, with its own path to showAdThenLaunch, or the ad is
        // tried right away.
        if (SystemUtils.shouldShowWidgetGuide(this)) {
            showWidgetGuide();
        } else {
            if (adLoader != null) {
                adLoader.show();
                // The ad is not shown while the activity is stopped, not loaded, or refused by
                // AdShowChecker. In those cases the animation plays, and its end calls
                // showAdThenLaunch, which tries the ad once more.
                if (!isInBackground && adInterstitial != null && adInterstitial.isReady() && AdShowChecker.canShow(this)) {
                    adInterstitial.show(this);
                    firstGroup.setVisibility(View.GONE);
                    // The ad id logged is the guide-page unit held in case_num, whatever unit was
                    // loaded.
                    StatEvents.logEventWithParam(this, "ad_interstitial_show_client", "ads_id", getString(case_num));
                    StatEvents.logEvent(this, "first_open_1st_interstitial_show_client");
                    adShown = true;
                } else {
                    playStartAnimation();
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void requestPinWidget(ComponentName provider, Intent intent, int requestCode) {
        // The broadcast goes to AddWidgetBroadcastReceiver when the launcher confirms the pin;
        // 1001 keeps this PendingIntent apart from others for the same receiver.
        PendingIntent successCallback = PendingIntent.getBroadcast(this, requestCode, intent,
                SystemUtils.getPendingIntentFlags());

        // A false return means the launcher refused the request outright, so the failure toast is
        // shown.
        if (!widgetManager.requestPinAppWidget(provider, null, successCallback)) {
            showAddWidgetFailed();
        }
    }

    private void updatePrivacyConsent() {
        // At privacy level 2 or above an earlier refusal is kept; below that, agreement is always
        // recorded.
        if (PrivacyManager.getInstance().getPrivacyLevel(this) >= 2) {
            if (!PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(this)) {
                PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
            }
        } else {
            PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
        }
    }

    private void showAdThenLaunch() {
        if (adLoader != null) {
            adLoader.show();
        }
        // Shows the ad at most once per screen; after showing, it returns and launching is left to
        // onAdClosed.
        if (!adShown && adInterstitial != null && adInterstitial.isReady() && AdShowChecker.canShow(this)) {
            adInterstitial.show(this);
            StatEvents.logEventWithParam(this, "ad_interstitial_show_client", "ads_id", adUnitId);
            String showClientEvent = isOpenFirst ? "first_open_2nd_show_client" : "app_open_interstitial_show_client";
            StatEvents.logEvent(this, showClientEvent);
            return;
        }

        // Reached when no ad is ready, the ad was already shown, or AdShowChecker refuses it.
        launchMainScreen();
    }

    private void showAddWidgetFailed() {
        ToastUtils.showToastRes(R.string.fail_add_widget);
    }

    private void showWidgetGuide() {
        firstGroup.setVisibility(View.GONE);
        firstStartTip.setVisibility(View.GONE);
        widgetLayout.setVisibility(View.VISIBLE);
        widgetSkip.setOnClickListener(this::onWidgetSkipClicked);

        // Fetched here so onAddWidgetClicked has a manager before the button can be tapped.
        widgetManager = AppWidgetManager.getInstance(this);
        addWidgetButton.setOnClickListener(this::onAddWidgetClicked);
    }

    private void playStartAnimation() {
        // Hides the consent group and tip so the animation plays on a clear screen.
        firstGroup.setVisibility(View.GONE);
        firstStartTip.setVisibility(View.GONE);
        startAnimView.setVisibility(View.VISIBLE);
        startAnimView.playAnimation();
    }

    private void launchMainScreen() {
        // skip 到主页判断是否是FCM推送跳转
        if (isLaunchLocked) {
            return;
        }

        // The main screen is started with NEW_TASK and CLEAR_TASK so it becomes the task's root,
        // then any deep link or push target opens on top of it.
        try {
            Intent intent = new Intent(this, DocumentsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            if (launchHelper != null) {
                Intent deepIntent = launchHelper.buildDeepLinkIntent();
                // The deep link is cleared before starting it, so a later launch does not replay
                // it.
                launchHelper.clearDeepLink();

                // Each extra intent is started only if an activity resolves it, so a target that
                // cannot be handled never reaches startActivity.
                if (deepIntent != null
                        && deepIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(deepIntent);
                } else if (launchHelper.isFcmOpened()) {
                    Intent fcmIntent = launchHelper.buildFcmIntent(getIntent());
                    if (fcmIntent != null
                            && fcmIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(fcmIntent);
                    }
                }
            }
            finish();
        } catch (Exception e) {
            // Any exception skips finish(), leaving this screen open.
            e.printStackTrace();
        }
    }

    public void applyStatusBarStyle() {
        int colorPrimary = SystemUiCompat.getStatusBarColor(SettingsActivity.getThemeColor(this));
        // Sets the status bar colour directly where the platform supports it; otherwise a tint
        // view paints the same colour where tinting is possible.
        if (SystemUiCompat.canSetStatusBarColor()) {
            getWindow().setStatusBarColor(colorPrimary);
        } else if (SystemUiCompat.canTintStatusBar()) {
            StatusBarTintManager tintManager = new StatusBarTintManager(this);
            tintManager.setTintColor(colorPrimary);
            tintManager.setTintEnabled(true);
        }

        if (SystemUiCompat.canUseLightStatusBar()) {
            // This call replaces the whole system UI visibility value with the light status bar
            // flag alone.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void onProgressUpdate(int value, int position) {
    }
}

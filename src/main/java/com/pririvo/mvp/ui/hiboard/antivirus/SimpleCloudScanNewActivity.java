/*
 * Shows a timed scan of the user's installed apps, then a checkable list of them, and hands the
 * checked package names on to SimpleCloudScanActivity. onCreate reads the intent extras, registers
 * on EventBus, builds the views and loads ads. initViews then starts the animation, which starts a
 * single-thread background task. That task lists the apps, checks them all and posts a message to
 * ResultHandler no sooner than scanDelayMillis after it began. The handler switches state to
 * SCAN_RESULT and shows the list. Back presses go through handleBackAction and CleanDialog. The
 * confirm button tries an interstitial, and the StringHolder event for that ad opens the clean
 * page.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.R;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.dialog.CleanDialog;
import com.pririvo.mvp.ui.dialog.ConfirmDialogListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import model.CleanTaskItem;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.init.AppInitializer;

import app.ads.AdManager;

import org.greenrobot.eventbus.ThreadMode;

import p3.ItemSpaceDecoration;

import app.event.CleanStopEvent;
import app.event.StringHolder;

import status.CleanStatus;

import app.cpu.InstalledAppLister;

import app.analytics.StatEvents;

public class SimpleCloudScanNewActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private TextView scanBottomText;
    private LottieAnimationView scanAnimation;
    /**
     * Starts as SCANING and is set to SCAN_RESULT only by ResultHandler; handleBackAction picks
     * which dialog to show from it.
     */
    public CleanStatus state = CleanStatus.SCANING;
    /**
     * Recorded the first time a dialog is shown. Once state moves past it, back exits at once:
     * back during the scan stores SCANING, and after results arrive state is SCAN_RESULT, so the
     * next back skips the dialog.
     */
    private CleanStatus previousState;
    private Handler handler;
    /**
     * Null until the background task assigns it; the handler, the dialogs, select-all and
     * openCleanPage all read this same list.
     */
    private List<CleanTaskItem> scanResults;
    private ScanResultAdapter scanAdapter;
    private ConstraintLayout scanLayout;
    private ConstraintLayout listLayout;
    private RecyclerView appList;
    private TextView batteryTimeText;
    /**
     * Taken from the "needscan" extra, default true; it gates the interstitial preload and is
     * passed on to the next activity.
     */
    private boolean needScan = true;
    /**
     * Stays "result" only when the intent has no extras; with extras but no "come_from" key it
     * becomes the empty string.
     */
    private String comeFrom = "result";
    private CleanDialog scanDialog;
    /**
     * Set by any dialog showing and passed to SimpleCloudScanActivity.
     */
    private boolean scanDialogShown;
    private String scanType;
    private boolean dialogShowing;
    private View transitionBg;
    private LoadPointTextView loadPointText;
    /**
     * Minimum time in milliseconds the scan animation stays on screen, however fast the app
     * listing finishes.
     */
    private static int scanDelayMillis = 4000;
    /**
     * Pattern "0" prints the app count with no decimal places.
     */
    private DecimalFormat countFormat = new DecimalFormat("0");
    private boolean noResults;
    private Context context;
    /**
     * Set in onDestroy so tryShowInterstitialThenExit finishes instead of showing an ad on a dead
     * screen.
     */
    private boolean destroyed;
    private TextView extendButton;
    /**
     * From the "come_start_time" extra, 0 when absent; it is only forwarded inside CleanStopEvent.
     */
    private long startTime;
    /**
     * Names the current screen for stats and is carried in CleanStopEvent, so it switches from
     * scanning to confirm when results are shown.
     */
    private String pageName;

    /**
     * Called as the last step of initViews, so every view the handler later touches already
     * exists. It logs the scanning page view and then launches the background task.
     */
    private void startScanAnimation() {
        this.loadPointText.startLoading();
        this.scanAnimation.setRepeatMode(LottieDrawable.RESTART);
        this.scanAnimation.playAnimation();
        StatEvents.sendEventWithParam(this, "security_applist_scanning_pv",
                "from", comeFrom);
        pageName = "security_applist_scanning";
        startScanTask();
    }

    /**
     * Inner, non-static class: it reads outer fields such as scanResults, state and countFormat
     * directly, and uses the weak reference only for view access. The message content is ignored;
     * any message means the scan is done.
     */
    private class ResultHandler extends Handler {
        private WeakReference<SimpleCloudScanNewActivity> activityRef;

        public ResultHandler(SimpleCloudScanNewActivity self) {
            this.activityRef = new WeakReference<>(self);
        }

        /**
         * Stops the animation, replaces the scan layout with the list, and hands the adapter the
         * same list object that scanResults holds.
         */
        private void showResults(SimpleCloudScanNewActivity activity) {
            batteryTimeText.setText(countFormat.format(scanResults.size()));
            activity.scanAnimation.cancelAnimation();
            activity.loadPointText.stopLoading();
            activity.scanLayout.setVisibility(View.GONE);
            activity.scanAdapter.setItems(scanResults);
            activity.listLayout.setVisibility(View.VISIBLE);
            pageName = "security_applist_comfirm";
            StatEvents.sendEventWithParam(context, "security_applist_comfirm_pv",
                    "from", comeFrom);
        }

        @Override
        public void handleMessage(Message msg) {
            SimpleCloudScanNewActivity activity = this.activityRef.get();
            if (activity != null) {
                // Set before branching, so a later back press takes the SCAN_RESULT branch even
                // when nothing was found.
                state = CleanStatus.SCAN_RESULT;
                if (scanResults != null && scanResults.size() > 0) {
                    showResults(activity);
                } else {
                    // Empty result: the list layout stays hidden and only the animation and its
                    // caption are removed.
                    activity.scanAnimation.cancelAnimation();
                    activity.loadPointText.stopLoading();
                    activity.scanBottomText.setVisibility(View.GONE);
                    activity.scanAnimation.setVisibility(View.GONE);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    private boolean exitRequestedFlag = false;

    /**
     * Raising the flag first makes any later tryShowInterstitialThenExit call just finish. The
     * CleanStopEvent carries 3, the entry start time and the current pageName.
     */
    private void exitWithResult() {
        exitRequestedFlag = true;
        EventBus.getDefault().post(new CleanStopEvent(3, startTime, pageName));
        finish();
    }

    private void onBackClicked(View view) {
        handleBackAction();
    }

    private void onExtendClicked(View view) {
        StatEvents.sendEventWithParam(context, "security_confirm_click", "from",
                comeFrom);
        tryShowInterstitialThenExit();
    }

    /**
     * The button background follows isChecked even for an empty list. Item checks and clickability
     * change only when there are results; notifyDataSetChanged then rebinds the rows so their
     * boxes match.
     */
    private void onSelectAllChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            extendButton.setBackground(
                    getResources().getDrawable(R.drawable.bg_finish_txt_shape));
        } else {
            extendButton.setBackgroundColor(
                    getResources().getColor(R.color.btn_not_pressed));
        }

        if (scanResults != null && scanResults.size() != 0) {
            for (int i = 0; i < scanResults.size(); i++) {
                if (isChecked) {
                    scanResults.get(i).setChecked(true);
                } else {
                    scanResults.get(i).setChecked(false);
                }
            }
            extendButton.setClickable(isChecked);
            scanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Run 500 ms after the interstitial is requested: it hides the header and shows a cover view
     * behind the ad.
     */
    private void showTransitionBg() {
        backButton.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        transitionBg.setVisibility(View.VISIBLE);
    }

    /**
     * The close of this screen's interstitial, delivered on the main thread, opens the clean page.
     * The subscription lasts from onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder stringHolder) {
        // Only the event whose value equals this screen's interstitial id string counts; other
        // StringHolder events are ignored.
        if (TextUtils.equals(stringHolder.value, getString(R.string.FM_Security_Result_Interstitial_New))) {
            openCleanPage();
        }
    }

    /**
     * Creates a fresh executor for each scan; shutdown after execute lets the queued task finish
     * and the thread end.
     */
    private void startScanTask() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(() -> loadScanResults());
        service.shutdown();
    }

    /**
     * Runs on the worker thread. If listing takes 1500 ms, the message is delayed by 4000 - 1500 =
     * 2500 ms; if it takes 5000 ms, the message is sent at once.
     */
    private void loadScanResults() {
        long sysTime = System.currentTimeMillis();
        scanResults = InstalledAppLister.getUserApps(this);
        if (scanResults.size() > 0) {
            for (CleanTaskItem cleanTaskItem : scanResults) {
                // Every app starts checked, so the clean button and select-all begin in their
                // enabled state.
                cleanTaskItem.setChecked(true);
            }
        }
        sysTime = System.currentTimeMillis() - sysTime;
        // Obtained from the handler, so the message is delivered to ResultHandler.handleMessage on
        // the thread that created the handler.
        Message message = handler.obtainMessage();
        // Keep the scan animation visible for at least scanDelayMillis
        if (sysTime >= scanDelayMillis) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, scanDelayMillis - sysTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The order matters: the previousState test comes first, so the second back after the state
     * changed exits directly. Otherwise: during the scan use dialog type 1; with results use type
     * 2; with empty results use type 1; any other state exits.
     */
    private void handleBackAction() {
        if (previousState != null && previousState != state) {
            exitWithResult();
        } else if (state == CleanStatus.SCANING) {
            showScanDialog(1, false);
        } else if (state == CleanStatus.SCAN_RESULT) {
            if (scanResults != null && scanResults.size() > 0) {
                showScanDialog(2, false);
            } else {
                showScanDialog(1, false);
            }
        } else {
            exitWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    /**
     * The interstitial is preloaded only when needScan is true; the native ad layout depends on
     * whether comeFrom is "home".
     */
    private void loadAds() {
        if (needScan) {
            if (AdManager.getInstance().needLoadInterstitial()) {
                AdManager.getInstance().loadInterstitialAd(this, R.string.FM_Security_Result_Interstitial_New, false);
            }
        }

        if (AdManager.getInstance().needLoadNative()) {
            if (TextUtils.equals("home", comeFrom)) {
                AdManager.getInstance().loadNativeAdWithLayout(this, R.string.FM_HomePage_New, false, true);
            } else {
                AdManager.getInstance().loadFinishNative(this, R.string.FM_Security_Result_Native_New, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_cloud_scan_new);
        context = this;

        // Without extras, the field defaults (needScan true, comeFrom "result", startTime 0) stay
        // in place.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            comeFrom = bundle.getString("come_from", "");
            needScan = bundle.getBoolean("needscan", true);
            startTime = bundle.getLong("come_start_time", 0);
        }

        EventBus.getDefault().register(this);
        // Must exist before initViews starts the scan, because the worker posts its result to this
        // handler.
        handler = new ResultHandler(this);
        scanType = "security";

        // Entries from the security notification log an extra click tagged "noticebar" before the
        // general use_click event.
        if (TextUtils.equals(comeFrom, "from_notification_security")) {
            HashMap<String, String> param = new HashMap<>();
            param.put("from", "noticebar");
            StatEvents.sendEventWithParams(this, "security_click", param);
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("scene", comeFrom);
        param.put("function", "security");
        StatEvents.sendEventWithParams(context, "use_click", param);

        initViews();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the screen gone for tryShowInterstitialThenExit and drops the dialog reference;
        // the dialog callbacks check scanDialog for null.
        destroyed = true;
        if (scanDialog != null) {
            scanDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * A new CleanDialog is built on each call. With type 1, confirm exits and cancel only closes
     * the dialog. With type 2, confirm tries the interstitial and cancel exits.
     */
    private void showScanDialog(int type, boolean scanFinished) {
        scanDialogShown = true;
        scanDialog = new CleanDialog(this, scanType,
                scanFinished, type, 3);
        scanDialog.setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                if (scanDialog != null) {
                    scanDialog.dismiss();
                }
                if (type == 2) {
                    tryShowInterstitialThenExit();
                } else {
                    exitWithResult();
                }
            }

            @Override
            public void onCancel() {
                if (scanDialog != null) {
                    scanDialog.dismiss();
                }
                if (type == 2) {
                    exitWithResult();
                }
            }
        });
        scanDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // dialogShowing follows the dialog's visibility between its show and dismiss
                // callbacks.
                dialogShowing = true;
            }
        });
        scanDialog.show();
        scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogShowing = false;
                // The dismiss listener removes itself after the first dismissal.
                scanDialog.setOnDismissListener(null);
            }
        });

        // Only the first dialog records the state; later dialogs keep that value so
        // handleBackAction can tell the state has moved on.
        if (previousState == null) {
            previousState = state;
        }
    }

    /**
     * Gathers the checked package names in list order, launches the follow-up screen with the
     * current time, then finishes.
     */
    private void openCleanPage() {
        List<String> pkgs = new ArrayList<>();
        for (CleanTaskItem cleanTaskItem : scanResults) {
            if (cleanTaskItem.isChecked()) {
                pkgs.add(cleanTaskItem.getPackageName());
            }
        }

        SimpleCloudScanActivity.launch(this, pkgs, comeFrom,
                needScan, scanDialogShown, System.currentTimeMillis());
        finish();
    }

    /**
     * Called from every row checkbox change, so the button is enabled exactly while at least one
     * app is checked.
     */
    private void updateCleanButton() {
        if (countSelected() > 0) {
            extendButton.setClickable(true);
            extendButton.setBackground(
                    getResources().getDrawable(R.drawable.bg_finish_txt_shape));
        } else {
            extendButton.setClickable(false);
            extendButton.setBackgroundColor(
                    getResources().getColor(R.color.btn_not_pressed));
        }
    }

    /**
     * Holds the same list object as scanResults, so a setChecked call through either one is seen
     * by both.
     */
    public class ScanResultAdapter
            extends RecyclerView.Adapter<ScanResultAdapter.ScanResultHolder> {
        private List<CleanTaskItem> items;

        class ScanResultHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView nameView;
            CheckBox checkBox;

            public ScanResultHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_item_app_icon);
                nameView = itemView.findViewById(R.id.tv_item_app_name);
                checkBox = itemView.findViewById(R.id.checkbox_item_app_scan_result);
            }
        }

        /**
         * True only for a non-empty list in which every item reports isScanned; an empty or null
         * list gives false.
         */
        public boolean isAllSelected() {
            if (items == null || items.size() == 0) {
                return false;
            } else {
                for (CleanTaskItem item : items) {
                    if (!item.isScanned()) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Positions at or past the end return false instead of throwing.
         */
        public boolean isItemSelected(int position) {
            if (position < items.size()) {
                return items.get(position).isSelected();
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ScanResultHolder holder, int position) {
            if (items == null) {
                return;
            }
            final CleanTaskItem item = items.get(position);

            holder.iconView.setImageDrawable(item.getIcon());
            holder.nameView.setText(item.getAppName());
            // The listener is replaced before setChecked, so a recycled row never writes to its
            // previous item. setChecked then fires this listener with the item's own value, which
            // only refreshes the button.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    item.setChecked(isChecked);
                    updateCleanButton();
                }
            });

            if (item.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        @NonNull
        @Override
        public ScanResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scan_result, parent, false);
            return new ScanResultHolder(view);
        }

        public void setItems(List<CleanTaskItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Cases: if an exit was already requested or the screen is destroyed, it finishes. If the ad
     * cannot be shown, it opens the clean page directly. If the ad can be shown, a nonzero resumed
     * count from AppInitializer and non-empty results show it, and the page opens later from
     * onEvent. Otherwise it returns without action.
     */
    public void tryShowInterstitialThenExit() {
        int interstitialId = R.string.FM_Security_Result_Interstitial_New;
        noResults = (scanResults == null
                || scanResults.size() <= 0);
        if (!exitRequestedFlag && !destroyed) {
            if (AdManager.getInstance().canShowInterstitial(interstitialId)) {
                if (AppInitializer.getInstance().getResumedCount() != 0 && !noResults) {
                    AdManager.getInstance().showInterstitial(this, interstitialId);
                    handler.postDelayed(() -> showTransitionBg(), 500);
                }
            } else {
                openCleanPage();
            }
        } else {
            finish();
        }
    }

    /**
     * Counts checked items in scanResults; 0 before the scan finishes.
     */
    public int countSelected() {
        if (scanResults == null) {
            return 0;
        }
        int count = 0;
        for (CleanTaskItem cleanTaskItem : scanResults) {
            if (cleanTaskItem.isChecked()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Resets exitRequestedFlag, shows the scan layout and hides the list until results arrive. The
     * scan is started only after all views and the adapter are set up.
     */
    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        scanBottomText = findViewById(R.id.tv_scan_animation_bottom);
        loadPointText = findViewById(R.id.tv_load_point_txt);
        scanAnimation = findViewById(R.id.lottie_animation_scan);
        transitionBg = findViewById(R.id.transition_bg);
        exitRequestedFlag = false;

        backButton.setOnClickListener(view -> onBackClicked(view));

        scanLayout = findViewById(R.id.scan_layout);
        listLayout = findViewById(R.id.list_layout);
        scanLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        batteryTimeText = findViewById(R.id.tv_battery_time);
        extendButton = findViewById(R.id.btn_extend_battery_life);
        extendButton.setOnClickListener(view -> onExtendClicked(view));
        CheckBox checkBox = findViewById(R.id.checkbox_all);

        appList = findViewById(R.id.rv_apps);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        appList.setLayoutManager(layoutManager);
        appList.addItemDecoration(new ItemSpaceDecoration(this));

        scanAdapter = new ScanResultAdapter();
        appList.setAdapter(scanAdapter);

        // On first creation scanResults is still null, so the count is normally filled in later by
        // showResults.
        if (scanResults != null) {
            batteryTimeText.setText(countFormat.format(scanResults.size()));
        }

        checkBox.setOnCheckedChangeListener(
                (CompoundButton view, boolean isChecked) -> {
                            onSelectAllChanged(view, isChecked);
                        }
        );

        startScanAnimation();
    }
}

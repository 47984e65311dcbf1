/*
 * Builds the home to-do board. It is a scrollable page with a ViewPager holding a CleanFragment,
 * badges for CPU temperature and memory use, and four task cards: boost, security scan, battery
 * saver and CPU cooler. Each card's statement line is rebuilt from stored timestamps and live
 * readings. Card buttons log analytics events and start the matching activity, while close icons
 * ask for confirmation before hiding a card. EventBus subscribers, registered in onCreate and
 * unregistered in onDestroy, refresh the cards after a boost. For a finished task they pick a card
 * to slide away and result-page events that the next onResume sends once.
 */
package app.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amber.lib.appusage.AppUseInfo;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.PermissionActivity;
import com.pririvo.mvp.ui.dialog.ConfirmDialog;
import com.pririvo.mvp.ui.dialog.ConfirmDialogListener;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanNewActivity;

import app.adapter.HomePagerAdapter;
import app.analytics.AnalyticsConfig;
import app.analytics.StatEvents;
import app.cpu.InstalledAppLister;
import app.event.BoostDoneEvent;
import app.event.IntHolder;
import app.event.ResultReadyEvent;
import app.init.AppInitializer;
import app.message.CloseScanResultEvent;
import app.net.NetworkUtils;
import app.prefs.PreferenceUtils;
import app.sysinfo.SystemUtils;
import app.usage.AppUsageTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

import org.greenrobot.eventbus.ThreadMode;

public class HiboardFragment extends BaseFragment implements View.OnClickListener {

    private View hiboardTopLayout;
    private View menuView;
    private FrameLayout cpuTipLayout;
    private FrameLayout boostTipLayout;
    private TextView cpuTipText;
    private TextView boostTipText;
    private ImageView appLockIcon;
    private ImageView permissionIcon;
    /**
     * Only written by onMessageEvent, which clears it when a CloseScanResultEvent carries
     * "update".
     */
    private boolean needsUpdate = true;
    private CleanFragment scanFragment;
    private HomePagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private boolean pendingRefresh = false;
    private ScrollView scrollView;
    private Context appContext;
    /**
     * Time in milliseconds of the last click that isDoubleClick accepted; the starting 0 lets the
     * first click through.
     */
    private long lastClickTime;
    private long lastEventTime = 0;
    private ValueAnimator valueAnimator;
    private AnimatorSet animatorSet;
    /**
     * Card picked by onEvent(IntHolder) for the finished task; onResume slides it out 500 ms later
     * and hideWithAnimation clears it so it is animated once.
     */
    private View highlightView;
    /**
     * Set by onEvent(IntHolder) and cleared in onResume after the result events below have been
     * sent, so each finished task is reported once.
     */
    private boolean pendingResultReport = false;
    /**
     * Result page event name and its "from"/"type" values; they keep their last values when an
     * IntHolder carries an unknown number.
     */
    private String resultPageName = "clean_result_pv";
    private String resultSource = "";
    private String resultType = "";
    private Handler handler;
    private TextView boostStatementView;
    private TextView batteryStatementView;
    private TextView virusStatementView;
    private TextView cpuCoolStatementView;
    private TextView skipButton2;
    private TextView skipButton3;
    private TextView skipButton4;
    private TextView skipButton5;
    private View memoryBoostLayout;
    private View batterySaverLayout;
    private View cpuCoolerLayout;
    private View virusScanLayout;
    private ImageView boosterCloseView;
    private ImageView batteryCloseView;
    private ImageView cpuCloseView;
    private ImageView securityCloseView;

    private void initViews(View view) {
        // Records that the home board has been shown at least once; the flag is only ever set,
        // never cleared here.
        boolean isDisplayed = PreferenceUtils.getBoolean(context,
                "is_display_home", false);
        if (!isDisplayed) {
            PreferenceUtils.putBoolean(context, "is_display_home", true);
        }
        scrollView = view.findViewById(R.id.scroll_view);
        hiboardTopLayout = view.findViewById(R.id.hiboard_top_layout);
        menuView = view.findViewById(R.id.menu);
        cpuTipLayout = view.findViewById(R.id.cpu_tip_layout);
        boostTipLayout = view.findViewById(R.id.boost_tip_layout);
        boostTipText = view.findViewById(R.id.boost_tip_tv);
        cpuTipText = view.findViewById(R.id.cpu_tip_tv);
        appLockIcon = view.findViewById(R.id.ic_app_lock);
        permissionIcon = view.findViewById(R.id.ic_permission);
        memoryBoostLayout = view.findViewById(R.id.cl_memory_boost);
        virusScanLayout = view.findViewById(R.id.cl_virus_scan);
        batterySaverLayout = view.findViewById(R.id.cl_battery_saver);
        cpuCoolerLayout = view.findViewById(R.id.cl_cpu_cooler);
        // On this version check, three cards are hidden and only the virus scan card stays, before
        // any click listeners are wired.
        if (SystemUtils.isVersion188OrLater(appContext)) {
            batterySaverLayout.setVisibility(View.GONE);
            cpuCoolerLayout.setVisibility(View.GONE);
            memoryBoostLayout.setVisibility(View.GONE);
        }
        appLockIcon.setOnClickListener(this);
        permissionIcon.setOnClickListener(this);
        initViewPager(view);
        // bindViews ends by filling the statements, so it must run after appContext is set in
        // onCreate, because updateStatement case 4 formats with appContext.
        bindViews(view);

        // CHANGE_DISAPPEARING animates the remaining children over 500 ms when a card goes GONE,
        // so siblings slide up instead of jumping after a card is dismissed or slid away.
        ConstraintLayout vg = view.findViewById(R.id.new_parent);
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 500);
        vg.setLayoutTransition(layoutTransition);
        appLockIcon.setImageResource(R.mipmap.ic_before_paying);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Wires the four action buttons and the four close icons to onClick, then fills every card
     * statement once from current readings.
     */
    private void bindViews(View view) {
        skipButton2 = view.findViewById(R.id.btn_skip2);
        skipButton3 = view.findViewById(R.id.btn_skip3);
        skipButton4 = view.findViewById(R.id.btn_skip4);
        skipButton5 = view.findViewById(R.id.btn_skip5);
        skipButton2.setOnClickListener(this);
        skipButton3.setOnClickListener(this);
        skipButton4.setOnClickListener(this);
        skipButton5.setOnClickListener(this);

        boosterCloseView = view.findViewById(R.id.booster_close);
        batteryCloseView = view.findViewById(R.id.batter_close);
        cpuCloseView = view.findViewById(R.id.cpu_close);
        securityCloseView = view.findViewById(R.id.security_close);
        boosterCloseView.setOnClickListener(this);
        batteryCloseView.setOnClickListener(this);
        cpuCloseView.setOnClickListener(this);
        securityCloseView.setOnClickListener(this);

        boostStatementView = view.findViewById(R.id.tv_boost_statement);
        batteryStatementView = view.findViewById(R.id.tv_battery_statement1);
        cpuCoolStatementView = view.findViewById(R.id.tv_cpucool_statement);
        virusStatementView = view.findViewById(R.id.tv_virus_statement);
        refreshStatements();
    }


    private void openSecurityScan() {
        boolean isNetworkAvaila = NetworkUtils.isNetworkAvailable(getContext());
        StatEvents.notifyEventSimple(getContext(), "boost_click");
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "todo_card");
        StatEvents.sendEventWithParams(context, "security_click", map);
        StatEvents.stashEventParam(getContext(), "security_click", "have_net", String.valueOf(isNetworkAvaila));
        Intent intent3 = new Intent(appContext, SimpleCloudScanNewActivity.class);
        intent3.putExtra("come_start_time", System.currentTimeMillis());
        intent3.putExtra("FROM", "hiboard_click");
        intent3.putExtra("needscan", true);
        intent3.putExtra("come_from", "home");
        intent3.addFlags(268435456);
        appContext.startActivity(intent3);
    }

    private void openCpuCooler() {
        StatEvents.notifyEventSimple(getContext(), "cooler_click");
        StatEvents.notifyEventSimple(getContext(), "boost_click");
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "todo_card");
        StatEvents.sendEventWithParams(context, "cooler_click", map);
        HiboardUnifiedActivity.launch(context,
                "cpu_cooler",
                true,
                "home",
                System.currentTimeMillis());
    }

    /**
     * Type 1 has no case in updateStatement and returns early there, so the boost statement keeps
     * the text from the layout.
     */
    private void refreshStatements() {
        updateStatement(1, boostStatementView);
        updateStatement(4, cpuCoolStatementView);
        updateStatement(2, batteryStatementView);
        updateStatement(3, virusStatementView);
    }

    // type: 0 clean, 2 battery saver, 3 virus scan, 4 cpu cooler; other types leave the view as it is
    private void updateStatement(int type, TextView statementView) {
        String des1 = null, des2 = null;
        switch (type) {
            case 0:
                des2 = context.getString(R.string.finishpage_clean_des);
                break;
            case 2:
                // The stored time is in seconds, since it is compared with
                // currentTimeMillis()/1000.
                long batteryScanTime = PreferenceUtils.getBatterySaveTime(context);
                // True when the saver never ran (time <= 0) or ran more than 300 s ago. For
                // example, saved at 1000 s and now 1400 s gives 400 > 300, so the app count is
                // shown; now 1200 s gives 200, so the zero text is shown.
                boolean scanSucceed = batteryScanTime <= 0
                        || (System.currentTimeMillis() / 1000 - batteryScanTime > 5 * 60);
                if (scanSucceed) {
                    int installAppCount = InstalledAppLister.countUserPackages(context);
                    if (installAppCount > 0) {
                        try {
                            // Formats with the default locale so the digits match the user's
                            // locale; any formatting exception falls back to plain String.valueOf.
                            des1 = String.format(Locale.getDefault(), "%d", installAppCount);
                        } catch (Exception e) {
                            des1 = String.valueOf(installAppCount);
                        }
                        des2 = context.getString(R.string.finishpage_saver_des);
                    } else {
                        des2 = context.getString(R.string.finishpage_saver_zero_des);
                    }
                } else {
                    des2 = context.getString(R.string.finishpage_saver_zero_des);
                }
                break;
            case 4:
                long cpuCoolerSuccessTime = PreferenceUtils.getCpuCoolTime(context);
                // This is the reverse of the battery check: a cool within the last 300 s shows the
                // zero text, and otherwise the live temperature decides.
                boolean scanDone = cpuCoolerSuccessTime > 0
                        && System.currentTimeMillis() / 1000 - cpuCoolerSuccessTime <= 5 * 60;
                if (scanDone) {
                    des2 = context.getString(R.string.finishpage_cpu_zero_des);
                } else {
                    float temperature = SystemUtils.getCpuTemperature();
                    // Only a reading judged comfortable by SystemUtils is shown as a highlighted
                    // temperature; other readings fall back to the zero text.
                    if (SystemUtils.isTemperatureComfortable(temperature)) {
                        des1 = PreferenceUtils.formatTemperature(appContext, temperature);
                        des2 = context.getString(R.string.finishpage_cpu_des);
                    } else {
                        des2 = context.getString(R.string.finishpage_cpu_zero_des);
                    }
                }
                break;
            case 3:
                int day;
                // Counts whole days since the last scan in seconds, or since install when no scan
                // is stored (0). The quotient by AnalyticsConfig.SECONDS_PER_DAY is truncated
                // toward zero.
                if (PreferenceUtils.getVirusScanTime(context) == 0) {
                    long now = System.currentTimeMillis();
                    long installTime = PreferenceUtils.getInstallTime(context);
                    day = (int) ((now / 1000 - installTime) / AnalyticsConfig.SECONDS_PER_DAY);
                } else {
                    long now = System.currentTimeMillis() / 1000;
                    // This local shadows the click-time field, which is left untouched.
                    long lastClickTime = PreferenceUtils.getVirusScanTime(context);
                    day = (int) ((now - lastClickTime) / AnalyticsConfig.SECONDS_PER_DAY);
                }
                // One day uses the tip3 suffix and more days use tip2, both appended to the
                // number. Zero or a negative count from a clock change shows virus_scan_tip alone.
                if (day > 0) {
                    if (day == 1) {
                        des2 = context.getString(R.string.finishpage_security_des);
                        des1 = day + context.getString(R.string.mine_clean_day_tip3);
                    } else {
                        des2 = context.getString(R.string.finishpage_security_des);
                        des1 = day + context.getString(R.string.mine_clean_day_tip2);
                    }
                } else {
                    des2 = context.getString(R.string.virus_scan_tip);
                }
                break;
        }
        // Types with no case, such as 1, leave des2 null and return here, so the view keeps its
        // previous text.
        if (TextUtils.isEmpty(des2)) {
            return;
        }
        if (statementView != null) {
            if (!TextUtils.isEmpty(des1)) {
                try {
                    // des2 is a format string with a placeholder for des1. The full text is built,
                    // then des1 is emphasised inside it in the given colour.
                    String formatString = String.format(des2, des1);
                    SystemUtils.highlightTextBold(statementView, formatString, des1, "#E85454");
                } catch (UnknownFormatConversionException e) {
                    e.printStackTrace();
                }
            } else {
                statementView.setText(des2);
            }
        }
    }

    /**
     * The CPU badge needs a comfortable reading above 40, so 41.5 is shown and 40.0 is hidden. The
     * memory badge needs more than 70 percent in use, so 75 shows "75%" and 70 hides it.
     */
    private void refreshTipLayouts() {
        float cpuTemperature = SystemUtils.getCpuTemperature();
        boolean cpuVisible = SystemUtils.isTemperatureComfortable(cpuTemperature)
                && cpuTemperature > 40f;
        if (cpuVisible) {
            cpuTipLayout.setVisibility(View.VISIBLE);
            cpuTipText.setText(PreferenceUtils.formatTemperature(appContext, cpuTemperature));
        } else {
            cpuTipLayout.setVisibility(View.GONE);
        }

        int usedMemoryPercent = SystemUtils.getMemoryUsedPercent(appContext);
        if (usedMemoryPercent > 70) {
            boostTipLayout.setVisibility(View.VISIBLE);
            boostTipText.setText(usedMemoryPercent + "%");
        } else {
            boostTipLayout.setVisibility(View.GONE);
        }
    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        // The CleanFragment is created once per fragment instance, so a recreated view reuses the
        // same list instead of adding a second page. The child fragment manager ties the pages to
        // this fragment.
        if (scanFragment == null) {
            scanFragment = new CleanFragment();
            fragments.add(scanFragment);
        }
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * A click within 1000 ms of the last accepted click is swallowed, and only accepted clicks
     * move the reference time. For example, an accepted click at t=5000 makes a click at 5600
     * ignored and one at 6100 accepted. A zero or negative gap, as after a clock change, is
     * accepted.
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeDifference = currentTime - lastClickTime;
        if (0 < timeDifference && timeDifference < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("gtf", "onCreate: booster");
        // appContext is set before onCreateView because initViews uses it for the version check
        // and temperature formatting.
        appContext = getContext().getApplicationContext();
        // Registered here rather than with the view, so events can arrive before onCreateView or
        // after onDestroyView; the IntHolder handler checks each view for null.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_hiboard_view, container, false);
        initViews(contentView);
        // Stashes the build flavor as free_or_paid for the main-page IAP entry event;
        // setUserVisibleHint does the same when the page becomes visible.
        StatEvents.stashEventParam(context, "IAP_entry_mainpage_show",
                "free_or_paid", SystemUtils.getFlavor(context));
        return contentView;
    }


    public void scrollToTop() {
        // scrollView stays null until onCreateView has run, so calls made earlier do nothing.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Skips null views and views not on screen. It slides the card left by its own width over 500
     * ms and sets it GONE when the animation ends, which then triggers the parent
     * LayoutTransition.
     */
    private void hideWithAnimation(final View callingView) {
        if (callingView == null || !callingView.isShown()) {
            return;
        }
        // Cleared first so a later onResume does not animate the same card again.
        highlightView = null;
        AnimatorSet localAnimatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(callingView, "translationX", new float[]{0.0F, -callingView.getWidth()});
        localAnimatorSet.play(objectAnimator);
        localAnimatorSet.setDuration(500);
        localAnimatorSet.start();
        // The listener is attached after start(), and the end callback still arrives on a later
        // frame. Cancel and repeat are ignored.
        localAnimatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator paramAnonymousAnimator) {
            }

            public void onAnimationEnd(Animator paramAnonymousAnimator) {
                callingView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator paramAnonymousAnimator) {
            }

            public void onAnimationStart(Animator paramAnonymousAnimator) {
            }
        });
    }

    private void hideHighlight() {
        hideWithAnimation(highlightView);
    }

    /**
     * status is "dismiss" when the user confirms closing a card and "cancel" when they back out.
     */
    private void reportTodoClose(String from, String close) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("status", close);
        StatEvents.sendEventWithParams(context, "todo_card_close", map);
    }

    /**
     * Sends buyer_todo_1click once per install, guarded by a stored flag, and only while
     * AppUseInfo reports no update.
     */
    private void markBuyerTodo() {
        if (!PreferenceUtils.isBuyerTodoClickReported(context)
                && !AppUseInfo.getInstance().hasUpdate(context)) {
            StatEvents.sendEvent(context, "buyer_todo_1click");
            PreferenceUtils.setBuyerTodoClickReported(context);
        }
    }

    /**
     * content is the card's title string shown in the dialog. Confirming hides the card, which the
     * parent LayoutTransition animates, and reports "dismiss"; cancelling only reports "cancel".
     */
    private void showCloseDialog(final String from, final View view, String content) {
        ConfirmDialog dialog = new ConfirmDialog(context, content);
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                if (view != null) {
                    reportTodoClose(from, "dismiss");
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {
                reportTodoClose(from, "cancel");
            }
        });
        dialog.show();
    }

    private void openBatterySaver() {
        StatEvents.notifyEventSimple(getContext(), "saver_click");
        StatEvents.notifyEventSimple(getContext(), "boost_click");
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "todo_card");
        StatEvents.sendEventWithParams(context, "saver_click", map);
        // Same launch pattern as openCpuCooler, on the "battery_saver" page.
        HiboardUnifiedActivity.launch(context,
                "battery_saver",
                true,
                "home",
                System.currentTimeMillis());
    }

    private void openBoostPage() {
        StatEvents.notifyEventSimple(getContext(), "boost_click");
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "todo_card");
        StatEvents.sendEventWithParams(context, "boost_click", map);
        // Unlike the other launchers, this one starts from the hosting activity, which is null if
        // the fragment is detached.
        HiboardUnifiedActivity.launch(getActivity(),
                "phone_boost",
                true,
                "home",
                System.currentTimeMillis());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // context may still be null when the pager sets the hint before attach, so the stash is
        // skipped then.
        if (context != null && isVisibleToUser) {
            StatEvents.stashEventParam(context, "IAP_entry_mainpage_show",
                    "free_or_paid", SystemUtils.getFlavor(context));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context != null && highlightView != null) {
            // Posted on the card itself, so the slide-out starts 500 ms after the page resumes and
            // is visible to the user.
            highlightView.postDelayed(() -> hideHighlight(), 500);
        }
        if (getContext() != null) {
            refreshTipLayouts();
            // Same four types and order as refreshStatements; type 1 leaves the boost text
            // unchanged.
            updateStatement(1, boostStatementView);
            updateStatement(4, cpuCoolStatementView);
            updateStatement(2, batteryStatementView);
            updateStatement(3, virusStatementView);
        }
        StatEvents.notifyEventSimple(getContext(), "home_resume");
        if (pendingResultReport) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "todo_card");
            StatEvents.sendEventWithParams(context, resultPageName, map);
            if (!TextUtils.isEmpty(resultSource) && !TextUtils.isEmpty(resultType)) {
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("from", resultSource);
                map2.put("type", resultType);
                StatEvents.sendEventWithParams(context, "resultpage_show", map2);
            }
            pendingResultReport = false;
        }
    }

    public void endScan(long endPosition) {
        Log.e("gtf", "endScan: " + endPosition);
        // scanFragment exists only after the view has been built once, so earlier calls do
        // nothing.
        if (scanFragment != null) {
            scanFragment.endScan(endPosition);
        }
    }

    @Override
    public void onClick(View view) {
        // Checked before anything else, so a fast second tap on any view, even a different one,
        // cannot open two activities.
        if (isDoubleClick()) {
            return;
        }
        int clickedId = view.getId();
        // The first accepted click on any of these views clears the shared flag.
        if (AppInitializer.homeNotClicked) {
            AppInitializer.homeNotClicked = false;
        }
        // Each action button opens its task and then reports the one-time buyer to-do click.
        if (clickedId == R.id.btn_skip2) {
            openBoostPage();
            markBuyerTodo();
        } else if (clickedId == R.id.btn_skip3) {
            openSecurityScan();
            markBuyerTodo();
        } else if (clickedId == R.id.btn_skip4) {
            openBatterySaver();
            markBuyerTodo();
        } else if (clickedId == R.id.btn_skip5) {
            openCpuCooler();
            markBuyerTodo();
        } else if (clickedId == R.id.ic_app_lock) {
            // The app lock icon has no action here.
        } else if (clickedId == R.id.ic_permission) {
            PermissionActivity.launch(getActivity(), "setting");
        } else if (clickedId == R.id.booster_close) {
            // Each close icon passes its own card layout, so only that card is hidden on confirm.
            showCloseDialog("boost", memoryBoostLayout, getString(R.string.home_booster));
        } else if (clickedId == R.id.cpu_close) {
            showCloseDialog("cooler", cpuCoolerLayout, getString(R.string.cpu_cooler));
        } else if (clickedId == R.id.batter_close) {
            showCloseDialog("saver", batterySaverLayout, getString(R.string.battery_saver_txt));
        } else if (clickedId == R.id.security_close) {
            showCloseDialog("security", virusScanLayout, getString(R.string.home_security));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any animator still running against the view hierarchy that is being destroyed.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        pendingRefresh = false;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoostDoneEvent event) {
        // Re-reads the live temperature, memory use and stored times after a boost finishes, on
        // the main thread.
        refreshTipLayouts();
        refreshStatements();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder holder) {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        if (viewPager != null) {
            // Selects page index 1 of the pager after jumping to the top of the board.
            viewPager.setCurrentItem(1);
        }
        if (holder != null) {
            // Values 0 to 4 map to clean, boost, saver, security and CPU cooler. Each marks that
            // task finished and its result shown in preferences and sets the result event names.
            // Value 0 picks no card to slide away.
            switch (holder.getValue()) {
                case 0:
                    resultPageName = "clean_result_pv";
                    resultSource = "clean";
                    resultType = "tab_todo";
                    PreferenceUtils.markCleanFinished(appContext);
                    PreferenceUtils.markCleanResultShown(appContext);
                    break;
                case 1:
                    PreferenceUtils.markBoostFinished(appContext);
                    PreferenceUtils.markBoostResultShown(appContext);
                    if (memoryBoostLayout != null) {
                        highlightView = memoryBoostLayout;
                    }
                    resultPageName = "boost_result_pv";
                    resultSource = "boost";
                    resultType = "tab_todo";
                    break;
                case 2:
                    PreferenceUtils.markSaverFinished(appContext);
                    PreferenceUtils.markSaverResultShown(appContext);
                    if (batterySaverLayout != null) {
                        highlightView = batterySaverLayout;
                    }
                    resultPageName = "saver_result_pv";
                    resultSource = "saver";
                    resultType = "tab_todo";
                    break;
                case 3:
                    PreferenceUtils.markSecurityFinished(appContext);
                    PreferenceUtils.markSecurityResultShown(appContext);
                    if (virusScanLayout != null) {
                        highlightView = virusScanLayout;
                    }
                    resultPageName = "security_result_pv";
                    resultSource = "security";
                    resultType = "tab_todo";
                    break;
                case 4:
                    PreferenceUtils.markCpuCoolFinished(appContext);
                    PreferenceUtils.markCpuCoolResultShown(appContext);
                    if (cpuCoolerLayout != null) {
                        highlightView = cpuCoolerLayout;
                    }
                    resultPageName = "cooler_result_pv";
                    resultSource = "cpu";
                    resultType = "tab_todo";
                    break;
                default:
                    break;
            }
        }
        // Set for any value, including unknown ones, so the next onResume always reports a result
        // page.
        pendingResultReport = true;
        if (!PreferenceUtils.isBuyerResultReported(appContext)
                && !AppUseInfo.getInstance().hasUpdate(appContext)) {
            StatEvents.sendEvent(appContext, "buyer_result_1time");
            PreferenceUtils.setBuyerResultReported(appContext);
        }
        AppUsageTracker.getInstance().setResultShown(true);
        // Posted last, after the preferences and usage tracker have been updated, so subscribers
        // see the new state.
        EventBus.getDefault().post(new ResultReadyEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseScanResultEvent event) {
        // Comparing from the literal side handles a null message, which is ignored like any other
        // text.
        if ("update".equals(event.getMessage())) {
            needsUpdate = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register(this) in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

package app.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.StatEvents;
import app.cleaner.CleanPresenter;
import app.cleaner.CleanView;
import app.dialog.PermissionHelper;
import app.event.CleanDoneEvent;
import app.event.PermissionGrantedEvent;
import app.net.StorageUtils;

import cleanlist.SizeFormatter;

import com.airbnb.lottie.LottieAnimationView;
import com.amber.lib.appusage.AppUseInfo;
import com.pririvo.R;
import com.pririvo.app.utils.CustomTypefaceSpan;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;

import core.PermissionCallback;

import app.message.CloseScanResultEvent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.PreferenceUtils;

public class CleanFragment extends BaseFragment {

    public static int colorGreen = Color.parseColor("#39C086"),
            colorOrange = Color.parseColor("#eb5a1e"),
            colorYellow = Color.parseColor("#ef9b25");

    private TextView cleanButton, percentText, summaryText, junkText;
    /**
     * Set before the first file-access request from onResume, so the dialog is requested at most
     * once per fragment instance.
     */
    private boolean permissionRequested;
    /**
     * Created only in the grant callback, so it stays null until permission is granted; onComplete
     * relies on that null check.
     */
    private CleanPresenter scanTask;
    private LottieAnimationView ringAnimation;
    private View clickView;
    private LoadPointTextView loadPointText;

    // last animation type played, -1 before any; 2 once cleaning has finished
    private int cleanState = -1;

    /**
     * Shows the storage permission dialog with a message chosen by SDK level and logs the grant or
     * denial under fileaccess_popup. On grant it starts a new scan through a presenter built on
     * the host activity, which must implement CleanView for the cast to succeed.
     */
    private void requestFileAccess() {
        int messageParam;
        // Android 11 (API 30, Build.VERSION_CODES.R) and later get the storage tip text; earlier
        // versions get the clean description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            messageParam = R.string.storage_permission_tip_des;
        } else {
            messageParam = R.string.clean_permission_disable_description;
        }

        PermissionHelper.requestPermission(getContext(),
                messageParam, null, new PermissionCallback() {
                    @Override
                    public void onGranted(int i, @NonNull List<String> list, boolean b) {
                        StatEvents.sendEventWithParam(context,
                                "fileaccess_popup",
                                "access", String.valueOf(true));
                        // Other subscribers are told about the grant before a fresh presenter
                        // starts scanning, replacing any earlier one.
                        EventBus.getDefault().post(new PermissionGrantedEvent());
                        CleanFragment.this.scanTask = new CleanPresenter(
                                (CleanView) getActivity());
                        CleanFragment.this.scanTask.startScan();
                    }

                    @Override
                    public void onDenied(int i, @NonNull List<String> list, @NonNull List<String> list1) {
                        StatEvents.sendEventWithParam(context, "fileaccess_popup",
                                "access", String.valueOf(false));
                    }

                    @Override
                    public void onComplete(int result) {
                        // Only a presenter created by an earlier grant can be cancelled; before
                        // that scanTask is null. Result 1 is a grant, which keeps the scan.
                        if (result != 1 && scanTask != null) {
                            scanTask.stopScan();
                        }
                    }
                });
    }

    /**
     * Formats a byte total through SizeFormatter and writes it as number and unit in the
     * roboto_bold typeface, followed by the junk-found label. For example, a value of "12.3" with
     * unit "MB" builds "12.3MB " plus the label, with the typeface span over the first 6
     * characters.
     */
    private void showScanResult(long scanResult) {
        SizeFormatter.FormattedSize result = SizeFormatter.formatSize(scanResult);
        final String units = result.unit;
        String sizeString = result.value;

        // Without a context nothing is written and the loading dots keep running.
        if (context != null) {
            // A zero total shows the clean tip instead of a "0" size.
            if (scanResult == 0) {
                loadPointText.stopLoading();
                junkText.setText(context.getString(R.string.clean_todo_tip));
            } else {
                Typeface lightTypeface = Typeface.createFromAsset(
                        context.getAssets(), "roboto_bold.ttf");
                SpannableStringBuilder spanRich = new SpannableStringBuilder(
                        sizeString + units + " " + context.getString(R.string.junkfound));
                // The span ends at the unit, leaving the space and label in the default face;
                // EXCLUSIVE_INCLUSIVE lets text later inserted at its end take the same face.
                spanRich.setSpan(
                        new CustomTypefaceSpan("", lightTypeface),
                        0, sizeString.length() + units.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The loading dots stop on both branches.
                loadPointText.stopLoading();
                junkText.setText(spanRich);
            }
        }
    }

    /**
     * Type 0 plays clean_1 and type 1 plays clean_2, but only while cleaning is unfinished; any
     * other type, or any type once cleanState is 2, plays clean_3 and clears the junk text. For
     * example, playAnimation(0) after a CleanDoneEvent still plays clean_3.
     */
    private void playAnimation(int type) {
        if (ringAnimation != null) {
            if(type == 0 && !isCleanFinished()){
                ringAnimation.setImageAssetsFolder("clean_1/");
                ringAnimation.setAnimation("clean_1.json");
            }else if(type==1 && !isCleanFinished()){
                ringAnimation.setImageAssetsFolder("clean_2/");
                ringAnimation.setAnimation("clean_2.json");
            }else{
                ringAnimation.setImageAssetsFolder("clean_3/");
                ringAnimation.setAnimation("clean_3.json");
                if(junkText!=null){
                    junkText.setText("");
                }
            }


            // Integer.MAX_VALUE repeats make each clip loop for as long as the fragment shows it.
            ringAnimation.setRepeatCount(Integer.MAX_VALUE);
            // Lottie ignores merge-path shapes in these assets unless this is switched on.
            ringAnimation.enableMergePathsForKitKatAndAbove(true);
            ringAnimation.playAnimation();

            // cleanState stays 2 once cleaning has finished, whatever type is requested. Nothing
            // is recorded while ringAnimation is null.
            if (!isCleanFinished()) {
                cleanState = type;
            }
        }
    }

    /**
     * True once playAnimation(2) has run with the ring view bound; nothing in this class sets
     * cleanState back.
     */
    public boolean isCleanFinished() {
        return cleanState == 2;
    }

    /**
     * Binds views and wires the card and the clean button to the same click handler. With storage
     * permission the scanning clip, text and loading dots start; without it the idle clip plays.
     * updateProgress comes last because it does nothing until percentText, summaryText and
     * ringAnimation are all bound.
     */
    private void initViews(View view) {
        ringAnimation = view.findViewById(R.id.ring_circle);
        clickView = view.findViewById(R.id.click_view);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCleanClicked();
            }
        });
        loadPointText = view.findViewById(R.id.tv_load_point_txt);
        junkText = view.findViewById(R.id.junk_textview);

        if (PermissionHelper.hasPermission(context)) {
            playAnimation(0);
            junkText.setText(getText(R.string.scanning_txt));//正在扫描中
            loadPointText.startLoading();
        } else {
            playAnimation(1);
        }

        percentText = view.findViewById(R.id.percent);
        summaryText = view.findViewById(R.id.text);
        cleanButton = view.findViewById(R.id.clean);
        cleanButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCleanClicked();
                    }
                });
        updateProgress();
    }

    /**
     * Logs buyer_todo_1click and marks it shown only when the user is not a buyer and AppUseInfo
     * reports no update.
     */
    private void promoteUpdate() {
        if (!PreferenceUtils
                .isBuyer(context)
                && !AppUseInfo.getInstance().hasUpdate(context)) {
            StatEvents.sendEvent(context,
                    "buyer_todo_1click");
            PreferenceUtils.markBuyerShown(context);
        }
    }

    private void onCleanClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "todo_card");
        StatEvents.sendEventWithParams(context, "clean_click", map);
        CleanActivity.start(context, "home", System.currentTimeMillis());
        promoteUpdate();
    }

    /**
     * Skipped until the views are bound. The ratio is scaled by 100 and truncated, not rounded: a
     * ratio of 0.456 gives 45.6, shown as "45%".
     */
    private void updateProgress() {
        {
            if (summaryText != null && percentText != null && ringAnimation != null) {
                summaryText.setText(StorageUtils.buildStorageSummary(context, true));
                float percent = StorageUtils.getStorageUsageRatio(context) * 100;
                percentText.setText((int) percent + "%");

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so both event handlers stay subscribed for the
        // fragment's whole lifetime, across view recreation.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("jdoe", "onCreateView: clean");
        View rootView = inflater.inflate(R.layout.fragment_clean, null, false);

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.e("jdoe", "onDestroy: clean");
        // loadPointText is only set once onCreateView has run, hence the null check.
        if(loadPointText!=null){
            loadPointText.stopLoading();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("jdoe", "onDestroyView: ");
    }

    /**
     * Delivered on the main thread, so it can touch views. Plays the finished clip, which also
     * sets cleanState to 2 and locks later requests to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanDoneEvent event) {
        playAnimation(2);
        Log.e("jdoe", "onEvent: cleansuccess");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseScanResultEvent event) {
        // Other messages are ignored.
        if ("update".equals(event.getMessage())) {
            loadPointText.stopLoading();
            junkText.setText("");
            if(!isCleanFinished()){
                playAnimation(1);
            }
            updateProgress();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("jdoe", "onResume: clean");
        if (!PermissionHelper.hasPermission(context)) {
            junkText.setText(context.getString(R.string.clean_todo_tip));
        } else {
            if (PreferenceUtils.getTodoShowCount(context) == 0) {
                // The delayed runnable checks getActivity() because it may run after the fragment
                // has been detached.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            loadPointText.stopLoading();
                            if(!isCleanFinished()){
                                junkText.setText(context.getString(R.string.clean_todo_tip));
                                playAnimation(1);
                            }

                        }
                    }
                }, 3500);
            } else {

                // Milliseconds are divided down to seconds before the difference is taken against
                // the stored time.
                long currentTime = System.currentTimeMillis() / 1000;
                long lastTodoTime = PreferenceUtils.getLastTodoTime(context);

                if (currentTime - lastTodoTime > 60 * 60) {
                    if (!permissionRequested) {
                        permissionRequested = true;
                        requestFileAccess();
                    }
                } else {
                    loadPointText.stopLoading();
                    junkText.setText("");
                    if(!isCleanFinished()){
                        playAnimation(1);
                    }
                    updateProgress();
                }
            }

        }

    }

    /**
     * Takes a scan's byte total, switches to the idle clip unless cleaning has finished, then
     * writes the formatted total into the junk text.
     */
    public void endScan(long total) {
        Log.e("jdoe", "endScan: " + total);
        if(!isCleanFinished()){
            playAnimation(1);
        }
        showScanResult(total);
    }
}

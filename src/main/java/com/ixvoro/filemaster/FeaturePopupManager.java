/*
 * Picks at most one start-up prompt for the main screen. Rating, all-files access, feature guide
 * and delayed new-feature popup are tried in that order, and checking stops at the first that
 * applies. Choices depend on PreferenceUtils flags and on DeepLinkHandler.launchedFromIcon, which
 * this class may clear. Permission results and the delayed popup are passed back through the
 * MainView presenter.
 */
package com.ixvoro.filemaster;

import widget.WidgetHelper;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import main.MainView;

import com.pririvo.mvp.ui.dialog.RatingDialog;
import com.root.clean.boost.explorer.filemanager.R;

import core.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

import app.usage.AppUsageTracker;

import guide.FeatureGuideDialog;

import app.dialog.PermissionHelper;

import app.event.PermissionGrantedEvent;

import app.prefs.PreferenceUtils;

import app.sysinfo.SystemUtils;

import java.util.List;

import app.analytics.StatEvents;

public class FeaturePopupManager {
    private Context context;
    private MainView presenter;
    private FeatureGuideDialog guideDialog;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this object must
     * be created on a thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * If showNewFeaturePopup throws, the shown flag is never set, so the popup can be scheduled
     * again later.
     */
    private final Runnable showPopupTask = new Runnable() {
        @Override
        public void run() {
            try {
                presenter.showNewFeaturePopup();
                PreferenceUtils.setNewFeaturePopupShown(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public FeaturePopupManager(Context context, MainView presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void showPopupIfNeeded(Context context, boolean mSchedule) {
        // context must be an Activity, or this cast throws.
        if (((Activity) context).isFinishing()) {
            return;
        }

        // The rating dialog is only offered on scheduled calls; when shown, it blocks all other
        // prompts for that call.
        if (mSchedule && !AppUsageTracker.getInstance().hasRated(context)) {
            RatingDialog.show(context, "main");
            return;
        }
        // Runs on API 30 and above, when all-files access is missing and has never been requested.
        // Clearing launchedFromIcon stops the guide check below on later calls until trackAppOpen
        // sets the flag again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionHelper.hasAllFilesAccess(context) && !PreferenceUtils.hasRequestedFileAccess(context)) {
            DeepLinkHandler.launchedFromIcon = false;
            requestFileAccessPermission(context);
            return;
        }
        // Falls through when showNewFunctionGuide shows nothing.
        if (DeepLinkHandler.launchedFromIcon && !PreferenceUtils.hasShownNewFeaturePopup(context) && showNewFunctionGuide()) {
            return;
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }

        if (mSchedule) {
            scheduleNewFeaturePopup(this.context);
        }
    }

    public boolean showNewFunctionGuide() {
        // Needs "new_function" to be set, while scheduleNewFeaturePopup needs it unset, so a
        // single call never produces both the guide and the delayed popup.
        if (!PreferenceUtils.hasShownFunctionGuide(context) && PreferenceUtils.hasSet(context, "new_function")) {
            // Kept in a field so a later showPopupIfNeeded call can dismiss it.
            guideDialog = new FeatureGuideDialog(context);
            guideDialog.show();
            guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Only a cancel without confirmation is logged, with status false.
                    if (!guideDialog.isConfirmed()) {
                        StatEvents.sendEventWithParam(context, "widget_guide_center_show", "status", String.valueOf(false));
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void requestFileAccessPermission(Context context) {
        // Re-checks the guards so direct callers are covered too. The flag is set before asking,
        // so later calls skip the request whatever the user chooses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PreferenceUtils.hasRequestedFileAccess(context)) {
            PreferenceUtils.setFileAccessRequested(context);
            // The secondary text is used only when "new_function" is set and
            // WRITE_EXTERNAL_STORAGE is already granted; otherwise the start text is used.
            PermissionHelper.requestAllFilesAccess(context, PreferenceUtils.hasSet(this.context, "new_function") && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ?
                    R.string.permission_secondary_content : R.string.start_request_permission_des, null,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(int requestcode, @NonNull List<String> perms, boolean isToSettings) {
                            // Both outcomes log fileaccess_firststart and call
                            // presenter.onFileAccessResult; only a grant also posts to the default
                            // EventBus.
                            EventBus.getDefault().post(new PermissionGrantedEvent());
                            StatEvents.sendEventWithParam(context, "fileaccess_firststart", "access", String.valueOf(true));
                            presenter.onFileAccessResult();
                            Log.e("lyr", "onPermissionGranted");
                        }

                        @Override
                        public void onDenied(int requestcode, @NonNull List<String> perms, @NonNull List<String> grantPermissions) {
                            StatEvents.sendEventWithParam(context, "fileaccess_firststart", "access", String.valueOf(false));
                            presenter.onFileAccessResult();
                            Log.e("lyr", "onPermissionDenied");
                        }
                    });
        }
    }

    public boolean scheduleNewFeaturePopup(Context context) {
        Log.e("lyr", "Preferences.hasShowNewFeaturePopup(context)" + PreferenceUtils.hasShownNewFeaturePopup(context) +
                "\nhasSetNewFunction" + PreferenceUtils.hasSet(this.context, "new_function"));
        // Proceeds only when the popup has not been shown and "new_function" is unset.
        if (!PreferenceUtils.hasShownNewFeaturePopup(context) && !PreferenceUtils.hasSet(this.context, "new_function")) {
            // If any widget exists by either check, the popup is marked shown without ever
            // appearing, so it is not tried again.
            if (!SystemUtils.hasAnyWidget(context, AppWidgetManager.getInstance(context)) && !WidgetHelper.hasAddedWidget(context, AppWidgetManager.getInstance(context))) {
                // Removing first means repeated calls within 500 ms leave only one pending popup.
                handler.removeCallbacks(showPopupTask);
                handler.postDelayed(showPopupTask, 500L);
                // true means the popup was scheduled, not that it has been shown.
                return true;
            } else {
                PreferenceUtils.setNewFeaturePopupShown(this.context);
                return false;
            }
        }
        return false;
    }
}

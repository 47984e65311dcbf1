/*
 * Shows whether four permissions are granted (accessibility, storage, usage access and
 * notification access) and lets the user request each one that is missing. initViews reads each
 * grant once at creation; a granted row switches to its granted icon, hides its request button and
 * shows its grant-state mark. Later grants reach the rows through the storage callback, or through
 * onActivityResult, which checks the grant again by request code. An accessibility request goes
 * through a confirmation dialog and a request builder, then refreshPermissionChecks queues delayed
 * messages on a PermissionCheckHandler that onDestroy clears.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.mvp.ui.dialog.PermissionTipDialog;

import java.util.HashMap;
import java.util.List;
import java.util.UnknownFormatConversionException;

import app.dialog.PermissionHelper;

import app.cpu.PermissionCheckHandler;
import app.cpu.PermissionRequestBuilder;
import app.cpu.PermissionRequestCallback;
import app.cpu.UsageAccessRequest;

import app.settings.SettingsUtils;

import app.analytics.StatEvents;

import app.sysinfo.SystemUtils;

import core.PermissionCallback;

/**
 * Each row's icon, request button and grant-state mark are the only record of what the screen last
 * saw; no separate granted flags are kept.
 */
public class PermissionActivity extends PermissionBaseActivity implements View.OnClickListener {

    private TextView accessibilityTv;
    private TextView storageTv;
    private TextView usageTv;
    private TextView notificationTv;
    private TextView accessTitleTv;
    /**
     * Created only on the first refreshPermissionChecks call, so it stays null, and onDestroy
     * skips it, when no accessibility request was made.
     */
    private PermissionCheckHandler handler;
    private ImageView accessImg;
    private ImageView accessGrantState;
    private ImageView storageImg;
    private ImageView storageGrantState;
    private ImageView usageImg;
    private ImageView usageGrantState;
    private ImageView notificationImg;
    private ImageView notificationGrantState;
    private ConstraintLayout notificationLayout;

    private TextView storageTip;

    /**
     * Does nothing when storage is already granted, because initViews has already shown that row
     * as granted. Otherwise the helper shows storage_permission_tip_des and reports through the
     * callback. Only a grant updates the row; both outcomes log fileaccess_popup with access set
     * to true or false.
     */
    private void requestStoragePermission(final Context context) {
        if (!PermissionHelper.hasStoragePermission(context)) {
            PermissionHelper.requestStoragePermission(context, R.string.storage_permission_tip_des,
                    null,
                    new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, @NonNull List<String> allPermissions,
                                      boolean checkError) {
                            StatEvents.sendEventWithParam(context, "fileaccess_popup",
                                    "access", String.valueOf(true));
                            // These are the same three view changes initViews makes for storage,
                            // so the row looks the same whether the grant came before or during
                            // this visit.
                            storageImg.setImageResource(R.mipmap.ic_permission_storeage_granted);
                            storageTv.setVisibility(View.GONE);
                            storageGrantState.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDenied(int requestCode, @NonNull List<String> allPermissions,
                                      @NonNull List<String> deniedPermissions) {
                            // A denial leaves the row's request button visible, so the user can
                            // tap it again.
                            StatEvents.sendEventWithParam(context, "fileaccess_popup",
                                    "access", String.valueOf(false));
                        }

                        @Override
                        public void onComplete(int requestCode) {
                            super.onComplete(requestCode);
                        }
                    });
        }

    }

    /**
     * Must run after setContentView, because every lookup here depends on that layout. It also
     * registers this activity as the click listener for all four request buttons, and onClick
     * tells them apart by view id.
     */
    private void initViews() {
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.permission_title);
        notificationLayout = findViewById(R.id.notification_permission_layout);
        storageTip = findViewById(R.id.permission_storeage_tip);

        accessibilityTv = findViewById(R.id.permission_accessect_tv);
        storageTv = findViewById(R.id.permission_storeage_tv);
        usageTv = findViewById(R.id.permission_usage_tv);
        accessImg = findViewById(R.id.img_permission_access);
        accessGrantState = findViewById(R.id.permission_access_grant_state);
        storageImg = findViewById(R.id.img_permission_storeage);
        storageGrantState = findViewById(R.id.permission_storeage_grant_state);
        usageImg = findViewById(R.id.img_permission_usage);
        usageGrantState = findViewById(R.id.permission_usage_grant_state);
        notificationImg = findViewById(R.id.img_permission_notification);
        notificationGrantState = findViewById(R.id.permission_notification_grant_state);
        accessTitleTv = findViewById(R.id.permission_acces_title_tv);
        notificationTv = findViewById(R.id.permission_notification_tv);

        // The tip has one format slot. It is filled with the accessibility label plus " API", so a
        // label "Accessibility" becomes "Accessibility API".
        String accessTip = getString(R.string.permission_tip_access);
        accessTip = String.format(accessTip, getString(R.string.clean_permission_accessibility)
                + " API");


        TextView accessPTV = findViewById(R.id.permission_access_tip);
        accessPTV.setText(accessTip);

        String accessTitle = getString(R.string.clean_permission_accessibility) + getString(R.string.permission_accessibility_etc);

        accessTitleTv.setText(accessTitle);


        // Each of the four checks is independent. A granted permission hides its button, so
        // onClick is reached only for rows still missing a grant.
        if (SettingsUtils.isAccessibilityGranted(this)) {
            accessImg.setImageResource(R.mipmap.ic_permission_access_granted);
            accessibilityTv.setVisibility(View.GONE);
            accessGrantState.setVisibility(View.VISIBLE);
        }


        if (SettingsUtils.isUsageAccessGranted(this)) {
            usageImg.setImageResource(R.mipmap.ic_permission_usage_granted);
            usageTv.setVisibility(View.GONE);
            usageGrantState.setVisibility(View.VISIBLE);
        }

        if (PermissionHelper.hasStoragePermission(this)) {
            storageImg.setImageResource(R.mipmap.ic_permission_storeage_granted);
            storageTv.setVisibility(View.GONE);
            storageGrantState.setVisibility(View.VISIBLE);
        }
        if (SettingsUtils.isNotificationAccessGranted(this)) {
            notificationImg.setImageResource(R.mipmap.ic_permission_notification_granted);
            notificationTv.setVisibility(View.GONE);
            notificationGrantState.setVisibility(View.VISIBLE);
        }

        accessibilityTv.setOnClickListener(this);
        storageTv.setOnClickListener(this);
        usageTv.setOnClickListener(this);
        notificationTv.setOnClickListener(this);

        setupStorageTip();
    }


    /**
     * Runs only after the user confirms PermissionTipDialog. The base class's
     * prepareForPermissionRequest is called first. The builder then sends the request with a
     * callback bound to this activity, and the delayed checks are queued right after.
     */
    private void requestAccessibilityPermission() {
        this.prepareForPermissionRequest();
        PermissionRequestBuilder permissionRequestBuilder = new PermissionRequestBuilder(this);
        permissionRequestBuilder.setCallback(new PermissionRequestCallback(this)).request();
        refreshPermissionChecks();
    }

    /**
     * The from value is read back in onCreate and sent as the from parameter of permission_pv; a
     * null value is put into the map unchanged.
     */
    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Wraps the clean label in square brackets, so "Clean" becomes "[Clean]". It puts that text
     * into the tip's format slot and highlights the bracketed text inside the result.
     */
    private void setupStorageTip() {
        String name = "[" +
                getString(R.string.clean) +
                "]";
        String tip = getString(R.string.storeage_permission_tip);

        try {
            tip = String.format(tip, name);
            SystemUtils.highlightText(storageTip, tip, name, "#0279FF");
        } catch (UnknownFormatConversionException e) {
            // a malformed translation leaves the tip as it is
        }

    }

    private void handleNotificationPermission() {
    }

    /**
     * Any pending 1002 and 1001 messages are removed before new ones are queued, so repeated calls
     * leave at most one of each pending. Message 1002 is sent after 200 ms only while
     * accessibility is off, and 1001 only while the boost notification is off; when both are on,
     * nothing is queued.
     */
    public void refreshPermissionChecks() {
        if (handler == null) {
            handler = new PermissionCheckHandler(this);
        }
        handler.removeMessages(1002);
        handler.removeMessages(1001);
        if (!SettingsUtils.isAccessibilityPermissionOn(this)) {
            handler.sendEmptyMessageDelayed(1002, 200);
        }
        if (!SettingsUtils.isBoostNotificationOn(this)) {
            handler.sendEmptyMessageDelayed(1001, 200);
        }
    }

    /**
     * Checks the real grant instead of relying on resultCode. Codes 1001 and 1002 both update only
     * the accessibility row; 1003 updates usage access and 1004 notification access, each only
     * when now granted. Any other code, or a permission still missing, leaves the screen
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002
                || requestCode == 1001) {
            if (SettingsUtils.isAccessibilityGranted(this)) {
                accessGrantState.setVisibility(View.VISIBLE);
                accessibilityTv.setVisibility(View.GONE);
                accessImg.setImageResource(R.mipmap.ic_permission_access_granted);
            }
        } else if (requestCode == 1003 && SettingsUtils.isUsageAccessGranted(this)) {
            usageImg.setImageResource(R.mipmap.ic_permission_usage_granted);

            usageTv.setVisibility(View.GONE);
            usageGrantState.setVisibility(View.VISIBLE);
        } else if (requestCode == 1004 &&
                SettingsUtils.isNotificationAccessGranted(this)) {
            notificationImg.setImageResource(R.mipmap.ic_permission_notification_granted);
            notificationTv.setVisibility(View.GONE);
            notificationGrantState.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Accessibility shows a confirmation dialog first, and storage asks at runtime. Usage access
     * calls prepareForPermissionRequest before UsageAccessRequest runs, like the accessibility
     * path does.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.permission_accessect_tv) {
            PermissionTipDialog dialog = new PermissionTipDialog(this);
            dialog.setOnConfirmListener(this::requestAccessibilityPermission);
            dialog.show();
        } else if (id == R.id.permission_storeage_tv) {
            requestStoragePermission(this);
        } else if (id == R.id.permission_usage_tv) {
            this.prepareForPermissionRequest();
            UsageAccessRequest usageAccessRequest = new UsageAccessRequest(this);
            usageAccessRequest.execute();
        } else if (id == R.id.permission_notification_tv) {
            handleNotificationPermission();
        }
    }

    /**
     * setContentView must come before initViews. permission_show is logged without parameters,
     * then permission_pv is logged with the launch source.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_permission);
        String from = getIntent().getStringExtra("from");

        initViews();

        StatEvents.sendEvent(this, "permission_show");
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        StatEvents.sendEventWithParams(this, "permission_pv", params);
    }

    /**
     * Removes both queued check messages, so none is handled after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(1002);
            handler.removeMessages(1001);
        }

    }
}

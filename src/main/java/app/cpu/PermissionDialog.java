package app.cpu;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import app.settings.SettingsUtils;

/**
 * Asks for usage access and accessibility access, one row each; a row opens its settings page
 * under the request code PermissionCheckHandler watches (1002 usage, 1001 accessibility).
 */
public class PermissionDialog extends Dialog {

    public interface GrantListener {
        void onGranted();
    }

    private final PermissionBaseActivity activity;
    private GrantListener grantListener;
    private CheckBox usageRow;
    private CheckBox accessibilityRow;

    public PermissionDialog(PermissionBaseActivity activity) {
        super(activity, R.style.BaseDialog);
        this.activity = activity;
    }

    public void setGrantListener(GrantListener listener) {
        this.grantListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_usage_permission);
        usageRow = findViewById(R.id.cb_usage_access);
        accessibilityRow = findViewById(R.id.cb_accessibility_access);
        usageRow.setOnClickListener(v -> openSettings(Settings.ACTION_USAGE_ACCESS_SETTINGS, 1002));
        accessibilityRow.setOnClickListener(v -> openSettings(Settings.ACTION_ACCESSIBILITY_SETTINGS, 1001));
        refresh();
    }

    private void openSettings(String action, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(action), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // the box shows the state, not the click
        refresh();
    }

    /**
     * Shows each access as it is now; a granted row can no longer be clicked.
     */
    public void refresh() {
        if (usageRow == null) return;
        boolean usage = SettingsUtils.hasUsageAccess(activity);
        boolean accessibility = SettingsUtils.hasAccessibilityAccess(activity);
        usageRow.setChecked(usage);
        usageRow.setEnabled(!usage);
        accessibilityRow.setChecked(accessibility);
        accessibilityRow.setEnabled(!accessibility);
    }

    /**
     * The grant is reported when the dialog closes with both accesses on.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (grantListener != null && SettingsUtils.hasUsageAccess(activity)
                && SettingsUtils.hasAccessibilityAccess(activity)) {
            grantListener.onGranted();
        }
    }
}

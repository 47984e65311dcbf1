package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixvoro.filemaster.widget.WidgetManuallyActivity;
import com.root.clean.boost.explorer.filemanager.R;

/**
 * Shown where the launcher cannot pin a widget for the app: says to add it by hand and offers the
 * steps (WidgetManuallyActivity).
 */
public class AddWidgetDialog {

    private final Activity activity;

    public AddWidgetDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.add_widget_manuall_title)
                .setMessage(R.string.add_widget_dialog_message)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> WidgetManuallyActivity.start(activity, "widget dialog"))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

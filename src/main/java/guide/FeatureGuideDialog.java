/*
 * Introduces the home-screen widgets. Creating the dialog records that the page was shown. OK sets
 * confirmed, sends a statistics event and dismisses; close cancels, so isConfirmed tells the two
 * apart afterwards.
 */
package guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.root.clean.boost.explorer.filemanager.R;

import app.analytics.StatEvents;
import app.prefs.PreferenceUtils;

/**
 * Tells about the home-screen widgets once. Confirming or cancelling closes it; either way it is
 * not offered again.
 */
public class FeatureGuideDialog extends Dialog {
    private boolean confirmed;

    public FeatureGuideDialog(Context context) {
        super(context);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feature_guide);
        // Recorded on creation, so a dialog that is cancelled still counts as shown.
        PreferenceUtils.markWidgetPageShown(getContext());
        findViewById(R.id.feature_guide_ok).setOnClickListener(v -> {
            confirmed = true;
            StatEvents.sendEventWithParam(getContext(), "widget_guide_center_show", "status", String.valueOf(true));
            dismiss();
        });
        findViewById(R.id.feature_guide_close).setOnClickListener(v -> cancel());
    }
}

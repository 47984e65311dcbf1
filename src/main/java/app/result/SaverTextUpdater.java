/*
 * Counts user-installed packages off the main thread, then writes the battery-saver suggestion
 * text with the count highlighted. load queues loadCount with AsyncTask.execute, and loadCount
 * stores the count and posts applyText to the activity's UI thread.
 */
package app.result;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.pririvo.R;

import java.util.Locale;
import java.util.UnknownFormatConversionException;

import app.cpu.InstalledAppLister;
import app.prefs.PreferenceUtils;
import app.sysinfo.SystemUtils;

public class SaverTextUpdater {
    private Activity activity;
    private ResultPageListener listener;
    /**
     * Written on the background thread and read in applyText once that runs on the UI thread.
     */
    private int count;

    public SaverTextUpdater(Activity activity, ResultPageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void applyText(TextView target) {
        long lastCheckTime = PreferenceUtils.getBatterySaverTime(activity);
        boolean isWithin5Min = lastCheckTime > 0 && System.currentTimeMillis() / 1000 - lastCheckTime <= 300;
        String countText = "";
        String fullText;
        // A zero count, or a saver run within the last 300 seconds, shows the zero text with no
        // figure.
        if (count > 0 && !isWithin5Min) {
            try {
                countText = String.format(Locale.getDefault(), "%d", count);
            } catch (Exception e) {
                countText = String.valueOf(count);
            }
            fullText = activity.getString(R.string.finishpage_saver_des);
        } else {
            fullText = activity.getString(R.string.finishpage_saver_zero_des);
        }
        if (!TextUtils.isEmpty(fullText) && target != null) {
            if (!TextUtils.isEmpty(countText)) {
                try {
                    String formatted = String.format(fullText, countText);
                    SystemUtils.highlightText(target, formatted, countText, "#E85454");
                } catch (UnknownFormatConversionException e) {
                    e.printStackTrace();
                }
            } else {
                target.setText(fullText);
            }
        }
    }

    private void loadCount(TextView target) {
        count = InstalledAppLister.countUserPackages(activity);
        // The text view must be touched on the UI thread, so applyText is posted there.
        activity.runOnUiThread(() -> applyText(target));
    }

    public void load(TextView target) {
        AsyncTask.execute(() -> loadCount(target));
    }

    /**
     * Clears only the stored saver scan count; the in-memory count stays.
     */
    public void resetCache(Context context) {
        PreferenceUtils.resetSaverScanCount(context);
    }
}

package reminder;

import android.content.Context;

import app.prefs.PreferenceUtils;
import app.reminder.ReminderNotifier;

/**
 * Junk reminder for new-version installs that hold file permission: posts the clean reminder
 * notification (type 5) and records it shown.
 */
public class TrashNotifier {

    private static final TrashNotifier INSTANCE = new TrashNotifier();

    public static TrashNotifier getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        ReminderNotifier.getInstance().showReminder(context, 5);
        PreferenceUtils.recordCleanJunkNoticeShown(context);
        PreferenceUtils.recordNoticeShown(context);
    }
}

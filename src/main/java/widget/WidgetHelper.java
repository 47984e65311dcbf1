package widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import app.prefs.PreferenceUtils;

/**
 * Whether the user pinned a widget through the app (AddWidgetBroadcastReceiver records each pin)
 * that is still on the home screen.
 */
public class WidgetHelper {
    public static final String KEY_PINNED_WIDGET = "pinned_widget_provider";

    public static boolean hasAddedWidget(Context context, AppWidgetManager manager) {
        String provider = PreferenceUtils.getString(context, KEY_PINNED_WIDGET);
        if (manager == null || provider == null || provider.isEmpty()) {
            return false;
        }
        int[] ids = manager.getAppWidgetIds(ComponentName.unflattenFromString(provider));
        return ids != null && ids.length > 0;
    }
}

package app.sysinfo;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.amber.lib.statistical.StatisticalManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * System helpers shared by the screens, widgets, services and start-up. The values it keeps
 * (installed version, notification counters, A/B group) live in the app's preference file,
 * under the keys the other classes read.
 */
public class SystemUtils {

    /** Installs that started at this version code or later are "new installs" (compliance rules). */
    private static final int NEW_INSTALL_VERSION_CODE = 152;
    private static final int VERSION_CODE_188 = 188;
    /** A CPU reading outside this range (degrees Celsius) is no usable temperature. */
    private static final float MIN_COMFORTABLE_TEMPERATURE = 20f;
    private static final float MAX_COMFORTABLE_TEMPERATURE = 90f;
    /** How long the screen must have been off before background refreshes run. */
    private static final long IDLE_MILLIS = 10 * DateUtils.MINUTE_IN_MILLIS;

    private static final String KEY_INSTALLED_VERSION = "installed_version_code";
    private static final String KEY_NOTIFY_SHOW_COUNT = "notify_show_count";
    private static final String KEY_AB_AD_BEFORE_SCAN = "ab_ad_before_scan";
    private static final String KEY_CPU_COOLER = "cpu_cooler_enabled";
    private static final String KEY_USER_TYPE_REPORTED = "user_type_reported";

    private static final String[] WIDGET_PHONE_STATUS = {"com.pririvo.mvp.model.PhoneStatusWidget"};
    private static final String[] WIDGET_STORAGE = {"com.pririvo.mvp.model.StorageUseWidget"};
    private static final String[] WIDGET_BOOST = {"com.pririvo.mvp.model.BoostUseWidget"};
    private static final String[] WIDGET_TEMPERATURE = {"com.pririvo.mvp.model.TemperatureUseWidget"};
    private static final String[] WIDGET_BATTERY = {"com.pririvo.mvp.model.BatteryUseWidget"};

    /** When (ms) the screen was last seen on, as onTimeTick records it. */
    private static long lastInteractiveTime = System.currentTimeMillis();

    /** The app's preference file, the one PreferenceUtils reads and writes. */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE);
    }

    // ---- PendingIntent flags ----

    /** Flags for a PendingIntent the system may fill in (e.g. the pin-widget callback). */
    public static int getPendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static int getPendingIntentFlagsImmutable() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    // ---- version and install ----

    private static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** The version code the app was first installed with; the current one until checkAppVersion stores it. */
    private static long getInstalledVersionCode(Context context) {
        return prefs(context).getLong(KEY_INSTALLED_VERSION, getVersionCode(context));
    }

    /** Stores the version code of the first run, once. */
    public static void checkAppVersion(Application app) {
        SharedPreferences prefs = prefs(app);
        if (!prefs.contains(KEY_INSTALLED_VERSION)) {
            prefs.edit().putLong(KEY_INSTALLED_VERSION, getVersionCode(app)).apply();
        }
    }

    public static boolean isNewInstallVersion(Context context) {
        return getInstalledVersionCode(context) >= NEW_INSTALL_VERSION_CODE;
    }

    public static boolean isVersion188OrLater(Context context) {
        return getInstalledVersionCode(context) >= VERSION_CODE_188;
    }

    /** "paid" for a buyer, "free" otherwise. No purchase is recorded in this build, so it is "free". */
    public static String getFlavor(Context context) {
        return "free";
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** First install time in ms, 0 if unknown. */
    public static long getFirstInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    /** Last update time in ms, 0 if unknown. */
    public static long getLastUpdateTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.lastUpdateTime;
    }

    /** Local midnight of the install day, in ms. */
    public static long getInstallDayStart(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getFirstInstallTime(context));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** True when the time (ms) is not today, e.g. a stored time from a past day or 0. */
    public static boolean isDayPassed(long timeMillis) {
        return !DateUtils.isToday(timeMillis);
    }

    // ---- start-up ----

    /** Reports once whether this is a new install (by the compliance version) or an older one. */
    public static void reportNewOrOldUser(Application app) {
        SharedPreferences prefs = prefs(app);
        if (prefs.getBoolean(KEY_USER_TYPE_REPORTED, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_USER_TYPE_REPORTED, true).apply();
        Map<String, String> params = new HashMap<>();
        params.put("type", isNewInstallVersion(app) ? "new" : "old");
        StatisticalManager.getInstance().sendAllEvent(app, false, "user_type", params);
    }

    /** Reports the A/B group this install was put in, once it has one. */
    public static void reportUserGroup(Application app) {
        SharedPreferences prefs = prefs(app);
        if (!prefs.contains(KEY_AB_AD_BEFORE_SCAN)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ad_before_scan", String.valueOf(prefs.getBoolean(KEY_AB_AD_BEFORE_SCAN, false)));
        StatisticalManager.getInstance().sendAllEvent(app, false, "user_group", params);
    }

    /** Puts the install at random in one of the A/B groups, once. */
    public static void assignAbTestGroups(Application app) {
        SharedPreferences prefs = prefs(app);
        if (!prefs.contains(KEY_AB_AD_BEFORE_SCAN)) {
            prefs.edit().putBoolean(KEY_AB_AD_BEFORE_SCAN, new Random().nextBoolean()).apply();
        }
    }

    /** The install-analysis A/B test: show the interstitial before the scan instead of after. */
    public static boolean shouldShowAdBeforeScan(Context context) {
        return prefs(context).getBoolean(KEY_AB_AD_BEFORE_SCAN, false);
    }

    /** The end of start-up: brings every home-screen widget up to date. */
    public static void finishInit(Context context) {
        updatePhoneStatusWidgets(context);
        updateStorageWidgets(context);
        updateBoostWidgets(context);
        updateTemperatureWidgets(context);
        updateBatteryWidgets(context);
    }

    // ---- notifications ----

    /** notification_all_switch, notification_toolbar_all_switch and notification_toolbar all on. */
    public static boolean isNotifyToolbarEnabled(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("notification_all_switch", true)
                && prefs.getBoolean("notification_toolbar_all_switch", true)
                && prefs.getBoolean("notification_toolbar", true);
    }

    /** The function reminders need both the all-notifications and the function switch on. */
    public static boolean shouldShowFunctionNotify(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("notification_all_switch", true)
                && prefs.getBoolean("notification_func_all_switch", true);
    }

    /** Counts a reminder shown; TopicManager divides the notice taps by it. */
    public static void incrementNotifyShowCount(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putLong(KEY_NOTIFY_SHOW_COUNT, prefs.getLong(KEY_NOTIFY_SHOW_COUNT, 0L) + 1).apply();
    }

    /** A popup may be shown while the screen is on and not locked. */
    public static boolean isReadyForPopup(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        android.app.KeyguardManager keyguardManager =
                (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return powerManager != null && powerManager.isInteractive()
                && (keyguardManager == null || !keyguardManager.isKeyguardLocked());
    }

    /** Sources of notifications and popups: "from_notification_*" and "pop_from_*". */
    public static boolean isFromNotificationSource(String source) {
        return source != null && (source.startsWith("from_notification_") || source.startsWith("pop_from_"));
    }

    /**
     * When set, the CPU cooler and battery cards are left out of the result page and the charging
     * popup. Nothing in this build sets it, so the full tool set is shown.
     */
    public static boolean isCpuCoolerEnabled(Context context) {
        return prefs(context).getBoolean(KEY_CPU_COOLER, false);
    }

    /** Called on every time tick: remembers when the screen was last seen on. */
    public static void onTimeTick(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isInteractive()) {
            lastInteractiveTime = System.currentTimeMillis();
        }
    }

    /** True once the screen has been off for at least 10 minutes (as the time ticks saw it). */
    public static boolean isIdleLongEnough() {
        return System.currentTimeMillis() - lastInteractiveTime >= IDLE_MILLIS;
    }

    public static void sendFeedbackEmail(Context context, float rating, boolean fromRating) {
        if (context == null) {
            return;
        }
        PackageInfo info = getPackageInfo(context);
        String appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        StringBuilder body = new StringBuilder();
        body.append("\n\n\n----\n")
                .append("App: ").append(appName).append(' ')
                .append(info == null ? "" : info.versionName).append('\n')
                .append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
                .append("Android: ").append(Build.VERSION.RELEASE).append('\n');
        if (fromRating) {
            body.append("Rating: ").append(rating).append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, appName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException e) {
            // No e-mail app.
        }
    }

    // ---- device state ----

    /** The CPU temperature in degrees Celsius from the first thermal zone that reads, 0 if none does. */
    public static float getCpuTemperature() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return 0f;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                String line = reader.readLine();
                if (line == null) {
                    continue;
                }
                float value = Float.parseFloat(line.trim());
                // Most kernels report millidegrees.
                if (value > 1000f) {
                    value /= 1000f;
                }
                if (value > 0f) {
                    return value;
                }
            } catch (IOException | NumberFormatException e) {
                // Try the next zone.
            }
        }
        return 0f;
    }

    /** Whether a reading is a usable temperature, so that it can be shown as a figure. */
    public static boolean isTemperatureComfortable(float temperature) {
        return temperature > MIN_COMFORTABLE_TEMPERATURE && temperature < MAX_COMFORTABLE_TEMPERATURE;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }

    /** Used memory as a fraction of the total, 0 when the total is unknown. */
    public static float getMemoryUsedRatio(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        if (info.totalMem <= 0) {
            return 0f;
        }
        return (float) (info.totalMem - info.availMem) / info.totalMem;
    }

    public static int getMemoryUsedPercent(Context context) {
        return Math.round(getMemoryUsedRatio(context) * 100);
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    /** Used, free and total memory as sizes, then the used percentage. */
    public static String[] getMemoryDisplayStrings(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return new String[]{
                Formatter.formatFileSize(context, info.totalMem - info.availMem),
                Formatter.formatFileSize(context, info.availMem),
                Formatter.formatFileSize(context, info.totalMem),
                getMemoryUsedPercent(context) + "%"
        };
    }

    /** Battery level in percent, -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            return -1;
        }
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // ---- widgets ----

    /** Whether any of this app's widget providers has a widget on the home screen. */
    public static boolean hasAnyWidget(Context context, AppWidgetManager manager) {
        if (manager == null) {
            return false;
        }
        List<AppWidgetProviderInfo> providers = manager.getInstalledProviders();
        if (providers == null) {
            return false;
        }
        for (AppWidgetProviderInfo provider : providers) {
            if (!context.getPackageName().equals(provider.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(provider.provider);
            if (ids != null && ids.length > 0) {
                return true;
            }
        }
        return false;
    }

    /** The widget guide is shown while no widget is on the home screen and the launcher can pin one. */
    public static boolean shouldShowWidgetGuide(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        return manager != null && manager.isRequestPinAppWidgetSupported() && !hasAnyWidget(context, manager);
    }

    private static void updateWidgets(Context context, String[] providers) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (String provider : providers) {
            ComponentName component = new ComponentName(context, provider);
            int[] ids = manager.getAppWidgetIds(component);
            if (ids == null || ids.length == 0) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setComponent(component);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    public static void updatePhoneStatusWidgets(Context context) {
        updateWidgets(context, WIDGET_PHONE_STATUS);
    }

    public static void updateStorageWidgets(Context context) {
        updateWidgets(context, WIDGET_STORAGE);
    }

    public static void updateBoostWidgets(Context context) {
        updateWidgets(context, WIDGET_BOOST);
    }

    public static void updateTemperatureWidgets(Context context) {
        updateWidgets(context, WIDGET_TEMPERATURE);
    }

    public static void updateBatteryWidgets(Context context) {
        updateWidgets(context, WIDGET_BATTERY);
    }

    // ---- views and text ----

    /** Draws a view (laid out, or measured at its own size if not yet) into a bitmap. */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getDrawableBitmap(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Shows text with the first occurrence of part in the given color (e.g. "#E85454"). */
    public static void highlightText(TextView textView, String text, String part, String color) {
        textView.setText(buildHighlight(text, part, color, false));
    }

    /** As highlightText, and the part in bold. */
    public static void highlightTextBold(TextView textView, String text, String part, String color) {
        textView.setText(buildHighlight(text, part, color, true));
    }

    private static CharSequence buildHighlight(String text, String part, String color, boolean bold) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            int end = start + part.length();
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** Whether the path names an image by its extension. */
    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp")
                || lower.endsWith(".heic");
    }
}

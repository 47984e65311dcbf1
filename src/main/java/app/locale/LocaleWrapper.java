package app.locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

import app.prefs.PreferenceUtils;

/**
 * Keeps the language the user picked for the app and applies it to contexts and activities.
 * The choice is stored as the language code of res/xml/app_language ("app_language"); 0 means
 * the system language.
 */
public class LocaleWrapper {

    /**
     * Language tags by language code. Code 1 is English, the language used when the system
     * language is one the app does not offer.
     */
    private static final String[] LANGUAGE_TAGS = {
            "", "en", "zh-CN", "zh-TW", "es", "pt", "ru", "ar", "hi", "fr",
            "de", "ja", "ko", "it", "tr", "in", "th", "vi", "ms", "pl",
            "nl", "uk", "ro", "cs", "el", "hu", "sv", "da", "fi", "nb"
    };

    public static int getLanguageIndex(Context context) {
        return PreferenceUtils.getInt(context, "app_language", 0);
    }

    public static boolean hasAppLocale(Context context) {
        int code = getLanguageIndex(context);
        return code > 0 && code < LANGUAGE_TAGS.length;
    }

    /**
     * The locale of the picked language, or null when the app follows the system.
     */
    public static Locale getAppLocale(Context context) {
        if (!hasAppLocale(context)) {
            return null;
        }
        return Locale.forLanguageTag(LANGUAGE_TAGS[getLanguageIndex(context)]);
    }

    /**
     * The locale the app's texts are shown in.
     */
    public static Locale getLocale(Context context) {
        Locale locale = getAppLocale(context);
        if (locale == null) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        return locale;
    }

    /**
     * Returns a context whose resources use the picked language; the base context itself when
     * the app follows the system.
     */
    public static Context wrap(Context base) {
        Locale locale = getAppLocale(base);
        if (locale == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocales(new LocaleList(locale));
        return base.createConfigurationContext(config);
    }

    /**
     * Stores the language code and applies its language to the context at once.
     */
    public static void apply(Context context, int code) {
        PreferenceUtils.putInt(context, "app_language", code);
        Locale locale = getAppLocale(context);
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        applyLocale(context, locale);
    }

    public static void apply(Activity activity) {
        Locale locale = getAppLocale(activity);
        if (locale != null) {
            applyLocale(activity, locale);
        }
    }

    /**
     * Sets the locale on the context's resources and on the application's.
     */
    public static void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            updateResources(appContext.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocales(new LocaleList(locale));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

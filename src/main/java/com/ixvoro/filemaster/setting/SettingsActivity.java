/*
 * Hosts the settings fragment and offers static getters and setters for three boolean file-list
 * settings stored through PreferenceUtils. All of them except isShowHiddenFiles take their context
 * from GlobalConfig, so they can be called from code that holds no context, but only after that
 * global context has been set. Setting clicks are logged as a Firebase event.
 */
package com.ixvoro.filemaster.setting;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.root.clean.boost.explorer.filemanager.R;

import app.prefs.PreferenceUtils;
import settings.SettingsFragment;

/**
 * Settings page: hosts SettingsFragment and keeps the file-list settings it switches.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * These preference keys are shared by each getter and its setter; renaming one orphans values
     * already saved under the old key.
     */
    private static final String KEY_SHOW_HIDDEN_FILES = "show_hidden_files";
    private static final String KEY_SHOW_RECENT_MEDIA = "show_recent_media";
    private static final String KEY_SHOW_RECENT_HINT = "show_recent_hint";

    /**
     * The fragment is added only on a first start; after recreation the fragment manager restores
     * it, and replacing it again would throw away that restored instance.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static int getThemeColor(@NonNull Context context) {
        return ContextCompat.getColor(context, R.color.theme_color);
    }

    /**
     * Hidden files stay off until the user switches them on, because the default is false.
     */
    public static boolean isShowHiddenFiles(@NonNull Context context) {
        return PreferenceUtils.getBoolean(context, KEY_SHOW_HIDDEN_FILES, false);
    }

    public static void setShowHiddenFiles(boolean show) {
        PreferenceUtils.putBoolean(context(), KEY_SHOW_HIDDEN_FILES, show);
    }

    /**
     * Recent media and the recent hint both default to true, so they show until they are turned
     * off.
     */
    public static boolean isShowRecentMedia() {
        return PreferenceUtils.getBoolean(context(), KEY_SHOW_RECENT_MEDIA, true);
    }

    public static void setShowRecentMedia(boolean show) {
        PreferenceUtils.putBoolean(context(), KEY_SHOW_RECENT_MEDIA, show);
    }

    public static boolean shouldShowRecentHint() {
        return PreferenceUtils.getBoolean(context(), KEY_SHOW_RECENT_HINT, true);
    }

    public static void setShowRecentHint(boolean show) {
        PreferenceUtils.putBoolean(context(), KEY_SHOW_RECENT_HINT, show);
    }

    public static void logSettingClick(@NonNull String item) {
        FirebaseEvent.getInstance().logEvent("settings_click", item);
    }

    /**
     * Every setter and every context-less getter goes through here, so all of them read and write
     * the same preference store.
     */
    private static Context context() {
        return GlobalConfig.getInstance().getGlobalContext();
    }
}

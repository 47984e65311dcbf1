package utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.amber.lib.config.GlobalConfig;

public class PackageIconUtils {

    /**
     * The icon of the package's application, or null when the package info has none.
     */
    public static Drawable getIcon(PackageInfo packageInfo) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null || packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        return packageInfo.applicationInfo.loadIcon(context.getPackageManager());
    }
}

/*
 * Read-only holder for one whitelisted app; for a package that is no longer installed, the
 * presenter passes the package name as the label and a null icon.
 */
package whitelist;

import android.graphics.drawable.Drawable;

/**
 * An app on the clean whitelist.
 */
public class AppInfo2 {
    private final String packageName;
    private final String name;
    private final Drawable icon;

    public AppInfo2(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}

package model;

import android.graphics.drawable.Drawable;

/**
 * One user app offered for boost, battery saver or CPU cooler. An app on the running-task
 * whitelist is locked: it is never checked and sorts after the others.
 */
public class CleanTaskItem {
    private final Drawable icon;
    private final String name;
    private final String packageName;
    private boolean checked;
    private boolean inWhitelist;
    private boolean marked;

    public CleanTaskItem(Drawable icon, String name, String packageName) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getAppName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The security pre-scan's names for a checked app. */
    public boolean isSelected() {
        return checked;
    }

    public boolean isScanned() {
        return checked;
    }

    public void setInWhitelist(boolean inWhitelist) {
        this.inWhitelist = inWhitelist;
    }

    public boolean isLocked() {
        return inWhitelist;
    }

    /**
     * The first locked item of the sorted list, where the whitelisted group begins.
     */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Unlocked apps first (0), whitelisted ones after them (1).
     */
    public int getSortOrder() {
        return inWhitelist ? 1 : 0;
    }
}

// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): a running user
// app that MemoryManager or BatteryManager can stop.
package com.amber.lib.systemcleaner.module.memory.bean;

import android.graphics.drawable.Drawable;

public class AppClearInfo {
    private final String packageName;
    private final CharSequence label;
    private final Drawable icon;
    private final long memoryKb;

    public AppClearInfo(String packageName, CharSequence label, Drawable icon, long memoryKb) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.memoryKb = memoryKb;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getLabel() {
        return label;
    }

    /** Memory its processes hold (total PSS), in kB. */
    public long getMemoryKb() {
        return memoryKb;
    }

    /** The app's icon. */
    public Drawable f() {
        return icon;
    }
}

// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): one group of junk
// found by JunkManager, either an app's cache folders or one kind of junk file.
package com.amber.lib.systemcleaner.module.cache;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppJunk {
    private final CharSequence name;
    private final Drawable icon;
    /** Cache folders keep themselves and lose their contents; other entries go as a whole. */
    final boolean keepRoots;
    final List<File> files = new ArrayList<>();
    long size;
    private Boolean scanning;

    AppJunk(CharSequence name, Drawable icon, boolean keepRoots) {
        this.name = name;
        this.icon = icon;
        this.keepRoots = keepRoots;
    }

    public Drawable c() {
        return icon;
    }

    public CharSequence d() {
        return name;
    }

    /** Size in bytes. */
    public long f() {
        return size;
    }

    /** Whether the group is being worked on; null until a listener has set it. */
    public Boolean j() {
        return scanning;
    }

    public void v(boolean scanning) {
        this.scanning = scanning;
    }
}

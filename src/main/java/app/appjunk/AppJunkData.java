/*
 * Groups the cache entries of one app under its package name and label; AppJunkTask fills the list
 * after construction.
 */
package app.appjunk;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache entries found for one installed app.
 */
public class AppJunkData {
    private final String packageName;
    private final String name;
    /**
     * getEntries returns this list itself, so callers add entries to it in place.
     */
    private final List<AppJunkEntry> entries = new ArrayList<>();

    public AppJunkData(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public List<AppJunkEntry> getEntries() {
        return entries;
    }
}

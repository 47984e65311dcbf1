/*
 * Contract the presenter uses to start and stop a junk scan, read its grouped results and collect
 * checked paths.
 */
package app.cleaner;

import java.util.List;
import java.util.Set;

import app.cache.AppCacheList;
import app.cache.CacheItem;

public interface JunkScanner {
    void stop();

    boolean hasJunk();

    List<AppCacheList> getCaches();

    void addZeroItem(CacheItem item);

    Set<String> getSelectedPaths();

    void start();
}

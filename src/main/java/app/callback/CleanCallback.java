package app.callback;

import app.cache.AppCacheList;
import app.cache.CacheItem;

/**
 * What the junk scanner reports to its presenter.
 */
public interface CleanCallback {
    void onItemSelected(AppCacheList list, CacheItem item);

    void onFinish();

    void onScanError(int code, Throwable error);
}

/*
 * Callbacks for a click on a list row by position, and a long press on a cache item of its group.
 */
package listener;

import android.view.View;

import app.cache.AppCacheList;
import app.cache.CacheItem;

public interface ItemListener {
    void onGroupClick(View view, int position, int groupPosition, int childPosition);

    void onItemLongClick(AppCacheList group, CacheItem item);
}

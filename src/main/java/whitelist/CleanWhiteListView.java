/*
 * Receives the loaded whitelist entries on the main thread and exposes its list view.
 */
package whitelist;

import android.view.View;

import java.util.List;

public interface CleanWhiteListView {
    View getRecyclerView();

    void onAppsLoaded(List<AppInfo2> apps);
}

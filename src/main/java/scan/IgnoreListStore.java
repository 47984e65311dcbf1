package scan;

import android.content.Context;

import java.util.Set;

import r3.WhiteListStore;

/**
 * The cloud scan's name for the antivirus whitelist: the same store WhiteListActivity edits.
 */
public class IgnoreListStore extends WhiteListStore {

    public static Set<String> getIgnoredPackages(Context context) {
        return loadWhiteList(context);
    }
}

package app.usage;

import android.content.Context;

/** Keeps what the rating prompt needs: whether a result page was shown and whether the user rated. */
public class AppUsageTracker {

    private static final AppUsageTracker INSTANCE = new AppUsageTracker();

    private volatile boolean resultShown;

    public static AppUsageTracker getInstance() {
        return INSTANCE;
    }

    public void setResultShown(boolean shown) {
        resultShown = shown;
    }

    public boolean hasRated(Context context) {
        return context.getSharedPreferences("file_master_preferences", Context.MODE_PRIVATE)
                .getBoolean("has_rated", false);
    }
}

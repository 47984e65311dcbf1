/*
 * Stores the whitelisted package names as one string set in a private preferences file, with
 * static helpers that other code can call without a presenter. Each change reads a fresh copy of
 * the set, edits it and writes the whole set back asynchronously with apply. loadApps turns the
 * stored names into AppInfo2 entries on a new thread and posts the list to the view on the main
 * thread.
 */
package whitelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The clean whitelist: packages whose junk the scan leaves out, kept in SharedPreferences.
 */
public class CleanWhiteListPresenter {
    private static final String PREFS = "clean_whitelist";
    private static final String KEY = "packages";

    private final Context context;
    private final CleanWhiteListView view;

    public CleanWhiteListPresenter(Context context, CleanWhiteListView view) {
        // Keeps the application context, so the background thread holds that rather than the
        // caller's context.
        this.context = context.getApplicationContext();
        this.view = view;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Set<String> getPackages(Context context) {
        // Copies the stored set, since the set returned by getStringSet must not be modified;
        // callers may then edit the copy freely.
        return new HashSet<>(prefs(context).getStringSet(KEY, new HashSet<String>()));
    }

    private static void savePackages(Context context, Set<String> packages) {
        prefs(context).edit().putStringSet(KEY, packages).apply();
    }

    public static void addPackage(Context context, String packageName) {
        Set<String> packages = getPackages(context);
        // Adding a package that is already present leaves the set unchanged, so duplicates never
        // occur.
        packages.add(packageName);
        savePackages(context, packages);
    }

    /**
     * Reads the entries off the main thread and hands them to the view on the main thread.
     */
    public void loadApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo2> apps = new ArrayList<>();
                PackageManager pm = context.getPackageManager();
                for (String pkg : getPackages(context)) {
                    try {
                        ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                        apps.add(new AppInfo2(pkg, String.valueOf(pm.getApplicationLabel(info)), pm.getApplicationIcon(info)));
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that is no longer installed stays listed, labelled by its own
                        // name and shown without an icon.
                        apps.add(new AppInfo2(pkg, pkg, null));
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.onAppsLoaded(apps);
                    }
                });
            }
        }).start();
    }

    public void removeApp(AppInfo2 app) {
        Set<String> packages = getPackages(context);
        packages.remove(app.getPackageName());
        savePackages(context, packages);
    }

    public void removeAll() {
        savePackages(context, new HashSet<String>());
    }
}

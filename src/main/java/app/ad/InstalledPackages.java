/*
 * Caches the installed-package list for up to ten minutes and derives package-name lists from it,
 * with cache reads and writes guarded by one lock. The singleton is built when the class loads,
 * and that calls context.getPackageManager(), so AdSdk.getContext() must already return a context
 * by then.
 */
package app.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sdk.api.AdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用列表，查询结果缓存10分钟
 */
public class InstalledPackages {
    private static InstalledPackages instance = new InstalledPackages();
    private Context context = AdSdk.getContext();
    private java.util.List<android.content.pm.PackageInfo> installedPackages;
    private PackageManager packageManager = context.getPackageManager();
    private Object lock = new Object();
    /**
     * Time of the last refresh; once more than 600000 ms have passed since it, the next query
     * reloads.
     */
    private long lastQueryTime;

    public static synchronized InstalledPackages getInstance() {
        return instance;
    }

    private boolean isNonSystemApp(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }


    /**
     * The flags only matter on a refresh, so within the window a list fetched with other flags is
     * returned. Any failure is swallowed and the previous cached list, possibly null, is returned.
     * Callers receive the shared cached list itself.
     */
    public List<PackageInfo> getInstalledPackages(int flags) {
        try {
            synchronized (lock) {
                if (installedPackages == null
                        || System.currentTimeMillis() - lastQueryTime > 600000L) {
                    installedPackages = packageManager.getInstalledPackages(flags);
                    lastQueryTime = System.currentTimeMillis();
                }
            }
        } catch (Throwable t) {
        }
        return installedPackages;
    }

    /**
     * Keeps packages with neither the system nor the updated-system flag unless includeSystemApp
     * is set. Returns an empty list when nothing is cached and null if anything throws, for
     * example on a null applicationInfo.
     */
    public List<String> getPackageNames(boolean includeSystemApp) {
        try {
            List<android.content.pm.PackageInfo> list = getInstalledPackages(0);
            synchronized (lock) {
                List<String> names = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (android.content.pm.PackageInfo packageInfo : list) {
                        if (includeSystemApp || isNonSystemApp(packageInfo.applicationInfo)) {
                            names.add(packageInfo.packageName);
                        }
                    }
                }
                return names;
            }
        } catch (Throwable t) {

        }
        return null;
    }
}

/*
 * Queries PackageManager for installed packages and turns the non-system ones into CleanTaskItem
 * entries or into a count. Two static lists, filled once in the static block, hold exact package
 * names and name fragments. getFilteredApps and countUserPackages use them to drop further
 * packages, while getUserApps ignores them. Every path drops the running app itself and any
 * package whose flags mark it system or persistent. The filtered list and the count also drop
 * stopped packages. The public methods return an empty list or zero when PackageManager cannot be
 * reached.
 */
package app.cpu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import model.CleanTaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取已经安装的app信息
 */
public class InstalledAppLister {
    /**
     * 系统包名
     */
    private static final List<String> systemPackages = new ArrayList<>();
    /**
     * 系统包名包含的关键字
     */
    private static final List<String> systemKeywords = new ArrayList<String>();
    
    static {
        // Exact names are compared through List.contains, so a package is dropped only on a full,
        // case-sensitive match.
        systemPackages.add("android");
        systemPackages.add("com.google.android.gsf");
        systemPackages.add("com.google.android.gsf.login");
        systemPackages.add("com.android.systemui");
        systemPackages.add("com.google.android.packageinstaller");
        systemPackages.add("com.android.settings");
        systemPackages.add("com.google.android.gms");
        
        // Fragments are matched with String.contains anywhere in the package name, so "time" drops
        // any package whose name merely contains that substring, such as one ending in ".timer".
        systemKeywords.add("input");
        systemKeywords.add("time");
        systemKeywords.add("clock");
        systemKeywords.add("provider");
        systemKeywords.add("system");
        systemKeywords.add("launcher");
        systemKeywords.add("package");
        
    }
    
    /**
     * 统计已安装的包，其中不包含指定出现的包名、不包含指定的关键字、
     * 已停止的包、常驻的包、系统包
     * @param c 应用上下文
     * @param excludePackages 出现该集合内的包名，将不会被包含在统计内
     * @param excludeWords excludePackages和excludeWords 用于过滤系统包
     * @return 所有第三方应用包统计数目
     */
    private static int countMatchingPackages(Context c, List<String> excludePackages, List<String> excludeWords) {
        // Nothing here catches exceptions; countUserPackages catches them and turns them into a
        // zero.
        PackageManager pm = c.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        int counted = 0;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            
            
            boolean ignore;
            
            // get the flags for the app
            int flags = p.applicationInfo.flags;
            // does flags say the app is a system app?
            boolean systemFlag = ((flags & ApplicationInfo.FLAG_SYSTEM) > 0);
            // does flags say the app is persistent?
            boolean persistentFlag = ((flags & ApplicationInfo.FLAG_PERSISTENT) > 0);
            // does flags say the app is stopped?
            boolean stoppedFlag = ((flags & ApplicationInfo.FLAG_STOPPED) > 0);
            
            // The flags exclude a package before any name check. For example, a package with
            // FLAG_STOPPED set but not FLAG_SYSTEM still gets ignore = true.
            ignore = systemFlag || persistentFlag || stoppedFlag;
            
            // The keyword scan runs only when the flags have not already excluded the package. A
            // null or empty list skips it, and the first matching word ends the loop.
            if (!ignore && excludeWords != null && excludeWords.size() != 0) {
                for (String word : excludeWords) {
                    if (p.packageName.contains(word)) {
                        ignore = true;
                        break;
                    }
                }
            }
            
            // A null exclusion list excludes nothing, and the caller's own package is never
            // counted. For example, three user packages, one containing "launcher" and one equal
            // to this app, count as 1.
            if (!ignore &&
                    (excludePackages == null || !excludePackages.contains(p.packageName)) &&
                    !c.getPackageName().equals(p.packageName)) {
                counted++;
            }
        }
        return counted;
    }
    
    /**
     * 从已安装的包信息中获取非系统应用,返回其相关信息
     * @param context 上下文
     * @return 所有非系统应用包列表
     */
    private static List<CleanTaskItem> loadUserApps(Context context) {
        long timeMillis = System.currentTimeMillis();
        List<CleanTaskItem> cleanTaskItems = new ArrayList<>();
        PackageManager pm = null;
        List<PackageInfo> packages = new ArrayList<>();
        // If getPackageManager or getInstalledPackages throws, pm stays null or packages stays
        // empty, and the guard below returns the empty list.
        try {
            pm = context.getPackageManager();
            packages = pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pm == null || packages == null || packages.size() == 0) {
            return cleanTaskItems;
        }
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            // Null entries are skipped rather than allowed to throw further down.
            if (p == null) {
                continue;
            }
            ApplicationInfo applicationInfo = p.applicationInfo;
            // get the flags for the app
            int flags = applicationInfo.flags;
            // does flags say the app is a system app?
            boolean systemFlag = ((flags & ApplicationInfo.FLAG_SYSTEM) > 0);
            // does flags say the app is persistent?
            boolean persistentFlag = ((flags & ApplicationInfo.FLAG_PERSISTENT) > 0);

            // Unlike the filtered variant, this keeps stopped packages and consults neither
            // exclusion list.
            boolean ignore = systemFlag || persistentFlag;

            // The icon and label are loaded straight from this PackageInfo's ApplicationInfo, with
            // no second lookup by name.
            if (!ignore && !context.getPackageName().equals(applicationInfo.packageName)) {
                Drawable drawable = applicationInfo.loadIcon(pm);
                String appName = applicationInfo.loadLabel(pm).toString();
                CleanTaskItem item = new CleanTaskItem(drawable, appName, applicationInfo.packageName);
                cleanTaskItems.add(item);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getFromInstalledPackages: 耗时").append(System.currentTimeMillis() - timeMillis);
        sb.append("task个数").append(cleanTaskItems.size());
        return cleanTaskItems;
    }
    
    /**
     * 从已安装的包信息中获取非系统应用,返回其相关信息
     * @param context 上下文
     * @param excludedPackages 需要排除在外的包名单。
     * @param excludedWord 根据包名包含的关键字过滤
     * @return 所有非系统应用包列表
     */
    private static List<CleanTaskItem> loadFilteredApps(Context context, List<String> excludedPackages, List<String> excludedWord) {
        long timeMillis = System.currentTimeMillis();
        List<CleanTaskItem> cleanTaskItems = new ArrayList<>();
        PackageManager pm = null;
        List<PackageInfo> packages = new ArrayList<>();
        try {
            pm = context.getPackageManager();
            packages = pm.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pm == null || packages == null || packages.size() == 0) {
            return cleanTaskItems;
        }
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            
            boolean ignore;
            
            // get the flags for the app
            int flags = p.applicationInfo.flags;
            // does flags say the app is a system app? 是否是系统应用
            boolean systemFlag = ((flags & ApplicationInfo.FLAG_SYSTEM) > 0);
            // does flags say the app is persistent? 是否常驻
            boolean persistentFlag = ((flags & ApplicationInfo.FLAG_PERSISTENT) > 0);
            // does flags say the app is stopped? 是否已停止
            boolean stoppedFlag = ((flags & ApplicationInfo.FLAG_STOPPED) > 0);
            
            // Same exclusion rules as countMatchingPackages, so the size of this list matches that
            // count for the same inputs.
            ignore = systemFlag || persistentFlag || stoppedFlag;
            
            if (!ignore && excludedWord != null && excludedWord.size() != 0) {
                for (String word : excludedWord) {
                    if (p.packageName.contains(word)) {
                        ignore = true;
                        break;
                    }
                }
            }
            
            if (!ignore &&
                    (excludedPackages == null || !excludedPackages.contains(p.packageName)) &&
                    !context.getPackageName().equals(p.packageName)) {
            
                // ApplicationInfo is re-read by package name. If the package has disappeared since
                // the list was taken, NameNotFoundException is printed, that package is left out,
                // and the loop goes on.
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(p.packageName, 0);
                    Drawable drawable = applicationInfo.loadIcon(pm);
                    String appName = applicationInfo.loadLabel(pm).toString();
                    CleanTaskItem item = new CleanTaskItem(drawable, appName, p.packageName);
                    cleanTaskItems.add(item);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return cleanTaskItems;
    }
    
    /**
     * 获取所有非系统包的信息
     * @param context 上下文
     * @return 所有非系统应用包列表
     */
    public static List<CleanTaskItem> getUserApps(Context context) {
        // Returns every non-system, non-persistent package except this app, stopped ones included.
        return loadUserApps(context);
    }
    
    /**
     * 按系统包名和关键字过滤后的应用列表
     * @param context 上下文
     * @return 所有非系统应用包列表
     */
    public static List<CleanTaskItem> getFilteredApps(Context context) {
        // Passing the static lists drops packages named exactly in systemPackages or containing
        // any systemKeywords fragment.
        return loadFilteredApps(context,systemPackages,systemKeywords);
    }
    
    /**
     * 获取非系统包的数目
     * @param c 上下文
     * @return 所有非系统包的数目
     */
    public static int countUserPackages(Context c) {
        int count = 0;
        
        try {
            // Any exception while counting leaves count at 0, which looks the same as having no
            // user packages.
            count = InstalledAppLister.countMatchingPackages(c, InstalledAppLister.systemPackages, InstalledAppLister.systemKeywords);
        } catch (Exception e) {
        
            e.printStackTrace();
        }
        
        return count;
    }
}

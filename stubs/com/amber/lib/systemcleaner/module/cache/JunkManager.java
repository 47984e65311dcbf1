// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): scans the
// device's files for junk (app cache folders under this app's cache dirs and under external
// storage's Android/data/<package>/cache, .tmp and .log files, empty folders, APK files) and
// deletes the groups it is handed. Work runs on a worker thread; listeners hear on the main looper.
package com.amber.lib.systemcleaner.module.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.amber.lib.systemcleaner.interf.IDataResult;
import com.amber.lib.systemcleaner.listener.IExecListener;
import com.amber.lib.systemcleaner.listener.IScanListener;
import com.amber.lib.systemcleaner.time.TimeController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class JunkManager {
    private static final int MAX_DEPTH = 12;
    private static JunkManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private JunkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JunkManager l(Context context) {
        if (instance == null) {
            instance = new JunkManager(context);
        }
        return instance;
    }

    public void i(Context context, IScanListener<AppJunk, Long> listener, IDataResult<List<AppJunk>> result,
                  TimeController controller) {
        new Thread(() -> {
            long startedAt = System.nanoTime();
            if (result != null) {
                main.post(() -> result.a(context));
            }
            if (listener != null) {
                main.post(() -> listener.e(context));
            }
            List<AppJunk> found;
            try {
                found = collect();
            } catch (RuntimeException e) {
                if (result != null) {
                    main.post(() -> result.c(context, -1, String.valueOf(e)));
                }
                return;
            }
            int total = found.size();
            long scanned = 0;
            for (int k = 0; k < total; k++) {
                AppJunk junk = found.get(k);
                int index = k;
                long before = scanned;
                scanned += junk.size;
                long after = scanned;
                if (listener != null) {
                    main.post(() -> listener.h(context, total, index, index * 100 / total, before, junk));
                }
                if (controller != null) {
                    controller.pause(index);
                }
                if (listener != null) {
                    main.post(() -> listener.f(context, total, index + 1, (index + 1) * 100 / total,
                            junk.size, after, junk));
                }
            }
            if (controller != null) {
                controller.finish(startedAt);
            }
            long totalSize = scanned;
            if (listener != null) {
                main.post(() -> listener.c(context, total, totalSize, found));
            }
            if (result != null) {
                main.post(() -> result.b(context, found));
            }
        }, "junk-scan").start();
    }

    public void h(Context context, List<AppJunk> list, IExecListener<AppJunk, Long> listener,
                  TimeController controller) {
        List<AppJunk> work = new ArrayList<>(list);
        new Thread(() -> {
            long startedAt = System.nanoTime();
            long total = 0;
            for (AppJunk junk : work) {
                total += junk.size;
            }
            long cleaned = 0;
            int count = work.size();
            for (int k = 0; k < count; k++) {
                AppJunk junk = work.get(k);
                long freed = 0;
                for (File file : junk.files) {
                    // A folder listed on its own (an empty folder) was measured by its own size.
                    long folder = !junk.keepRoots && file.isDirectory() ? file.length() : 0;
                    freed += delete(file, junk.keepRoots);
                    if (folder > 0 && !file.exists()) {
                        freed += folder;
                    }
                }
                cleaned += freed;
                int index = k;
                long item = freed;
                long done = cleaned;
                long remain = Math.max(0, total - cleaned);
                if (listener != null) {
                    main.post(() -> listener.g(context, count, index + 1, (index + 1) * 100 / count,
                            item, done, remain, junk));
                }
                if (controller != null) {
                    controller.pause(index);
                }
            }
            if (controller != null) {
                controller.finish(startedAt);
            }
            long totalSize = total;
            long done = cleaned;
            long remain = Math.max(0, total - cleaned);
            if (listener != null) {
                main.post(() -> {
                    listener.d(context, totalSize, done, remain);
                    listener.b(context, totalSize, done);
                    listener.a(context);
                });
            }
        }, "junk-clean").start();
    }

    /** App cache groups first (one per package), then one group per kind of junk file. */
    private List<AppJunk> collect() {
        Map<String, Set<File>> caches = new LinkedHashMap<>();
        addCache(caches, context.getPackageName(), context.getCacheDir());
        File[] externalCaches = context.getExternalCacheDirs();
        if (externalCaches != null) {
            for (File dir : externalCaches) {
                addCache(caches, context.getPackageName(), dir);
            }
        }
        File storage = Environment.getExternalStorageDirectory();
        File[] dataDirs = storage == null ? null : new File(storage, "Android/data").listFiles();
        if (dataDirs != null) {
            for (File dir : dataDirs) {
                addCache(caches, dir.getName(), new File(dir, "cache"));
            }
        }

        List<AppJunk> groups = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (Map.Entry<String, Set<File>> entry : caches.entrySet()) {
            AppJunk junk = new AppJunk(label(pm, entry.getKey()), icon(pm, entry.getKey()), true);
            for (File dir : entry.getValue()) {
                junk.files.add(dir);
                junk.size += sizeOf(dir);
            }
            if (junk.size > 0) {
                groups.add(junk);
            }
        }

        Drawable fileIcon = context.getDrawable(android.R.drawable.ic_menu_delete);
        AppJunk tmp = new AppJunk("Temp files", fileIcon, false);
        AppJunk log = new AppJunk("Log files", fileIcon, false);
        AppJunk empty = new AppJunk("Empty folders", fileIcon, false);
        AppJunk apk = new AppJunk("APK files", context.getDrawable(android.R.drawable.sym_def_app_icon), false);
        if (storage != null && storage.isDirectory()) {
            walk(storage, 0, tmp, log, empty, apk);
        }
        for (AppJunk junk : new AppJunk[]{tmp, log, empty, apk}) {
            if (!junk.files.isEmpty()) {
                groups.add(junk);
            }
        }
        return groups;
    }

    private static void addCache(Map<String, Set<File>> caches, String pkg, File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File canonical = canonical(dir);
        for (Set<File> dirs : caches.values()) {
            if (dirs.contains(canonical)) {
                return;
            }
        }
        Set<File> dirs = caches.get(pkg);
        if (dirs == null) {
            dirs = new LinkedHashSet<>();
            caches.put(pkg, dirs);
        }
        dirs.add(canonical);
    }

    /** Storage's Android folder is left out: the app caches in it are their own groups. */
    private void walk(File dir, int depth, AppJunk tmp, AppJunk log, AppJunk empty, AppJunk apk) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Top-level folders (Download, DCIM, ...) are kept even when empty.
        if (children.length == 0 && depth >= 2) {
            empty.files.add(dir);
            empty.size += dir.length();
            return;
        }
        if (depth >= MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (depth == 0 && child.getName().equals("Android")) {
                    continue;
                }
                walk(child, depth + 1, tmp, log, empty, apk);
                continue;
            }
            String name = child.getName().toLowerCase(Locale.US);
            AppJunk group = name.endsWith(".tmp") ? tmp
                    : name.endsWith(".log") ? log
                    : name.endsWith(".apk") ? apk : null;
            if (group != null) {
                group.files.add(child);
                group.size += child.length();
            }
        }
    }

    /** Bytes of the files under file. */
    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes file (only its contents when keepRoot) and returns the bytes of files that went. */
    private static long delete(File file, boolean keepRoot) {
        if (file.isDirectory()) {
            long freed = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    freed += delete(child, false);
                }
            }
            if (!keepRoot) {
                file.delete();
            }
            return freed;
        }
        long length = file.length();
        return file.delete() ? length : 0;
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    private CharSequence label(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    private Drawable icon(PackageManager pm, String pkg) {
        try {
            return pm.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }
}

// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): lists the running
// user apps (ActivityManager's running processes, PackageManager's app info) with the memory their
// processes hold, and stops the chosen ones (ActivityManager.killBackgroundProcesses). Sizes are in
// kB. Work runs on a worker thread; listeners hear on the main looper.
package com.amber.lib.systemcleaner.module.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.amber.lib.systemcleaner.interf.IDataResult;
import com.amber.lib.systemcleaner.listener.IExecListener;
import com.amber.lib.systemcleaner.listener.IScanListener;
import com.amber.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.amber.lib.systemcleaner.time.TimeController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryManager {
    private static final String FUNCTION = "memory_boost";
    private static final long COOL_DOWN_MILLIS = 3 * 60 * 1000L;
    private static MemoryManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Told how far a memory optimisation has got. */
    public interface OptListener {
        void e(int progress);
    }

    private MemoryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MemoryManager p(Context context) {
        if (instance == null) {
            instance = new MemoryManager(context);
        }
        return instance;
    }

    /**
     * Answers the share of memory that is free, in percent; 100 while a boost done within the
     * cool-down still holds.
     */
    public void a(Context context, IDataResult<Integer> result) {
        main.post(() -> {
            result.a(context);
            if (TimeController.inCoolDown(this.context, FUNCTION, COOL_DOWN_MILLIS)) {
                result.b(context, 100);
                return;
            }
            ActivityManager.MemoryInfo info = memoryInfo();
            if (info.totalMem <= 0) {
                result.c(context, -1, "no memory info");
                return;
            }
            result.b(context, (int) (info.availMem * 100 / info.totalMem));
        });
    }

    public void i(Context context, IScanListener<AppClearInfo, Long> listener,
                  IDataResult<List<AppClearInfo>> result, TimeController controller) {
        new Thread(() -> {
            long startedAt = System.nanoTime();
            if (result != null) {
                main.post(() -> result.a(context));
            }
            if (listener != null) {
                main.post(() -> listener.e(context));
            }
            List<AppClearInfo> apps = runningApps();
            int total = apps.size();
            long scanned = 0;
            for (int k = 0; k < total; k++) {
                AppClearInfo app = apps.get(k);
                int index = k;
                long before = scanned;
                scanned += app.getMemoryKb();
                long after = scanned;
                if (listener != null) {
                    main.post(() -> listener.h(context, total, index, index * 100 / total, before, app));
                }
                if (controller != null) {
                    controller.pause(index);
                }
                if (listener != null) {
                    main.post(() -> listener.f(context, total, index + 1, (index + 1) * 100 / total,
                            app.getMemoryKb(), after, app));
                }
            }
            if (controller != null) {
                controller.finish(startedAt);
            }
            long totalKb = scanned;
            if (listener != null) {
                main.post(() -> listener.c(context, total, totalKb, apps));
            }
            if (result != null) {
                main.post(() -> result.b(context, apps));
            }
        }, "memory-scan").start();
    }

    /**
     * Stops the apps. The freed size is what their processes held, or the rise in free memory if
     * that is larger.
     */
    public void h(Context context, List<AppClearInfo> list, IExecListener<AppClearInfo, Long> listener,
                  TimeController controller) {
        List<AppClearInfo> apps = new ArrayList<>(list);
        new Thread(() -> {
            long startedAt = System.nanoTime();
            long availBefore = memoryInfo().availMem;
            long total = 0;
            for (AppClearInfo app : apps) {
                total += app.getMemoryKb();
            }
            long cleaned = 0;
            int count = apps.size();
            for (int k = 0; k < count; k++) {
                AppClearInfo app = apps.get(k);
                stop(app);
                cleaned += app.getMemoryKb();
                int index = k;
                long done = cleaned;
                long remain = Math.max(0, total - cleaned);
                if (listener != null) {
                    main.post(() -> listener.g(context, count, index + 1, (index + 1) * 100 / count,
                            app.getMemoryKb(), done, remain, app));
                }
                if (controller != null) {
                    controller.pause(index);
                }
            }
            if (controller != null) {
                controller.finish(startedAt);
            }
            long freed = Math.max(cleaned, (memoryInfo().availMem - availBefore) / 1024);
            TimeController.markDone(this.context, FUNCTION);
            long totalKb = total;
            long remain = Math.max(0, total - freed);
            if (listener != null) {
                main.post(() -> {
                    listener.d(context, totalKb, freed, remain);
                    listener.b(context, totalKb, freed);
                    listener.a(context);
                });
            }
        }, "memory-clean").start();
    }

    /** Running apps other than this one and the system's, one entry per package. */
    public List<AppClearInfo> runningApps() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, List<Integer>> pids = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList != null ? process.pkgList
                        : process.processName != null ? new String[]{process.processName.split(":")[0]}
                        : new String[0];
                for (String pkg : packages) {
                    if (pkg == null || pkg.equals(context.getPackageName())) {
                        continue;
                    }
                    List<Integer> list = pids.get(pkg);
                    if (list == null) {
                        list = new ArrayList<>();
                        pids.put(pkg, list);
                    }
                    list.add(process.pid);
                }
            }
        }
        List<AppClearInfo> apps = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> entry : pids.entrySet()) {
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            apps.add(new AppClearInfo(entry.getKey(), pm.getApplicationLabel(info),
                    pm.getApplicationIcon(info), memoryKb(am, entry.getValue())));
        }
        return apps;
    }

    public void stop(AppClearInfo app) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(app.getPackageName());
    }

    /** Total PSS of the processes in kB; 0 where the system gives no figures. */
    private static long memoryKb(ActivityManager am, List<Integer> pids) {
        int[] ids = new int[pids.size()];
        for (int k = 0; k < ids.length; k++) {
            ids[k] = pids.get(k);
        }
        Debug.MemoryInfo[] infos;
        try {
            infos = am.getProcessMemoryInfo(ids);
        } catch (RuntimeException e) {
            return 0;
        }
        long kb = 0;
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                if (info != null) {
                    kb += info.getTotalPss();
                }
            }
        }
        return kb;
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}

// Stand-in for the maker's app-list library (com.amber.lib.app): listens to the system's package
// broadcasts (added, removed, replaced) and hands each change that a filter accepts to its callback.
package com.amber.lib.app;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class AppsManager {
    private static AppsManager instance;

    private final Map<Callback, PackageFilter> callbacks = new HashMap<>();
    private boolean listening;

    public static synchronized AppsManager getInstance() {
        if (instance == null) {
            instance = new AppsManager();
        }
        return instance;
    }

    public synchronized void register(Callback callback, PackageFilter filter) {
        callbacks.put(callback, filter);
        if (listening) {
            return;
        }
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatch(context, intent);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
        listening = true;
    }

    private void dispatch(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (pkg == null) {
            return;
        }
        String action = intent.getAction();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // An update also sends a removal and an addition marked as replacing; only REPLACED counts.
        if (replacing && !Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            return;
        }
        PackageInfo info = null;
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            try {
                info = context.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }
        }
        Map<Callback, PackageFilter> copy;
        synchronized (this) {
            copy = new HashMap<>(callbacks);
        }
        for (Map.Entry<Callback, PackageFilter> entry : copy.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().accept(pkg, info)) {
                continue;
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                entry.getKey().onAppAdded(pkg, info);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                entry.getKey().onAppRemoved(pkg, info);
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                entry.getKey().onAppUpdated(pkg, info);
            }
        }
    }
}

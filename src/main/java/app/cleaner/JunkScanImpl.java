/*
 * Turns scan task events into seven titled result lists and forwards each accepted item to the
 * presenter. On first use, start obtains a ScanTask through ScanLauncher; it then attaches itself
 * as the task's event sink and runs it. Items are accepted only while the scanning flag is set.
 * Each category callback wraps its bean in a checked FileCacheItem with a category icon, and app
 * junk becomes an AppGroup holding one AppCacheItem per entry. Completion reaches the presenter
 * either when the stage counter reaches six or directly from onScanDone, which the timeout timer
 * also calls.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.pririvo.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.appjunk.AppJunkData;
import app.appjunk.AppJunkEntry;
import app.cache.AppCacheItem;
import app.cache.AppCacheList;
import app.cache.AppGroup;
import app.cache.CacheItem;
import app.cache.FileCacheItem;
import app.callback.CleanCallback;
import app.init.AppInitializer;
import app.scan.FileBean;
import app.scan.FileBeanThree;
import app.scan.FileBeanTwo;
import app.residual.ResidualBean;
import app.scan2.ResultCallback;
import app.scan2.ScanEvents;
import app.scan2.ScanLauncher;
import app.scan2.ScanTask;
import app.urlhash.AdJunkData;

public class JunkScanImpl implements JunkScanner, ScanEvents {
    private final Resources resources;
    private final AppCacheList apkCache;
    private final AppCacheList residualCache;
    private final AppCacheList tmpCache;
    private final AppCacheList logCache;
    public List<String> ignoredPackages;
    private final CleanCallback presenter;
    private final AppCacheList zeroCache;
    private PackageManager packageManager;
    private final List<AppCacheList> allCaches;
    private final AppCacheList adCache;
    private final AppCacheList appCache;
    /**
     * onAdLoaded, onAdClosed, onScanStart, onScanPause, onScanResume and onScanCancel each add
     * one. Nothing here resets the counter, so each such callback after the sixth calls onFinish
     * again, and the presenter's finished flag absorbs the repeat.
     */
    private int finishedCount;
    private ScanTask scanTask;
    /**
     * Raised by start when a task runs and cleared by onScanDone; appendItem drops items while it
     * is false.
     */
    private boolean scanning = false;
    private final boolean verbose;

    public JunkScanImpl(Context context, CleanCallback callback, boolean verboseMode, List<String> ignored) {
        this.presenter = callback;
        this.verbose = verboseMode;
        this.ignoredPackages = ignored;
        this.resources = context.getResources();
        this.packageManager = context.getPackageManager();
        this.adCache = new AppCacheList(resources.getString(R.string.ad_caches));
        this.logCache = new AppCacheList(resources.getString(R.string.log_junk));
        this.tmpCache = new AppCacheList(resources.getString(R.string.tmp_junk));
        this.residualCache = new AppCacheList(resources.getString(R.string.residual_junk));
        this.appCache = new AppCacheList(resources.getString(R.string.app_cache_junk));
        this.apkCache = new AppCacheList(resources.getString(R.string.apk_junk));
        this.zeroCache = new AppCacheList(resources.getString(R.string.clean_junk_zero));
        // Fixed order in which getCaches and getSelectedPaths walk the lists. Arrays.asList
        // returns a fixed-size list, so it can neither grow nor shrink.
        this.allCaches = Arrays.asList(new AppCacheList[]{this.appCache, this.residualCache, this.apkCache, this.tmpCache, this.logCache, this.adCache, this.zeroCache});
    }

    // finishes once six scan stages have reported
    private void checkAllDone() {
        if (finishedCount >= 6) {
            presenter.onFinish();
        }
    }

    private void appendItem(AppCacheList list, CacheItem item) {
        if (scanning) {
            // The item is added before the presenter is notified, so the presenter's refresh of
            // that group already includes it.
            list.addItem(item);
            presenter.onItemSelected(list, item);
        }
    }

    @Override
    public void stop() {
        // All four listeners are cleared before cancelling. Dropping the reference makes the next
        // start go through ScanLauncher again.
        if (scanTask != null) {
            scanTask.setEvents(null);
            scanTask.setScanListener(null);
            scanTask.setProgressListener(null);
            scanTask.setController(null);
            scanTask.cancel();
            scanTask = null;
        }
    }

    @Override
    public boolean hasJunk() {
        for (AppCacheList list : allCaches) {
            // A list counts only if it has children and at least one of them is checked.
            if (list.getChildCount() > 0 && list.isAnyChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<AppCacheList> getCaches() {
        return allCaches;
    }

    @Override
    public void onAdLoaded() {
        finishedCount++;
        checkAllDone();
    }

    @Override
    public void onAdClosed() {
        finishedCount++;
        checkAllDone();
    }

    @Override
    public void onScanResult(AppJunkData data) {
        String pkg = data.getPackageName();
        // Skips whitelisted packages, including any added to the shared list while this scan runs.
        if (ignoredPackages.contains(pkg)) {
            return;
        }
        AppGroup group = new AppGroup(packageManager, data.getName());
        group.setPackageName(pkg);
        // The group is appended before its children and before its size and state are set.
        // onItemSelected therefore sees it with whatever size and check state a new AppGroup has,
        // while each child reports its own size afterwards.
        appendItem(appCache, group);
        long total = 0;
        int count = 0;
        // Each entry becomes a checked child. Example: entries of 10, 20 and 30 bytes give total
        // 60 and count 3.
        for (AppJunkEntry entry : data.getEntries()) {
            AppCacheItem item = new AppCacheItem(entry);
            total += item.getSize();
            item.setCheckState(1);
            count++;
            group.addChild(item);
            appendItem(appCache, item);
        }
        group.setSize(total);
        // The state is 0 with no entries, 1 when the group's child count equals the number added
        // here, and 2 otherwise.
        if (count == 0) {
            group.setCheckState(0);
        } else if (count != group.getChildCount()) {
            group.setCheckState(2);
        } else {
            group.setCheckState(1);
        }
    }

    @Override
    public void onScanError(int code, Throwable error) {
        // Only 4001 (database not ready) starts no task; the tasks' per-entry errors are skipped.
        if (code == 4001) {
            presenter.onScanError(code, error);
        }
    }

    @Override
    public void onScanStart() {
        finishedCount++;
        checkAllDone();
    }

    @Override
    public void onScanPause() {
        finishedCount++;
        checkAllDone();
    }

    @Override
    public void onScanResume() {
        finishedCount++;
        checkAllDone();
    }

    @Override
    public void addZeroItem(CacheItem item) {
        // Bypasses appendItem, so the placeholder is added even after scanning has stopped.
        zeroCache.addItem(item);
        presenter.onItemSelected(zeroCache, item);
    }

    @Override
    public void onTmpItem(FileBeanThree bean) {
        FileCacheItem item = new FileCacheItem(bean.getName());
        item.setCheckState(1);
        item.setSize(bean.getSize());
        item.setIcon(resources.getDrawable(R.drawable.ic_log));
        item.setPath(bean.getPath());
        appendItem(tmpCache, item);
    }

    @Override
    public void onApkItem(FileBean bean) {
        FileCacheItem item = new FileCacheItem(bean.getName());
        item.setIcon(resources.getDrawable(R.mipmap.ic_apk));
        item.setPath(bean.getPath());
        item.setSize(bean.getSize());
        item.setCheckState(1);
        appendItem(apkCache, item);
    }

    @Override
    public void onAdItem(AdJunkData data) {
        FileCacheItem item = new FileCacheItem(data.getName());
        item.setIcon(resources.getDrawable(R.drawable.ic_ad));
        item.setSize(data.getSize());
        item.setPath(data.getPath());
        item.setCheckState(1);
        appendItem(adCache, item);
    }

    @Override
    public void onResidualItem(ResidualBean bean) {
        FileCacheItem item = new FileCacheItem(bean.getDesc());
        item.setPath(bean.getPath());
        item.setSize(bean.getSize());
        item.setIcon(resources.getDrawable(R.drawable.ic_log));
        item.setCheckState(1);
        appendItem(residualCache, item);
    }

    @Override
    public void onScanDone() {
        // Called by the timeout timer and by the presenter's stopScan. Clearing the flag first
        // turns any late item callback into a no-op before onFinish builds the final list.
        scanning = false;
        presenter.onFinish();
    }

    @Override
    public void onScanCancel() {
        finishedCount++;
        checkAllDone();
    }

    @Override
    public Set<String> getSelectedPaths() {
        // Collects paths of checked, non-group items from every non-empty list, and the set
        // removes duplicate paths. An app group therefore contributes only through its checked
        // children.
        Set<String> set = new HashSet<>();
        for (AppCacheList list : getCaches()) {
            if (list.getChildCount() <= 0) continue;
            for (CacheItem item : list.getItems()) {
                if (!item.isGroup() && item.getCheckState() == 1) {
                    set.add(item.getPath());
                }
            }
        }
        return set;
    }

    @Override
    public void onLogItem(FileBeanTwo bean) {
        FileCacheItem item = new FileCacheItem(bean.getName());
        item.setPath(bean.getPath());
        item.setSize(bean.getSize());
        item.setIcon(resources.getDrawable(R.drawable.ic_log));
        item.setCheckState(1);
        appendItem(logCache, item);
    }

    @Override
    public void start() {
        // Second pass: the task exists, so the events are attached, the flag is raised and all
        // scans start.
        if (scanTask != null) {
            scanTask.setEvents(this);
            scanning = true;
            scanTask.runScan();
        } else {
            // First pass: ask ScanLauncher for a task. onSuccess stores it, raises its timeout
            // from the 60000 ms default to 180000 ms (three minutes), and calls start again, which
            // now takes the branch above.
            ScanLauncher.launch(AppInitializer.getAppContext(), new ResultCallback() {
                @Override
                public void onSuccess(ScanTask task) {
                    scanTask = task;
                    // A null task leaves scanTask null, so nothing runs and no callback reaches
                    // the presenter.
                    if (scanTask == null) {
                        return;
                    }
                    scanTask.setTimeoutMs(180000);
                    start();
                }

                @Override
                public void onError(String message) {
                    // Launch failures reach the presenter with code -1, distinct from the 4001
                    // database code.
                    presenter.onScanError(-1, new RuntimeException(message));
                }
            });
        }
    }
}

/*
 * Drives the junk-clean screen. It seeds the scanner with whitelisted packages, starts the scan,
 * and keeps a running selected size and count as the scanner reports each item. When the scanner
 * signals the end, it finishes the list. The view calls back through ScanCallback and the scanner
 * through CleanCallback. startScan must run before anything else, because it binds this presenter
 * to the view and installs the adapter before the scan begins.
 */
package app.cleaner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.cache.AppCacheList;
import app.cache.AppGroup;
import app.cache.CacheItem;
import app.cache.FileCacheItem;
import app.callback.CleanCallback;
import cleanlist.CleanExpandableAdapter;
import whitelist.CleanWhiteListPresenter;

public class CleanPresenter implements ScanCallback, Runnable, CleanCallback {
    private final JunkScanner scanner;
    private final CleanView view;
    private final CleanExpandableAdapter cleanAdapter;
    private boolean finished;
    private List<String> ignored = new ArrayList<>();
    private long totalSize;
    private int selectedCount;

    public CleanPresenter(CleanView view) {
        this.view = view;
        Activity context = view.getContext();
        ignored.addAll(CleanWhiteListPresenter.getPackages(context));
        // The ignored list object itself is handed to the scanner, which stores it as is. Packages
        // whitelisted later through onItemChanged are therefore skipped by the scanner's
        // onScanResult during the same scan.
        this.scanner = new JunkScanImpl(context, this, false, ignored);
        this.cleanAdapter = new CleanExpandableAdapter(context, this);
    }

    @Override
    public void onStop() {
        scanner.stop();
        view.closePage();
    }

    /**
     * A long press on an app puts it on the clean whitelist, so later scans leave its junk out.
     */
    public void onItemChanged(AppCacheList list, CacheItem item) {
        if (item instanceof AppGroup) {
            String pkg = ((AppGroup) item).getPackageName();
            CleanWhiteListPresenter.addPackage(view.getContext(), pkg);
            ignored.add(pkg);
        }
    }

    @Override
    public void onItemSelected(AppCacheList list, CacheItem item) {
        // Only items with a nonzero check state add to the total, but an unchecked item still
        // refreshes its group and updates progress. Example: items of 100 and 50 bytes with states
        // 1 and 0 give totalSize 100 and selectedCount 1.
        if (item.getCheckState() != 0) {
            totalSize += item.getSize();
            selectedCount++;
        }
        cleanAdapter.refreshGroup(list);
        // The progress label is the file path for file items, the app name for app groups, and
        // empty for any other item.
        String path = item instanceof FileCacheItem ? ((FileCacheItem) item).getPathText() : item instanceof AppGroup ? ((AppGroup) item).name : "";
        view.updateProgress(totalSize, selectedCount > 0, item.getSize(), path);
    }

    @Override
    public void onFinished(String path) {
        view.hideLoading();
        cleanAdapter.expandSelectedGroups();
        Set<String> set = scanner.getSelectedPaths();
        view.showResult(set, totalSize);
    }

    @Override
    public void onFinish() {
        // The scanner reaches this method both from checkAllDone and from onScanDone, which the
        // timeout also triggers. The flag keeps the list from being finished more than once.
        if (finished) return;
        // Stays 1 until some group has children; every group is also marked fully selected on the
        // way.
        int allEmpty = 1;
        for (AppCacheList list : cleanAdapter.container.groups) {
            if (list.getChildCount() > 0) allEmpty = 0;
            list.setSelectAll(true);
        }
        // nothing found: show a single zero-size entry
        if (allEmpty != 0 && totalSize == 0) {
            FileCacheItem placeholder = new FileCacheItem("");
            placeholder.setSize(0);
            placeholder.setCheckState(1);
            // addZeroItem calls back into onItemSelected, so check state 1 raises selectedCount to
            // 1 while totalSize stays 0.
            scanner.addZeroItem(placeholder);
        }
        cleanAdapter.notifyDataSetChanged();
        // After 500 ms on the main thread, the adapter's items are cleared and the final total is
        // shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanAdapter.clearItems();
                cleanAdapter.notifyDataSetChanged();
                view.showTotalSize(totalSize);
            }
        }, 500);
        finished = true;
    }

    @Override
    public void onScanError(int code, Throwable error) {
        view.showError();
    }

    /**
     * onScanDone runs first: it stops the scanner from accepting items and finishes the list, then
     * the task is cancelled and detached. The cast holds because the constructor always builds a
     * JunkScanImpl.
     */
    public void stopScan() {
        ((JunkScanImpl) scanner).onScanDone();
        scanner.stop();
    }

    public List<AppCacheList> getCaches() {
        return scanner.getCaches();
    }

    /**
     * Replaces the accumulated total. The selected flag comes from the scanner's check states, not
     * from selectedCount.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        view.updateProgress(totalSize, scanner.hasJunk(), 0, null);
    }

    /**
     * The view gets this callback and the adapter before run starts the scanner, whose items
     * refresh the adapter.
     */
    public void startScan() {
        view.bindCallback(this);
        view.showLoading();
        view.setAdapter(cleanAdapter);
        run();
    }

    @Override
    public void run() {
        view.showEmpty();
        scanner.start();
    }
}

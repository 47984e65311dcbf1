/*
 * Builds an AnalysisAppBean for one installed package and tells an AnalysisView as each check
 * finishes. startAnalysis runs readPackage on a worker thread, then, only with storage access,
 * measures the package's cache and data folders on shared storage. Each finished step is posted to
 * the main thread in order, and the last post starts the cloud scan from the main thread. The
 * worker fills the bean before each post, so a field is set by the time its callback runs;
 * applyResult then records the verdict the caller settles on.
 */
package analyzer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.pririvo.R;
import com.pririvo.install.bean.AnalysisAppBean;
import com.pririvo.install.bean.AppPermissionInfo;
import com.trustlook.sdk.cloudscan.CloudScanListener;
import com.trustlook.sdk.data.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.PermissionHelper;
import scan.CloudScanManager;

/**
 * Analyses a newly installed package: its requested permissions (normal or sensitive), apk size
 * and version, and, with storage access, its cache and data folder; then asks the cloud scan for
 * a verdict. The reading runs on a worker thread; the view hears each step on the main thread.
 */
public class AnalysisPresenter {
    /** Cloud-scan scores from this one up are risky. */
    private static final int SCORE_SUSPICIOUS = 6;

    private final AnalysisView view;
    private final Context context;
    private final PackageInfo packageInfo;
    private final AnalysisAppBean analysisBean = new AnalysisAppBean();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AnalysisPresenter(AnalysisView view, Context context, PackageInfo packageInfo) {
        this.view = view;
        // Keeping the application context means the worker thread holds no reference to a screen's
        // context.
        this.context = context.getApplicationContext();
        this.packageInfo = packageInfo;
    }

    public void startAnalysis() {
        // The permission is read once, before the thread starts, so all storage steps follow that
        // one answer.
        final boolean storageAccess = PermissionHelper.hasPermission(context);
        new Thread(() -> {
            readPackage();
            // Posted right after the package is read, so the view hears it before any storage step
            // or the scan.
            mainHandler.post(view::onFirstCheckDone);
            if (storageAccess) {
                // If this folder doesn't exist, listFiles gives null and both the size and the
                // file count come out as zero.
                File dataDir = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + packageInfo.packageName);
                analysisBean.setCacheSize(Formatter.formatFileSize(context,
                        folderSize(new File(dataDir, "cache"))));
                mainHandler.post(view::onThirdCheckDone);
                analysisBean.setFolderDesc(context.getString(R.string.analysis_folder_desc,
                        countFiles(dataDir), Formatter.formatFileSize(context, folderSize(dataDir))));
                mainHandler.post(view::onFourthCheckDone);
            }
            // Handler posts run in order, so the scan starts only after every check callback has
            // been delivered.
            mainHandler.post(this::startCloudScan);
        }, "install-analysis").start();
    }

    /** Sets the verdict shown on the result page. */
    public void applyResult(boolean passed) {
        // Only the bean changes; the view is not told.
        analysisBean.setSafe(passed);
    }

    public AnalysisAppBean getAnalysisBean() {
        return analysisBean;
    }

    private void readPackage() {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = packageInfo;
        try {
            // The installer's broadcast may carry package info without its permissions.
            info = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // already removed: judge the info we were given
        }
        int normalCount = 0;
        List<String> sensitive = new ArrayList<>();
        // A package that requests no permissions has a null array here, giving zero normal and no
        // sensitive permissions.
        if (info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                if (isDangerous(pm, permission)) {
                    sensitive.add(permission);
                } else {
                    normalCount++;
                }
            }
        }
        String appName = info.packageName;
        if (info.applicationInfo != null) {
            // The label replaces the package name only when application info is present; the apk
            // size is set only when its source path is known.
            appName = String.valueOf(info.applicationInfo.loadLabel(pm));
            if (info.applicationInfo.sourceDir != null) {
                analysisBean.setAppSize(Formatter.formatFileSize(context,
                        new File(info.applicationInfo.sourceDir).length()));
            }
        }
        // A missing version name becomes empty text.
        analysisBean.setVersionName(info.versionName == null ? "" : info.versionName);
        analysisBean.setAppInfo(new AppPermissionInfo(info.packageName, appName, normalCount, sensitive));
    }

    /** A permission the system does not know counts as normal. */
    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
            // Masking to the base level keeps added flag bits from hiding a dangerous permission:
            // a dangerous level with extra flags still masks to dangerous.
            return (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                    == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startCloudScan() {
        CloudScanManager.getInstance(context).startScan(
                Collections.singletonList(packageInfo.packageName), new CloudScanListener() {
                    @Override
                    public void onScanStarted() {
                    }

                    @Override
                    public void onScanProgress(int progress, int total, AppInfo appInfo) {
                    }

                    @Override
                    public void onScanFinished(List<AppInfo> results) {
                        // Every result must score below 6 for the package to pass, and an empty
                        // result list passes; e.g. scores 2 and 6 fail, since 6 is not below 6.
                        boolean passed = true;
                        for (AppInfo result : results) {
                            passed &= result.getScore() < SCORE_SUSPICIOUS;
                        }
                        view.onAnalysisFinished(passed);
                    }

                    // Without a verdict the screen's own timeout applies its default.
                    @Override
                    public void onScanError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onScanCanceled() {
                    }

                    @Override
                    public void onScanInterrupt() {
                    }
                });
    }

    /**
     * Sums file lengths at any depth; a directory adds nothing of its own, and one that cannot be
     * listed counts as zero. E.g. files of 10 and 20 bytes plus an empty subfolder give 30.
     */
    private static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Counts regular files at any depth, not directories, so the folder in the example above gives
     * 2.
     */
    private static int countFiles(File file) {
        if (file.isFile()) {
            return 1;
        }
        int count = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += countFiles(child);
            }
        }
        return count;
    }
}

// Stand-in for the Trustlook cloud virus-scan service behind scan.CloudScanManager. The real engine
// sends each app's fingerprint to a server; this one judges the installed app on the device from its
// own PackageManager data (package name, signing certificate SHA-1, requested permissions) against
// the small rule table below. The scan runs on a worker thread and reports through the
// CloudScanListener on the main looper.
package scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import com.trustlook.sdk.cloudscan.CloudScanListener;
import com.trustlook.sdk.data.AppInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CloudScanManager {
    /** The package manager failed while the apps were read. */
    public static final int ERROR_PACKAGE_MANAGER = 1;

    private static final int SCORE_SAFE = 0;

    /**
     * SHA-1 digests of signing certificates whose private keys are public (the AOSP test keys).
     * Anyone can sign an app with them, so a user app signed with one is dangerous.
     */
    private static final Set<String> PUBLIC_KEY_DIGESTS = new HashSet<>(Arrays.asList(
            "61ED377E85D386A8DFEE6B864BD85B0BFAA5AF81", // AOSP testkey
            "27196E386B875E76ADF700E7EA84E4C6EEE33DFA")); // AOSP platform key

    /** A user app under a platform package prefix poses as part of the system. */
    private static final String[] SYSTEM_PREFIXES = {"android.", "com.android."};
    private static final int SCORE_PUBLIC_KEY = 8;
    private static final int SCORE_SYSTEM_PREFIX = 7;

    /** Risky permission combinations: each group needs one of its permissions requested. */
    private static final Rule[] PERMISSION_RULES = {
            // premium SMS fraud: sends and reads SMS and starts with the phone
            new Rule(8, new String[]{Manifest.permission.SEND_SMS},
                    new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS},
                    new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED}),
            // spyware: messages or call log, microphone and precise location
            new Rule(7, new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG},
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}),
            // dropper: draws over other apps and installs packages
            new Rule(6, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                    new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}),
            // a user app asking for the system's own package permissions
            new Rule(6, new String[]{Manifest.permission.INSTALL_PACKAGES, Manifest.permission.DELETE_PACKAGES}),
    };

    private static CloudScanManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanJob currentJob;

    private CloudScanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CloudScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudScanManager(context);
        }
        return instance;
    }

    /** Scans the given packages. A scan still running is interrupted first. */
    public void startScan(List<String> packageNames, CloudScanListener listener) {
        release();
        List<String> packages = packageNames == null
                ? Collections.<String>emptyList() : new ArrayList<>(packageNames);
        ScanJob job = new ScanJob(packages, listener);
        currentJob = job;
        mainHandler.post(listener::onScanStarted);
        new Thread(job, "cloud-scan").start();
    }

    public void cancelScan() {
        ScanJob job = currentJob;
        currentJob = null;
        if (job != null && job.stop()) {
            mainHandler.post(job.listener::onScanCanceled);
        }
    }

    /** Stops a running scan, which then reports onScanInterrupt. */
    public void release() {
        ScanJob job = currentJob;
        currentJob = null;
        if (job != null && job.stop()) {
            mainHandler.post(job.listener::onScanInterrupt);
        }
    }

    /** Runs the callback on the main looper unless the job has been stopped by then. */
    private void deliver(ScanJob job, Runnable callback) {
        mainHandler.post(() -> {
            if (!job.stopped) {
                callback.run();
            }
        });
    }

    private void finish(ScanJob job, Runnable callback) {
        mainHandler.post(() -> {
            if (job.stop()) {
                if (currentJob == job) {
                    currentJob = null;
                }
                callback.run();
            }
        });
    }

    private AppInfo scanPackage(PackageManager pm, String packageName) {
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // Removed since the list was made: nothing left on the device to judge.
            return new AppInfo(packageName, null, SCORE_SAFE);
        }
        String apkPath = info.applicationInfo != null ? info.applicationInfo.sourceDir : null;
        return new AppInfo(packageName, apkPath, score(info));
    }

    static int score(PackageInfo info) {
        ApplicationInfo ai = info.applicationInfo;
        // Apps of the system image are trusted as the firmware is.
        if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return SCORE_SAFE;
        }
        int score = SCORE_SAFE;
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                if (PUBLIC_KEY_DIGESTS.contains(sha1(signature.toByteArray()))) {
                    score = Math.max(score, SCORE_PUBLIC_KEY);
                }
            }
        }
        for (String prefix : SYSTEM_PREFIXES) {
            if (info.packageName != null && info.packageName.startsWith(prefix)) {
                score = Math.max(score, SCORE_SYSTEM_PREFIX);
            }
        }
        Set<String> requested = info.requestedPermissions == null
                ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(info.requestedPermissions));
        for (Rule rule : PERMISSION_RULES) {
            if (rule.matches(requested)) {
                score = Math.max(score, rule.score);
            }
        }
        return score;
    }

    private static String sha1(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Rule {
        final int score;
        final String[][] groups;

        Rule(int score, String[]... groups) {
            this.score = score;
            this.groups = groups;
        }

        boolean matches(Set<String> requested) {
            for (String[] group : groups) {
                boolean any = false;
                for (String permission : group) {
                    any |= requested.contains(permission);
                }
                if (!any) {
                    return false;
                }
            }
            return true;
        }
    }

    private class ScanJob implements Runnable {
        final List<String> packages;
        final CloudScanListener listener;
        volatile boolean stopped;

        ScanJob(List<String> packages, CloudScanListener listener) {
            this.packages = packages;
            this.listener = listener;
        }

        /** Marks the job stopped; true only for the call that stopped it. */
        synchronized boolean stop() {
            if (stopped) {
                return false;
            }
            stopped = true;
            return true;
        }

        @Override
        public void run() {
            PackageManager pm = context.getPackageManager();
            List<AppInfo> results = new ArrayList<>();
            int total = packages.size();
            try {
                for (int i = 0; i < total && !stopped; i++) {
                    AppInfo appInfo = scanPackage(pm, packages.get(i));
                    results.add(appInfo);
                    int progress = i + 1;
                    deliver(this, () -> listener.onScanProgress(progress, total, appInfo));
                }
            } catch (RuntimeException e) {
                finish(this, () -> listener.onScanError(ERROR_PACKAGE_MANAGER, String.valueOf(e.getMessage())));
                return;
            }
            finish(this, () -> listener.onScanFinished(results));
        }
    }
}

// Stand-in for the Trustlook cloud-scan SDK's com.trustlook.sdk.cloudscan.CloudScanListener: the
// callbacks of one scan. scan.CloudScanManager calls them on the main looper.
package com.trustlook.sdk.cloudscan;

import com.trustlook.sdk.data.AppInfo;

import java.util.List;

public abstract class CloudScanListener {

    public abstract void onScanStarted();

    /** progress counts from 1 to total; appInfo is the verdict of the app just scanned. */
    public abstract void onScanProgress(int progress, int total, AppInfo appInfo);

    /** The verdicts of every app scanned, in scan order. */
    public abstract void onScanFinished(List<AppInfo> results);

    public abstract void onScanError(int errorCode, String errorMessage);

    public abstract void onScanCanceled();

    public abstract void onScanInterrupt();
}

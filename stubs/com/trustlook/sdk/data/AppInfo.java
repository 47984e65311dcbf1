// Stand-in for the Trustlook cloud-scan SDK's com.trustlook.sdk.data.AppInfo: the verdict on one
// scanned app. Score: below 6 safe, 6 and 7 suspicious, 8 and above dangerous.
package com.trustlook.sdk.data;

public class AppInfo {
    private final String packageName;
    private final String apkPath;
    private final int score;

    public AppInfo(String packageName, String apkPath, int score) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.score = score;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public int getScore() {
        return score;
    }
}

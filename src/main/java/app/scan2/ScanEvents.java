/*
 * Event sink for a scan run. It has one callback per found item of each category (temp, APK, ad,
 * residual, log) and per app's junk, plus lifecycle, error and completion signals. JunkScanImpl
 * implements it, and ScanTaskImpl passes it to each of its four tasks.
 */
package app.scan2;

import app.appjunk.AppJunkData;
import app.residual.ResidualBean;
import app.scan.FileBean;
import app.scan.FileBeanThree;
import app.scan.FileBeanTwo;
import app.urlhash.AdJunkData;

public interface ScanEvents extends BaseEvents {
    void onAdLoaded();

    void onAdClosed();

    void onScanResult(AppJunkData data);

    void onScanError(int code, Throwable error);

    void onScanStart();

    void onScanPause();

    void onScanResume();

    void onTmpItem(FileBeanThree bean);

    void onApkItem(FileBean bean);

    void onAdItem(AdJunkData data);

    void onResidualItem(ResidualBean bean);

    void onScanDone();

    void onScanCancel();

    void onLogItem(FileBeanTwo bean);
}

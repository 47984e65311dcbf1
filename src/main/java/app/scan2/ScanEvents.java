package app.scan2;

import app.appjunk.AppJunkData;
import app.residual.ResidualBean;
import app.scan.FileBean;
import app.scan.FileBeanThree;
import app.scan.FileBeanTwo;
import app.urlhash.AdJunkData;

/**
 * Events from the scan tasks. JunkScanImpl counts onAdLoaded, onAdClosed, onScanStart,
 * onScanPause, onScanResume and onScanCancel toward its six-stage finish.
 */
public interface ScanEvents extends BaseEvents {
    void onAdLoaded();

    void onAdClosed();

    void onScanResult(AppJunkData data);

    void onScanError(int code, Throwable error);

    void onScanStart();

    void onScanPause();

    void onScanResume();

    void onCacheItem(FileBeanThree bean);

    void onApkItem(FileBean bean);

    void onAdItem(AdJunkData data);

    void onLogItem(ResidualBean bean);

    void onScanDone();

    void onScanCancel();

    void onTmpItem(FileBeanTwo bean);
}

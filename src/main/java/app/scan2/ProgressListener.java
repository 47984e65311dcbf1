/*
 * Receives progress values, completion and results from the large-file loader.
 */
package app.scan2;

import scandata.ScanResult;

public interface ProgressListener {
    void onProgress(int progress);

    void onComplete();

    void onResult(ScanResult result);
}

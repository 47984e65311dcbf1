package app.scan2;

import photos.SimilarPhotoGroup;

/**
 * Controller handed to ScanWorker by startSimilarPhotoScan and dropped by cancelSimilarPhotoScan.
 */
public interface TaskController {
    void onScanFinished();

    void onGroupFound(SimilarPhotoGroup group);

    void setTimeout(int timeout);
}

package app.scan2;

import photos.SimilarPhotoGroup;

/**
 * Controller handed to ScanWorker by startLoad and dropped by clearController.
 */
public interface TaskController {
    void onScanFinished();

    void onGroupFound(SimilarPhotoGroup group);

    void setTimeout(int timeout);
}

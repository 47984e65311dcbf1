package app.scan2;

import photos.SimilarPhotoGroup;

/**
 * Controller handed to ScanWorker by startLoad and dropped by clearController.
 */
public interface TaskController {
    void cancel();

    void setListener(SimilarPhotoGroup listener);

    void setTimeout(int timeout);
}

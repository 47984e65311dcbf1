package app.scan2;

import photos.ResultListener;

/**
 * Controller handed to ScanWorker by startLoad and dropped by clearController.
 */
public interface TaskController {
    void cancel();

    void setListener(ResultListener listener);

    void setTimeout(int timeout);
}

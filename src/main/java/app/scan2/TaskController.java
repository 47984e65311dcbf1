package app.scan2;

import app.worker.ResultListener;

/**
 * Controller handed to ScanWorker by startLoad and dropped by clearController.
 */
public interface TaskController {
    void cancel();

    void setListener(ResultListener listener);

    void setTimeout(int timeout);
}

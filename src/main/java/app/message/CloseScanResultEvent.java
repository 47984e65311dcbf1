package app.message;

/**
 * Asks the scan result views to close or refresh. "update" is the value the receivers act on.
 */
public class CloseScanResultEvent {
    private String message;

    public CloseScanResultEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

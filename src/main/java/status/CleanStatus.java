package status;

/**
 * Stage of a scan-and-clean screen.
 */
public enum CleanStatus {
    IDLE,
    SCANING,
    SCAN_RESULT,
    CLEANING,
    CLEAN_RESULT,
    FINISING,
    FINISHED
}

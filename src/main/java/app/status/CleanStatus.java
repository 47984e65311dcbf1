package app.status;

/**
 * Phase of a scan-and-clean page.
 */
public enum CleanStatus {
    IDLE, SCANING, SCAN_RESULT, CLEANING, FINISING, FINISHED, CLEAN_RESULT
}

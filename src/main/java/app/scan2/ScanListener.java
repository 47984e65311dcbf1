package app.scan2;

/**
 * Listener held by ScanTaskImpl through setScanListener and dropped by clearContext.
 */
public interface ScanListener {
}

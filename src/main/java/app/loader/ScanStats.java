package app.loader;

/**
 * Running totals of the current large-file scan, reset by ScanTaskImpl before each run.
 */
public class ScanStats {
    public static long totalSize;
    public static String currentPath = "";
}

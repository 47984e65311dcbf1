/*
 * Holds a process-wide base URL string, set through a static setter.
 */
package app.scan2;

public class ScanConfig {
    private static String baseUrl = "";

    public static void setBaseUrl(String baseUrl) {
        ScanConfig.baseUrl = baseUrl;
    }
}

package analytics;

/**
 * Ad page views of the app, as the SDK hands them out (AmberAdSdk.getAdPvAnalytics).
 */
public class AdPvAnalytics {
}

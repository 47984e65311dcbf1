/*
 * Formats an epoch-millisecond timestamp as year-month-day text, using the default time zone and
 * locale.
 */
package app.sysinfo;

import java.text.SimpleDateFormat;

public class DateFormatter {
    public static String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(timestamp);
    }
}

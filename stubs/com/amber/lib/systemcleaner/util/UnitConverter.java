// Stand-in for the maker's system-cleaner library (com.amber.lib.systemcleaner): formats sizes.
package com.amber.lib.systemcleaner.util;

import java.util.Locale;

public class UnitConverter {

    /** value divided by unit (1048576 gives Mb from bytes), written with the given decimals. */
    public static String c(long value, int decimals, int unit) {
        return String.format(Locale.US, "%." + decimals + "f", value / (double) unit);
    }
}

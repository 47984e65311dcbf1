/*
 * Converts a byte count into a two-decimal value and a unit string, using steps of 1024, and
 * returns both in a FormattedSize so callers can join or style them separately.
 */
package cleanlist;

import android.content.Context;

import app.init.AppInitializer;
import com.pririvo.R;

import java.text.DecimalFormat;

public class SizeFormatter {
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    
    public static FormattedSize formatSize(long size) {
        // Unit names come from app resources when the app context is available; otherwise fixed
        // English abbreviations are used.
        Context context = AppInitializer.getAppContext();
        String sizeSuffix;
        String value;
        
        // Zero and negative sizes both print as "0" with the byte unit.
        if (size <= 0) {
            value = new DecimalFormat("0").format(0);
            sizeSuffix = context != null ? context.getString(R.string.sizeUnit_B) : "B";
        } else {
            // The largest unit whose integer quotient is nonzero is chosen. For example, 1,572,864
            // / 1024² = 1, so it prints 1.50 MB.
            if (size / (1024 * 1024 * 1024) > 0) {
                value = decimalFormat.format(size / (1024 * 1024 * 1024d));
                sizeSuffix = context != null ? context.getString(R.string.sizeUnit_Gb) : "GB";
            } else if (size / (1024 * 1024) > 0) {
                value = decimalFormat.format(size / (1024 * 1024d));
                sizeSuffix = context != null ? context.getString(R.string.sizeUnit_Mb) : "MB";
            } else if (size / 1024 > 0) {
                value = decimalFormat.format(size / 1024d);
                sizeSuffix = context != null ? context.getString(R.string.sizeUnit_kb) : "KB";
            } else {
                // Below 1024 the value still gets two decimals, so 512 becomes 512.00.
                value = decimalFormat.format((double) size);
                sizeSuffix = context != null ? context.getString(R.string.sizeUnit_B) : "B";
            }
        }
        return FormattedSize.of(value, sizeSuffix);
    }
    
    public static class FormattedSize {
        public final String value;
        public final String unit;
        
        private FormattedSize(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }
        
        public static FormattedSize of(String value, String unit) {
            return new FormattedSize(value, unit);
        }
    }
}

package encoding;

import android.net.Uri;

public final class SegmentEncoder {
    private SegmentEncoder() {
    }

    /**
     * Percent-encodes one path segment (UTF-8), leaving letters, digits and "_-!.~'()*" as they are.
     */
    public static String encode(String segment) {
        return Uri.encode(segment);
    }
}

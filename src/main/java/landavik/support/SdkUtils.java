/*
 * Converts density-independent pixels to pixels and hands out process-wide sequence ids.
 */
package landavik.support;

import android.content.Context;

import androidx.annotation.RestrictTo;

import java.util.concurrent.atomic.AtomicLong;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SdkUtils {

    /**
     * dp转像素
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5, and 10dp gives 15.5, truncated to 15.
        return (int) (dpValue * scale + 0.5f);
    }

    private static final AtomicLong idCounter = new AtomicLong(1);

    public static long nextId() {
        // A compare-and-set loop that returns the current value and advances it. Ids run from 1 to
        // Long.MAX_VALUE - 1, and after that value is handed out the counter wraps back to 1, so
        // no id is zero or negative.
        for (; ; ) {
            final long current = idCounter.get();
            final long next = (current + 1 > (Long.MAX_VALUE - 1)) ? 1L : current + 1;
            if (idCounter.compareAndSet(current, next)) {
                return current;
            }
        }
    }

}

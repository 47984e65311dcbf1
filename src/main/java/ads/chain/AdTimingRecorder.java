/*
 * Holds one ad's timestamps from SystemClock.elapsedRealtime, in milliseconds since boot. Creation
 * is stamped when the recorder is built; DelegatingAdListener stamps request, show and close.
 */
package ads.chain;

import android.os.SystemClock;

public class AdTimingRecorder {
    private final long createdTime = SystemClock.elapsedRealtime();
    private long requestTime;
    private long showTime;
    private long closeTime;

    public long getCreatedTime() {
        return createdTime;
    }

    public long getShowTime() {
        return showTime;
    }

    /**
     * Zero means unset, so only the first call records and later calls keep the original time.
     */
    public void markRequested() {
        if (requestTime == 0) {
            requestTime = SystemClock.elapsedRealtime();
        }
    }

    public void markShown() {
        if (showTime == 0) {
            showTime = SystemClock.elapsedRealtime();
        }
    }

    public void markClosed() {
        if (closeTime == 0) {
            closeTime = SystemClock.elapsedRealtime();
        }
    }
}

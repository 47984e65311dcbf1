package ads.response;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import ads.cache.Ad;
import com.lanbelor.ads.data.AdData;
import ads.error.AdError2;

/**
 * Running record of one ad controller: how often it was requested, loaded, shown, clicked and
 * rewarded, the last failures, and when the last request was made.
 */
public class AdResponse {

    @NonNull
    private final Ad owner;
    @NonNull
    private final WeakReference<Context> contextRef;

    private int requestCount;
    private int showCount;
    private int clickCount;
    private int rewardCount;
    private int loadFailureCount;
    private int showFailureCount;
    /** Loads that reached the request's listener (OUT) and those only seen by the loader (IN). */
    private int outLoadCount;
    private int inLoadCount;
    private long lastRequestTime;
    @Nullable
    private AdError2 lastLoadError;
    @Nullable
    private AdError2 lastShowError;
    /** The configured ad (network, unit, eCPM) these counts are for. */
    @Nullable
    private AdData adData;

    public AdResponse(@NonNull Ad owner, @NonNull WeakReference<Context> contextRef) {
        this.owner = owner;
        this.contextRef = contextRef;
    }

    public synchronized void setAdData(@Nullable AdData adData) {
        this.adData = adData;
    }

    public synchronized void recordRequest() {
        requestCount++;
        lastRequestTime = SystemClock.elapsedRealtime();
    }

    public synchronized void recordShow() {
        showCount++;
    }

    /**
     * @param out true when the load reached the request's listener, false for the loader side
     */
    public synchronized void recordLoadSuccess(boolean out) {
        if (out) {
            outLoadCount++;
        } else {
            inLoadCount++;
        }
    }

    public synchronized void recordClick() {
        clickCount++;
    }

    public synchronized void recordLoadFailure(@NonNull AdError2 error) {
        loadFailureCount++;
        lastLoadError = error;
    }

    public synchronized void recordReward() {
        rewardCount++;
    }

    public synchronized void recordShowFailure(@NonNull AdError2 error) {
        showFailureCount++;
        lastShowError = error;
    }

    /**
     * Starts a new record, e.g. when a bid is requested again for the same controller.
     */
    public synchronized void reset() {
        requestCount = 0;
        showCount = 0;
        clickCount = 0;
        rewardCount = 0;
        loadFailureCount = 0;
        showFailureCount = 0;
        outLoadCount = 0;
        inLoadCount = 0;
        lastRequestTime = 0;
        lastLoadError = null;
        lastShowError = null;
    }

    @NonNull
    @Override
    public synchronized String toString() {
        return "AdResponse{owner=" + owner.getClass().getSimpleName()
                + ", request=" + requestCount + ", loadIn=" + inLoadCount + ", loadOut=" + outLoadCount
                + ", loadFailure=" + loadFailureCount + ", show=" + showCount + ", click=" + clickCount
                + ", reward=" + rewardCount + ", showFailure=" + showFailureCount
                + ", lastLoadError=" + lastLoadError + ", lastShowError=" + lastShowError + "}";
    }
}

/*
 * Shared base for the three load strategies. The constructor copies the request's context, ad
 * type, placement, unit id and priority into final fields, so subclasses read them without going
 * back to the request. Subclasses receive ad events through the AdLifecycleListener methods and
 * report their outcome to the stored listener. They use candidateCount to tell when every
 * candidate has reported.
 */
package ads.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.controller.AdController;
import ads.base.BaseAdManager;
import ads.cache.Ad;
import ads.listener.AdLifecycleListener;
import ads.listener.AdShowListener;

/**
 * Package-private abstract startLoad and isFinished leave the choice of when an outcome reaches
 * the listener to each subclass; getType returns 0 for timeout, 1 for serial and 2 for parallel.
 */
public abstract class BaseAdLoader<T extends Ad> implements AdLifecycleListener<T> {

    @NonNull
    protected final Context context;
    @NonNull
    protected final BaseAdManager request;
    @NonNull
    protected final AdLifecycleListener listener;
    @NonNull
    protected final AdShowListener bidCallback;
    @NonNull
    protected final ControllerData controllerData;
    @NonNull
    protected final List<AdController> candidates;
    /**
     * Taken once from candidates.size(), so later changes to the list do not move the "all
     * candidates reported" threshold.
     */
    protected final int candidateCount;
    protected final int priority;

    /**
     * Read from request.getAdType(); ParallelAdLoader switches on it to pick its wrapper kind.
     */
    protected final int slotType;
    @NonNull
    protected final String placementId;
    @NonNull
    protected final String adUnitId;

    public BaseAdLoader(@NonNull BaseAdManager request, @NonNull AdLifecycleListener listener, @NonNull AdShowListener callback, @NonNull ControllerData controllerData, @NonNull List<AdController> candidates) {
        this.request = request;
        this.listener = listener;
        this.bidCallback = callback;
        this.controllerData = controllerData;
        this.candidates = candidates;
        this.context = request.getContext();
        this.slotType = request.getAdType();
        this.placementId = request.getPlacementId();
        this.adUnitId = request.getAdUnitId();
        this.priority = request.getPriority();
        this.candidateCount = candidates.size();
    }

    abstract void startLoad();
    abstract boolean isFinished();

    public abstract int getType();

}

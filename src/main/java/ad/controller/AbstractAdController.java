/*
 * Base for ad controllers that share one ordered list and act as a chain. Each controller finds
 * its successor by its own position in the list given to setControllers, and hasNext and next walk
 * that list. The constructor takes the context and placement data from the manager passed in as
 * the AdInstance. It then builds the AdResponse helper around this controller and a weak reference
 * to that context. Listeners, the lifecycle holder and the list are set through setters after
 * construction, and setEcpm reports each price change to an optional PriceListener before storing
 * it.
 */
package ad.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.NoSuchElementException;

import ads.base.BaseAdManager;
import ads.cache.Ad;
import ads.chain.AbstractAd;
import ads.chain.AdInfoBase;
import ad.config.AdConfig;
import ads.contract.AdProvider;
import ads.response.AdResponse;
import ads.listener.AdLifecycleListener;
import ads.listener.AdShowListener;
import ads.manager.AdInstance;
import ad.params.AdLoadParams;
import app.ads.base.ValidationCallback;

/**
 * @see AdController
 */
public abstract class AbstractAdController extends AdInfoBase implements AdController, AdProvider {

    @NonNull
    protected final Context context;

    @NonNull
    protected final WeakReference<Context> contextRef;

    /**
     * Built once in the constructor and returned by getAdInfo, so every caller sees the same
     * helper.
     */
    @NonNull
    protected final AdResponse helper;
    /**
     * The manager that built this controller, cast from the AdInstance given to the constructor;
     * the placement id and the chain id are read from it.
     */
    private BaseAdManager adData;
    /**
     * Not set by the constructor: setControllers must run before hasNext or next, which look this
     * controller up in the list.
     */
    @NonNull
    private List<AdController> controllers;
    @NonNull
    protected AdLifecycleListener adInfo;
    private PriceListener priceListener;
    @NonNull
    protected AdShowListener adListener;

    /**
     * 构造一个广告控制器基类
     *
     * @param adInstance 广告实例
     * @param config     广告配置
     */
    public AbstractAdController(@NonNull AdInstance adInstance, @NonNull AdConfig config) {
        super(config);
        // The cast throws ClassCastException if the AdInstance is not a BaseAdManager; the context
        // is read from it next, so this step must come first.
        this.adData = (BaseAdManager) adInstance;
        this.context = adData.getContext();
        this.contextRef = new WeakReference<>(context);
        // contextRef must already exist here, because the helper gets the weak reference rather
        // than the strong context.
        this.helper = new AdResponse(this, contextRef);
    }

    @NonNull
    public static final Context getAppContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    @NonNull
    public static List<AdController> getOwnerControllers(@NonNull Ad ad) {
        // Finds the controller that owns the ad, then that controller's list; the cast requires
        // the owner to be an AbstractAdController.
        List<AdController> controllers = ((AbstractAdController) AbstractAd.getOwnerController(ad)).getControllers();
        if (controllers == null) {
            throw new RuntimeException("Can not get OwnerControllers.");
        } else {
            return controllers;
        }
    }

    @Override
    @NonNull
    public AdShowListener getAdListener() {
        return adListener;
    }

    @Override
    public final boolean hasNext() {
        int thisIndex = controllers.indexOf(this);
        // Example: in a list of three, the controller at index 1 has a successor (1 < 2) and the
        // one at index 2 does not.
        return thisIndex < controllers.size() - 1;
    }

    @Override
    public void setAdInfo(@NonNull AdLifecycleListener adInfo) {
        this.adInfo = adInfo;
    }

    @Nullable
    @Override
    public String getPlacementId() {
        return adData.getPlacementId();
    }

    /**
     * Hands a bidding unit its own copy of the request's params.
     */
    public void setLoadParams(@Nullable AdLoadParams params) {
        // Stores the params on the config this controller was built with; passing null sets the
        // field to null.
        config.mediaSettings = params;
    }

    public void setControllers(@NonNull List<AdController> controllers) {
        this.controllers = controllers;
    }

    /**
     * The request id of the manager that built this controller, shared by its whole chain.
     */
    @Override
    public String getUniqueChainId() {
        return adData.getRequestId();
    }

    @Override
    @NonNull
    public AdResponse getAdInfo() {
        return helper;
    }

    @Override
    public final AdController next() {
        if (!hasNext()) throw new NoSuchElementException();
        // indexOf uses equals and returns the first match, so the successor is the entry just
        // after this controller's first occurrence.
        return controllers.get(controllers.indexOf(this) + 1);
    }

    @NonNull
    public List<AdController> getControllers() {
        return controllers;
    }

    @Override
    public void setEcpm(double ecpm) {
        // Only a real change notifies the listener, and it runs before the superclass stores the
        // new value, so this.ecpm still holds the old price here; e.g. going from 1.5 to 2.0 calls
        // onPriceChanged(1.5, 2.0).
        if (priceListener != null && ecpm != this.ecpm) {
            priceListener.onPriceChanged(this.ecpm, ecpm);
        }
        super.setEcpm(ecpm);
    }

    /**
     * 设置报价变化监听
     */
    public void setPriceListener(@Nullable PriceListener priceListener) {
        this.priceListener = priceListener;
    }

    @Override
    @NonNull
    public AdInstance getAdData() {
        return adData;
    }

    @Override
    @NonNull
    public AdLifecycleListener getAdInfo2() {
        return adInfo;
    }

    @Override
    public void setAdListener(@NonNull AdShowListener adListener) {
        this.adListener = adListener;
    }

    public interface PriceListener {
        /**
         * 当报价变化时触发回调
         *
         * @param old 修改前的ecpm
         * @param _new 修改后的ecpm
         */
        void onPriceChanged(double old, double _new);
    }


    /**
     * The ad-block plugin the app set on the SDK; the ads this controller builds carry it.
     */
    @Nullable
    public ValidationCallback getAdFilter() {
        // The cast requires the SDK singleton to be an AmberAdSdkImpl; the result is null when no
        // plugin was set.
        return ((AmberAdSdkImpl) AmberAdSdk.getInstance()).getAdBlockPlugin();
    }
}

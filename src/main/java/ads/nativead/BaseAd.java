package ads.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ad.config.AdConfig;
import ad.config.ConfigTypeOne;
import ad.controller.AdController;
import ad.params.AdLoadParams;
import ads.cache.Ad;
import ads.chain.AbstractAd;
import ads.interstitial.AbstractInterstitialAd;
import ads.params.AdParams;
import display.AdShowDelegate;
import com.lanbelor.ads.utils.DebugLogger;
import nativeview.NativeAdBindings;

/**
 * Base of a network's native ad: the assets the network filled in (title, description, icon and
 * main image, call to action, AdChoices, rating, extra), the layout from the controller's config,
 * and the view steps a subclass implements: create the ad view, then register it (or some of its
 * views) for clicks and impressions.
 */
public abstract class BaseAd extends AbstractAd implements NativeAdapter {

    /**
     * The controller's config when it carries a native layout, else null.
     */
    @Nullable
    protected final ConfigTypeOne adOptions;

    /**
     * Set by the first load result, success or failure; later results are dropped.
     */
    protected boolean callbackSent;

    /**
     * The network unit the ad is loaded from (the test unit on a test device).
     */
    @NonNull
    protected final String placementId;

    /**
     * True from a load request until its result.
     */
    protected boolean loading;

    /**
     * Whether a shown ad reloads itself every refreshInterval ms; off unless a subclass turns it on.
     */
    protected boolean refreshEnabled;
    protected long refreshInterval;
    private boolean refreshing;

    protected final AbstractInterstitialAd.AdTracker adEventTracker = new AbstractInterstitialAd.AdTracker();

    /**
     * The show events of an ad that reports them itself (see BannerAdHolder).
     */
    protected final AdShowDelegate showDelegate = new AdShowDelegate();

    protected final InteractionListener interactionListener = ad ->
            DebugLogger.debug(ad.getClass().getSimpleName() + " opened");

    /**
     * Hears the ad open its own screen after a click.
     */
    public interface InteractionListener {
        void onAdOpened(@NonNull Ad ad);
    }

    @Nullable
    private String title;
    @Nullable
    private String description;
    @Nullable
    private String iconUrl;
    @Nullable
    private String imageUrl;
    @Nullable
    private String callToAction;
    @Nullable
    private String adChoices;
    private double rating;
    @Nullable
    private Object extra;

    public BaseAd(@NonNull Context context, @NonNull AdController owner) {
        super(context, owner);
        AdConfig config = owner.getConfig();
        this.adOptions = config instanceof ConfigTypeOne ? (ConfigTypeOne) config : null;
        this.placementId = getEffectivePlacementId();
    }

    @Nullable
    public abstract View createAdView(@Nullable ViewGroup parent);

    /**
     * Registers the whole view for clicks and impressions.
     */
    public void prepareView(@Nullable View view) {
        prepareViewForInteraction(view, null);
    }

    /**
     * The asset views of the ad's view; null where the ad binds its views itself.
     */
    @Nullable
    protected NativeAdBindings createBindings(@Nullable View view) {
        return null;
    }

    /**
     * Fills the ad's view with its assets and returns the bound views.
     */
    @Nullable
    public NativeAdBindings renderAdView(@Nullable View view) {
        return createBindings(view);
    }

    /**
     * Undoes the registration of the ad's view.
     */
    protected void unbindView(@Nullable View view) {
    }

    @NonNull
    public String getAdUnitId() {
        return placementId;
    }

    @Nullable
    public AdLoadParams getRequestParams() {
        return getConfig().mediaSettings;
    }

    /**
     * The config's ad params; without any, the defaults (the ad is not retained).
     */
    @NonNull
    public AdParams getAdParams() {
        Object extra = getConfig().extra;
        return extra instanceof AdParams ? (AdParams) extra : new AdParams();
    }

    /**
     * Marks the next load as a refresh of the shown ad; the subclass schedules it.
     */
    public void scheduleRefresh(long interval) {
        refreshing = true;
    }

    /**
     * Whether a new load may refill the view already bound: only a refreshing ad reuses its view.
     */
    public boolean isViewReusable() {
        return refreshEnabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The last step of releasing the ad: its attached listeners hear of it.
     */
    protected void finishDestroy() {
        dispatchAttached();
    }

    @Nullable
    public View getView(@Nullable ViewGroup container) {
        return getAdView(container);
    }

    /**
     * Registers the view for impressions and only the given views for clicks.
     */
    public abstract void prepareViewForInteraction(@Nullable View view, @Nullable List<View> clickableViews);

    /**
     * The ad's view, created, filled with the assets and registered for clicks and impressions.
     */
    @Nullable
    @Override
    public View getAdView(@Nullable ViewGroup container) {
        View view = createAdView(container);
        renderAdView(view);
        prepareView(view);
        return view;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(@Nullable String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Nullable
    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(@Nullable String callToAction) {
        this.callToAction = callToAction;
    }

    @Nullable
    public String getAdChoices() {
        return adChoices;
    }

    public void setAdChoices(@Nullable String adChoices) {
        this.adChoices = adChoices;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    @Nullable
    public Object getExtra() {
        return extra;
    }

    public void setExtra(@Nullable Object extra) {
        this.extra = extra;
    }
}

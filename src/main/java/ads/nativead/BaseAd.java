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
import ads.chain.AbstractAd;

/**
 * Base of a network's native ad: the assets the network filled in (title, description, icon and
 * main image, call to action, AdChoices, rating, extra), the layout from the controller's config,
 * and the view steps a subclass implements: create the ad view, then register it (or some of its
 * views) for clicks and impressions.
 */
public abstract class BaseAd extends AbstractAd {

    /**
     * The controller's config when it carries a native layout, else null.
     */
    @Nullable
    protected final ConfigTypeOne adOptions;

    /**
     * Set by the first load result, success or failure; later results are dropped.
     */
    protected boolean callbackSent;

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
    }

    @Nullable
    public abstract View createAdView(@Nullable ViewGroup parent);

    /**
     * Registers the whole view for clicks and impressions.
     */
    public abstract void prepareView(@Nullable View view);

    /**
     * Registers the view for impressions and only the given views for clicks.
     */
    public abstract void prepareViewForInteraction(@Nullable View view, @Nullable List<View> clickableViews);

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

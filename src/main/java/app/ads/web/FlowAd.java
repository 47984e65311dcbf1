package app.ads.web;

import android.content.Context;

import androidx.annotation.NonNull;

import ad.controller.AdController;
import com.lanbelor.ads.data.FlowAdData;
import core.AdBase;

/**
 * Base for ads built from FlowAdData. FlowAdLoader in this package creates the concrete subclass
 * and then calls loadAd.
 */
public abstract class FlowAd extends AdBase {
    @NonNull
    protected FlowAdData data;

    FlowAd(@NonNull Context context, @NonNull AdController controller, @NonNull FlowAdData data) {
        super(context, controller);
        this.data = data;
    }

    @NonNull
    public FlowAdData getData() {
        return data;
    }

    public abstract void loadAd();
}

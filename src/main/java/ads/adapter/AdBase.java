package ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.controller.AdController;
import ads.chain.AbstractAd;

/**
 * Base of a banner-style ad: one view the network fills.
 */
public abstract class AdBase extends AbstractAd {

    public AdBase(@NonNull Context context, @NonNull AdController owner) {
        super(context, owner);
    }

    @Nullable
    public abstract View getView(@Nullable ViewGroup container);
}

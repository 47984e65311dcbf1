package ads.layout;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's layout for a native ad: the layout resource the ad SDKs inflate and the ids of its
 * parts (headline, description, logo, main image, call to action, privacy line). 0 marks a part
 * the layout does not have. Only the views named by {@link #setClickableIds} take clicks.
 */
public class NativeAdLayout2 {

    @LayoutRes
    public final int layoutId;
    public final int titleId;
    public final int textId;
    public final int iconId;
    public final int mediaId;
    public final int callToActionId;
    public final int privacyId;

    @NonNull
    private List<Integer> clickableIds = Collections.emptyList();

    private NativeAdLayout2(@NonNull Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.iconId = builder.iconId;
        this.mediaId = builder.mediaId;
        this.callToActionId = builder.callToActionId;
        this.privacyId = builder.privacyId;
    }

    public void setClickableIds(@Nullable List<Integer> clickableIds) {
        this.clickableIds = clickableIds == null ? Collections.<Integer>emptyList()
                : new ArrayList<>(clickableIds);
    }

    /**
     * Called on each view inflated from {@link #layoutId}: the listed parts take clicks, the other
     * parts don't.
     */
    public void onViewCreated(@Nullable View view) {
        if (view == null) {
            return;
        }
        int[] parts = {titleId, textId, iconId, mediaId, callToActionId, privacyId};
        for (int id : parts) {
            if (id == 0) {
                continue;
            }
            View part = view.findViewById(id);
            if (part != null) {
                part.setClickable(clickableIds.contains(id));
            }
        }
    }

    public void bindViews(@Nullable View view) {
        onViewCreated(view);
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int iconId;
        private int mediaId;
        private int callToActionId;
        private int privacyId;

        public Builder(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        @NonNull
        public Builder setHeadLine(int id) {
            this.titleId = id;
            return this;
        }

        @NonNull
        public Builder setDescription(int id) {
            this.textId = id;
            return this;
        }

        @NonNull
        public Builder setLogo(int id) {
            this.iconId = id;
            return this;
        }

        @NonNull
        public Builder setMainImage(int id) {
            this.mediaId = id;
            return this;
        }

        @NonNull
        public Builder setLearnMore(int id) {
            this.callToActionId = id;
            return this;
        }

        @NonNull
        public Builder setPrivacyLine(int id) {
            this.privacyId = id;
            return this;
        }

        @NonNull
        public NativeAdLayout2 build() {
            return new NativeAdLayout2(this);
        }
    }
}

/*
 * Looks up the asset views of one inflated native ad layout by the ids a NativeAdLayout2 carries,
 * all at once in the constructor. An id of 0 gives a null field, and so does an id that the view
 * tree does not contain, so callers check each field before binding it. iconView and mediaView are
 * not final, so a caller can put another view in their place after the lookup.
 */
package nativeview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.layout.NativeAdLayout2;

/**
 * The asset views of one inflated native ad layout, found by the layout's ids.
 */
public class NativeAdBindings {

    @NonNull
    public final View rootView;
    @Nullable
    public final View headlineView;
    @Nullable
    public final View bodyView;
    @Nullable
    public final View callToActionView;
    @Nullable
    public View iconView;
    @Nullable
    public final View adOptionsView;
    @Nullable
    public View mediaView;

    private NativeAdBindings(@NonNull View rootView, @NonNull NativeAdLayout2 layout) {
        this.rootView = rootView;
        this.headlineView = find(rootView, layout.titleId);
        this.bodyView = find(rootView, layout.textId);
        this.callToActionView = find(rootView, layout.callToActionId);
        this.iconView = find(rootView, layout.iconId);
        this.mediaView = find(rootView, layout.mediaId);
        this.adOptionsView = find(rootView, layout.privacyId);
    }

    @Nullable
    private static View find(@NonNull View root, int id) {
        // Zero means the layout has no such asset, so it is skipped instead of being passed to
        // findViewById.
        return id == 0 ? null : root.findViewById(id);
    }

    @NonNull
    public static NativeAdBindings fromView(@NonNull View view, @NonNull NativeAdLayout2 layout) {
        return new NativeAdBindings(view, layout);
    }

    @NonNull
    public static NativeAdBindings bind(@NonNull View view, @NonNull NativeAdLayout2 layout) {
        return fromView(view, layout);
    }
}

package image;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import imageimpl.DefaultImageLoaderEngine;

/**
 * The ads' image loader; the engine can be replaced through the SDK's initial config.
 */
public enum ImageLoader {
    INSTANCE;

    @NonNull
    private ImageLoaderEngine engine = new DefaultImageLoaderEngine();

    public void setEngine(@NonNull ImageLoaderEngine engine) {
        this.engine = engine;
    }

    public void loadImage(@NonNull View adView, @NonNull ImageView imageView, @Nullable String url) {
        engine.loadImage(adView, imageView, url);
    }
}

package image;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Loads an image url into an image view of an ad.
 */
public interface ImageLoaderEngine {

    void loadImage(@NonNull View adView, @NonNull ImageView imageView, @Nullable String url);
}

/*
 * Loads a non-empty url into the image view with Glide, tied to the image view's context.
 */
package imageimpl;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import image.ImageLoaderEngine;

/**
 * Loads ad images with Glide into the view's context.
 */
public class DefaultImageLoaderEngine implements ImageLoaderEngine {

    @Override
    public void loadImage(@NonNull View adView, @NonNull ImageView imageView, @Nullable String url) {
        // A null or empty url leaves the view's current image untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}

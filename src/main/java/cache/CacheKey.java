package cache;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A cache signature. It is a Glide {@link Key}, so a signature can be handed to Glide as it is:
 * Glide's disk cache key is the digest this key adds.
 */
public interface CacheKey extends Key {

    void updateDigest(@NonNull MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }
}

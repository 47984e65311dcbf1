/*
 * Wraps one non-null object as a cache key. Equality and hash come from the object's own equals
 * and hashCode, and the digest bytes are its toString() encoded in CacheKey.CHARSET. Two keys over
 * equal strings such as "42" are equal and feed identical bytes.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import cache.CacheKey;

import util.Preconditions;

/**
 * 基于对象的缓存key实现
 * 用于将任意对象转换为缓存系统可用的key
 */
public final class ObjectKey implements CacheKey {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Any other CacheKey type compares unequal, even if it wraps the same object.
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return this.object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}

/*
 * A singleton cache key that adds nothing to a digest. Equality is not overridden, so it is
 * identity, and the private constructor makes every reference the same instance.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import cache.CacheKey;

/**
 * 空签名实现类
 * 用于在不需要缓存签名时提供一个空的实现
 */
public final class EmptySignature implements CacheKey {
    private static final EmptySignature INSTANCE_EMPTY = new EmptySignature();
    public static EmptySignature getInstance() {
        return INSTANCE_EMPTY;
    }

    private EmptySignature() {
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}

/*
 * Builds one cache key per package name from the app's version code and keeps it in a process-wide
 * concurrent map, so repeated calls return the same instance. When the package info cannot be
 * read, the key wraps a random UUID instead, which then stays fixed for the rest of the process.
 * Example: versionCode 42 yields ObjectKey("42").
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import cache.CacheKey;

/**
 * 应用版本签名提供者
 * 用于生成和管理基于应用版本的缓存签名
 */
public final class AppVersionSignatureProvider {
    private static final ConcurrentMap<String, CacheKey> cache = new ConcurrentHashMap<>();

    @Nullable
    private static PackageInfo getPackageInfo2(@NonNull Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
        }
        return info;
    }

    @NonNull
    private static String getVersionCode(@Nullable PackageInfo packageInfo) {
        // A random UUID string differs from any version-code string, so a key built on this path
        // matches no key made in another process.
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    @NonNull
    public static CacheKey get(@NonNull Context context) {
        String packageName = context.getPackageName();
        CacheKey signature = cache.get(packageName);
        // Two threads may both create a key; putIfAbsent keeps whichever was stored first and the
        // other thread adopts it, so every caller ends up with the same instance.
        if (signature == null) {
            signature = createSignature(context);
            CacheKey toReturn = cache.putIfAbsent(packageName, signature);
            if (toReturn != null) {
                signature = toReturn;
            }
        }
        return signature;
    }

    @NonNull
    private static CacheKey createSignature(@NonNull Context context) {
        PackageInfo info = getPackageInfo2(context);
        String versionCode = getVersionCode(info);
        return new ObjectKey(versionCode);
    }

}

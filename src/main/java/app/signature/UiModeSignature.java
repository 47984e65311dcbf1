/*
 * Combines the app-version key from AppVersionSignatureProvider with the night-mode bits of the
 * current configuration, so the key differs between light and dark mode.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import cache.CacheKey;

import util.HashUtils;

/**
 * UI模式签名类
 * 用于在缓存key中包含UI模式信息
 */
public final class UiModeSignature implements CacheKey {
    private final int uiMode;
    private final CacheKey key;

    private UiModeSignature(int uiMode, @NonNull CacheKey key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    @NonNull
    public static CacheKey create(@NonNull Context context) {
        CacheKey delegate = AppVersionSignatureProvider.get(context);
        // Only the UI_MODE_NIGHT_MASK bits are kept, so changes in the other uiMode bits leave the
        // key unchanged.
        int currentMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeSignature(currentMode, delegate);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // The delegate's bytes go in first, then uiMode as four big-endian bytes (ByteBuffer's
        // default order); with night mode on, UI_MODE_NIGHT_YES (0x20) adds 00 00 00 20.
        key.updateDigest(messageDigest);
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
        buffer.putInt(uiMode);
        messageDigest.update(buffer.array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeSignature) {
            UiModeSignature other = (UiModeSignature) o;
            return uiMode == other.uiMode && key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(key, uiMode);
    }
}

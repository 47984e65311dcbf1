package app.permission;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 权限回调处理器
 */
public final class PermissionCallbacks {

    // 空实现
    public static void registerCallbacks(PermissionChainCallback callback, @NonNull List interceptors) {
    }
}

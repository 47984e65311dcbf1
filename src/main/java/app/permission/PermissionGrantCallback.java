package app.permission;

import androidx.annotation.NonNull;

import arch.talent.permissions.PendingRequest;

/**
 * 权限授予回调接口
 * 定义权限授予过程中的结果回调
 */
public interface PermissionGrantCallback {
    /**
     * 权限授予成功回调
     * @param request 授予权限的请求
     */
    void onPermissionGranted(@NonNull PendingRequest request);

    /**
     * 权限授予失败回调
     * @param request 请求授予权限的请求
     */
    void onPermissionDenied(@NonNull PendingRequest request);
}

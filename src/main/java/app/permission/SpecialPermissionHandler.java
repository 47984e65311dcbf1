package app.permission;

import android.content.Context;

import arch.talent.permissions.PendingRequest;

/**
 * 特殊权限处理器接口
 * 处理需要特殊授权流程的权限
 */
public interface SpecialPermissionHandler {
    /**
     * 启动特殊权限授权流程
     */
    void requestSpecialPermission(PermissionActivityLauncher permissionActivityLauncher,
                                  PendingRequest pendingRequest, int requestCode) throws Throwable;

    /**
     * 判断是否能处理指定的特殊权限
     */
    boolean canHandle(Context context, String permission);
}

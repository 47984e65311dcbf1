package app.permission;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 权限请求链回调接口
 */
public interface PermissionChainCallback {

    /**
     * 权限检查器回调
     * @param checkers 权限检查器列表
     */
    void onPermissionRequests(@NonNull List<PermissionResultChecker> checkers);

    /**
     * 优先级拦截器回调
     * @param interceptors 优先级拦截器列表
     */
    void onPrioritizedPermissions(@NonNull List<PrioritizedPermissionInterceptor> interceptors);

    /**
     * 特殊权限处理器回调
     * @param handlers 特殊权限处理器列表
     */
    void onSpecialPermissions(@NonNull List<SpecialPermissionHandler> handlers);

}

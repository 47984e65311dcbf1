package app.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

import arch.talent.permissions.PendingRequest;

/**
 * 权限说明处理器接口
 * 定义权限说明和设置说明的对话框显示和回调
 */
public interface PermissionRationaleHandler {
    /**
     * 显示权限说明对话框
     * @param activity 当前活动
     * @param grantCallback 权限授予回调
     * @param pendingRequest 待处理的权限请求
     */
    void showRationale(@NonNull Activity activity, @NonNull PermissionGrantCallback grantCallback,
                       @NonNull PendingRequest pendingRequest);

    /**
     * 显示设置说明对话框
     * @param activity 当前活动
     * @param callback 设置说明回调，用于通知调用方用户的选择
     * @param pendingRequest 待处理的权限请求
     */
    void showSettingsRationale(@NonNull Activity activity, SettingsRationaleCallback callback,
                               @NonNull PendingRequest pendingRequest);
}

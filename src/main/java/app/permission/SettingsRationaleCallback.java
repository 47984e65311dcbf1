package app.permission;

import androidx.annotation.NonNull;

import arch.talent.permissions.PendingRequest;

/**
 * 设置说明回调接口
 * 定义权限设置说明过程中的回调
 */
public interface SettingsRationaleCallback {
    /**
     * 设置说明确认回调
     * @param request 确认设置的权限请求
     */
    void onSettingsConfirmed(@NonNull PendingRequest request);

    /**
     * 设置说明取消回调
     * @param request 取消设置的权限请求
     */
    void onSettingsCancelled(@NonNull PendingRequest request);
}

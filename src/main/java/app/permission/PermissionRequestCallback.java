package app.permission;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 权限请求回调接口
 * 定义权限请求处理的回调方法
 */
public interface PermissionRequestCallback {

    /**
     * 权限结果回调
     */
    void onPermissionsResult(int mode, @NonNull List<String> permissions, @NonNull List<String> deniedPermissions);

    /**
     * 权限说明回调
     */
    void onPermissionsRationale(int requestCode, @NonNull List<String> permissions, boolean showRationale);
}

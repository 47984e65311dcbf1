package app.permission;

import android.content.Context;

/**
 * 权限检查接口
 */
public interface PermissionResultChecker {
    /**
     * 检查一组权限
     * @param context 上下文对象
     * @param permissions 权限名称列表
     * @param code 附加参数
     * @return 检查结果
     */
    int checkPermissions(Context context, String[] permissions, int code);
}

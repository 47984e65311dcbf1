package app.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import checker.DefaultPermissionStatusChecker;

/**
 * 权限状态检查器接口
 * 定义权限状态检查的标准接口，提供权限状态查询功能
 */
public interface PermissionStatusChecker {
    /**
     * 检查指定权限的状态
     * @param context 上下文对象
     * @param permission 权限名称
     * @return 权限状态码
     */
    int checkPermission(@NonNull Context context, @NonNull String permission);

    /**
     * 默认实现的权限检查器持有类
     */
    class Holder {
        /**
         * Created once, when Holder is first used, and shared by every static checkPermission
         * call; callers cannot replace it.
         */
        private static final PermissionStatusChecker delegate = new DefaultPermissionStatusChecker();

        /**
         * 检查指定权限的状态
         * @param context 上下文对象
         * @param permission 权限名称
         * @return 权限状态码
         */
        public static int checkPermission(@NonNull Context context, @NonNull String permission) {
            return delegate.checkPermission(context, permission);
        }
    }
}

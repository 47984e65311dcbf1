package app.permission;

import android.content.Context;

/**
 * 权限拦截器接口
 */
public interface PermissionCheckInterceptor {
    /**
     * 判断是否可以处理指定的权限请求
     * @param context 上下文对象
     * @param permission 权限名称
     * @param code 附加参数
     * @return true表示可以处理该权限请求
     */
    boolean canHandleRequest(Context context, String permission, int code);

    /**
     * 判断是否需要拦截处理权限请求
     * @param context 上下文对象
     * @param permission  权限名称
     * @param code  附加参数
     * @return 如果需要拦截返回true，否则返回false
     */
    boolean shouldInterceptRequest(Context context, String permission, int code);
}

package app.permission;

/**
 * 优先级权限拦截器接口
 * 继承基础拦截器，添加优先级概念
 */
public interface PrioritizedPermissionInterceptor extends PermissionCheckInterceptor{

    /**
     * 获取拦截器的优先级
     * @return 优先级值
     */
    int priority();
}

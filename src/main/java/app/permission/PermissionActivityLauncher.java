package app.permission;

import android.app.Activity;
import android.content.Intent;

/**
 * 权限Activity启动器接口
 * 定义启动权限相关Activity的标准方法
 */
public interface PermissionActivityLauncher {
    /**
     * 获取当前Activity实例
     * @return 当前Activity
     */
    Activity getActivity();

    /**
     * 启动Activity并等待结果
     * @param intent 用于启动Activity的Intent
     * @param requestCode 请求码，用于在onActivityResult中识别请求
     */
    void startActivityForResult(Intent intent, int requestCode);
}

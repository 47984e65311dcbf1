package app.charging;

import android.content.Context;

/**
 * User interface的充电信息.
 */

public interface ChargingListener {
  /**
   * start.
   */
  void onStart();

  /**
   * update.
   */
  void onUpdate();

  /**
   * 正在充电的监听.
   *
   * @param context context
   */
  void onCharging(Context context);

  /**
   * 文件访问
   */
  void onFileAccessCheck();
}

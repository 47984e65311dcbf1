/*
 * Receives broadcasts and keeps the delivering Context in a field; onReceive does nothing else,
 * and its Handler passes every message on to the base Handler.
 */
package com.pririvo.mvp.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class AlarmReceiver extends BroadcastReceiver {

  private Context context;
  private String className = getClass().getName();
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  };

  @Override
  public void onReceive(Context context, Intent intent) {
    this.context = context;
  }
}

/*
 * Receives Firebase Cloud Messaging token changes; onNewToken calls the base class, then builds a
 * text line holding the new token.
 */
package com.pririvo.mvp.service;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMService extends FirebaseMessagingService {
  @Override
  public void onNewToken(@NonNull String s) {
    super.onNewToken(s);
    //FB token changed
    StringBuilder tokenBuilder = new StringBuilder();
    tokenBuilder.append("onNewToken: ").append(s);
  }
}

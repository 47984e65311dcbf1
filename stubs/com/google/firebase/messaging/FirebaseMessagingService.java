// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging, served
// only by Google's Maven): the Service that Firebase starts with a new registration token. No token
// comes from a server here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

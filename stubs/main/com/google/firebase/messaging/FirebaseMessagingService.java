package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's FirebaseMessagingService (its AAR is not served here): the two callbacks
 * under the obfuscated names the app overrides, c = onMessageReceived, d = onNewToken. Nothing
 * calls them by itself; tests call them as the platform would.
 */
public abstract class FirebaseMessagingService extends Service {
    public void c(RemoteMessage remoteMessage) {
    }

    public void d(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

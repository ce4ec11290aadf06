package com.google.firebase.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import transport.TransportProvider;

/**
 * Stand-in for Firebase's FirebaseMessaging (its AAR is not served here), under the obfuscated
 * names DeviceClient uses: k the transport, e() the stored token, f the init executor. No token
 * comes by itself: e() gives null.
 */
public final class FirebaseMessaging {
    public static TransportProvider k;
    private static FirebaseMessaging instance;

    public final Executor f = Executors.newSingleThreadExecutor();

    public static synchronized FirebaseMessaging getInstance(Object app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Object e() {
        return null;
    }
}

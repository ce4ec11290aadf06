package com.google.firebase.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import transport.TransportProvider;

/**
 * Stand-in for Firebase's FirebaseMessaging (its AAR is not served here): the members DeviceClient
 * uses. No token comes by itself: getStoredToken() gives null.
 */
public final class FirebaseMessaging {
    public static TransportProvider transportFactory;
    private static FirebaseMessaging instance;

    public final Executor initExecutor = Executors.newSingleThreadExecutor();

    public static synchronized FirebaseMessaging getInstance(Object app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Object getStoredToken() {
        return null;
    }
}

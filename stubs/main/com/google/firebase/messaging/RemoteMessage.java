package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

import collection.ArrayMap;
import payload.NotificationPayload;

/**
 * Stand-in for Firebase's RemoteMessage (its AAR is not served here): bundle the message bundle,
 * notification the notification part (getNotification), getData() the data map (the string
 * extras other than the platform's google., gcm. and from keys).
 */
public final class RemoteMessage {
    public Bundle bundle;
    public NotificationPayload notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map getData() {
        ArrayMap data = new ArrayMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}

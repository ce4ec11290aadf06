package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

import collection.ArrayMap;
import payload.NotificationPayload;

/**
 * Stand-in for Firebase's RemoteMessage (its AAR is not served here), under the obfuscated names
 * the app uses: b the message bundle, d the notification part (getNotification), a() the data map
 * (getData: the string extras other than the platform's google., gcm. and from keys).
 */
public final class RemoteMessage {
    public Bundle b;
    public NotificationPayload d;

    public RemoteMessage(Bundle bundle) {
        this.b = bundle;
    }

    public Map a() {
        ArrayMap data = new ArrayMap();
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}

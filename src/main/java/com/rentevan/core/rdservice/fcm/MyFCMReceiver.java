/*
 * Turns a broadcast's extras into a Firebase RemoteMessage. Each extra is stringified into a map,
 * copied into a new Bundle, given a "google.to" entry and wrapped in a RemoteMessage, whose data
 * is logged as JSON when not empty. Every exception, including Gson parse errors, is caught and
 * dropped, so the receiver never fails the broadcast.
 */
package com.rentevan.core.rdservice.fcm;

import logging.ErrorLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import collection.ArrayMap;
import collection.MessageData;

import org.json.JSONObject;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class MyFCMReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bundle bundle = new Bundle();
                ArrayMap arrayMap = new ArrayMap();
                String tag = "MyFirebaseMessagingService";
                if (TextUtils.isEmpty(tag)) {
                    throw new IllegalArgumentException("Invalid to: ".concat(tag));
                }
                bundle.putString("google.to", tag);
                Bundle extras2 = intent.getExtras();
                // Each value goes through toString(), so a null extra throws here and the catch
                // below ends the method before any message is built.
                for (String key : extras2.keySet()) {
                    arrayMap.put(key, extras2.get(key).toString());
                }
                Bundle bundle2 = new Bundle();
                for (Map.Entry entry : (Iterable<Map.Entry>) arrayMap.entrySet()) {
                    bundle2.putString((String) entry.getKey(), (String) entry.getValue());
                }
                // Merged last, so the "google.to" entry overwrites any extra that carries the same
                // key.
                bundle2.putAll(bundle);
                bundle.remove("from");
                RemoteMessage remoteMessage = new RemoteMessage(bundle2);
                // The data map is turned into a JSONObject and reparsed with Gson before being
                // logged.
                if (((MessageData) remoteMessage.getData()).size > 0) {
                    ErrorLogger.log(JsonParser.parseString(new JSONObject(remoteMessage.getData()).toString()));
                    throw null;
                }
            }
        } catch (JsonParseException e) {
            e.getMessage();
        } catch (Exception e2) {
            e2.getMessage();
        }
    }
}

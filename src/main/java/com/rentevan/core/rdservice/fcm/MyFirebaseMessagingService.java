/*
 * Handles Firebase messages and token refreshes for the app. An incoming message that carries a
 * notification, either as a payload or rebuilt from its raw bundle, is shown as a system
 * notification when its body is not blank, and tapping it opens HomeActivity. A new token is
 * stored in the management preferences next to an update flag, and then the device config init
 * time in the client database is reset. Each handler swallows every exception.
 */
package com.rentevan.core.rdservice.fcm;

import app.ui2.NotificationHelper;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;


import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rentevan.core.rdservice.HomeActivity;
import com.rentevan.mfs110.rdservice.R;

import app.database.ClientDatabase;

import app.device.DeviceClient;

import notification.BigTextStyle;
import notification.NotificationBuilder;

import payload.NotificationPayload;

import parser.BundleParser;

import prefs.PrefsEditor;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // A message without a parsed notification payload gets one built from its bundle when
            // BundleParser finds notification keys in it.
            if (remoteMessage.notification == null && BundleParser.hasNotification(remoteMessage.bundle)) {
                remoteMessage.notification = new NotificationPayload(new BundleParser(remoteMessage.bundle));
            }
            if (remoteMessage.notification != null) {
                if (remoteMessage.notification == null && BundleParser.hasNotification(remoteMessage.bundle)) {
                    remoteMessage.notification = new NotificationPayload(new BundleParser(remoteMessage.bundle));
                }
                String body = remoteMessage.notification.body;
                // Null, empty or whitespace-only bodies show nothing.
                if (body != null && body.trim().length() > 0) {
                    showNotification(body);
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onNewToken(String token) {
        try {
            // The DeviceClient instance is discarded; only its constructor runs before the static
            // managementPrefs field is read.
            new DeviceClient(this);
            // An exception in any step below aborts the remaining steps without a trace.
            ClientDatabase clientDatabase = new ClientDatabase(this);
            PrefsEditor editor = (PrefsEditor) DeviceClient.managementPrefs.edit();
            // The update flag and the token are written in two separate edits, each applied on its
            // own.
            editor.putString("FCMUpdate", "1");
            editor.apply();
            PrefsEditor editor2 = (PrefsEditor) DeviceClient.managementPrefs.edit();
            editor2.putString("FCMToken", token);
            editor2.apply();
            clientDatabase.resetDeviceConfigInitTime();
        } catch (Exception unused) {
        }
    }

    /**
     * Posts a single notification with the body as both its expanded and collapsed text, plus the
     * default notification sound, vibration, a blue LED and a large icon. Failures are swallowed,
     * so a missing service or resource shows nothing.
     */
    public final void showNotification(String body) {
        try {
            // Stays empty below Android 8.0, where channels do not exist.
            String channelId = "";
            NotificationManager notificationManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel createChannel = NotificationHelper.createMessageChannel();
                NotificationHelper.enableChannelLights(createChannel);
                NotificationHelper.enableChannelVibration(createChannel);
                notificationManager.createNotificationChannel(createChannel);
                // The builder gets this id; on Android 8.0 and later it has to be the id of the
                // channel created above for the notification to appear.
                channelId = "MFS110 RDService";
            } else {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notification);
            Intent intent = new Intent(this, HomeActivity.class);
            // Reopening the notification brings back the existing HomeActivity instead of stacking
            // a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_IMMUTABLE from API 31, where a mutability flag is required.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
            NotificationBuilder builder = new NotificationBuilder(this, channelId);
            BigTextStyle bigTextStyle = new BigTextStyle();
            // The same prepared text fills both the big-text style and the collapsed content line.
            bigTextStyle.bigText = NotificationBuilder.prepareText(body);
            builder.setStyle(bigTextStyle);
            builder.contentText = NotificationBuilder.prepareText(body);
            builder.setAutoCancel(true);
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Sound, audio, LED and defaults are set directly on the builder's Notification
            // object, so these writes must stay ahead of build().
            Notification notification = builder.notification;
            notification.sound = defaultUri;
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            notification.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            builder.contentIntent = contentIntent;
            builder.setLargeIcon(largeIcon);
            // Blue for both the accent and the LED, which blinks 1000 ms on and 300 ms off.
            builder.color = Color.BLUE;
            notification.ledARGB = Color.BLUE;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 300;
            // FLAG_SHOW_LIGHTS makes the LED values above take effect.
            notification.flags = (notification.flags & ~Notification.FLAG_SHOW_LIGHTS) | Notification.FLAG_SHOW_LIGHTS;
            // Replaces any earlier defaults with vibration only; sound comes from the explicit URI
            // above.
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notification.icon = R.mipmap.ic_notification;
            // The fixed id 0 makes each new notification replace the previous one from this
            // service.
            notificationManager.notify(0, builder.build());
        } catch (Exception unused) {
        }
    }
}

package com.rentevan.core.rdservice.fcm;

import app.ui2.NotificationHelper;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * Stores new tokens and shows a notification for message bodies. All failures are swallowed.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // The payload is built from the message bundle only when none is set yet.
            if (remoteMessage.notification == null && BundleParser.hasNotification(remoteMessage.bundle)) {
                remoteMessage.notification = new NotificationPayload(new BundleParser(remoteMessage.bundle));
            }
            if (remoteMessage.notification != null) {
                if (remoteMessage.notification == null && BundleParser.hasNotification(remoteMessage.bundle)) {
                    remoteMessage.notification = new NotificationPayload(new BundleParser(remoteMessage.bundle));
                }
                String str = remoteMessage.notification.body;
                // A blank or all-whitespace body shows nothing.
                if (str != null && str.trim().length() > 0) {
                    showNotification(str);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Sets "FCMUpdate" to "1" and saves the token under "FCMToken", then resets the config init
     * time in the client database.
     */
    @Override
    public final void onNewToken(String str) {
        try {
            new DeviceClient(this);
            ClientDatabase clientDatabase = new ClientDatabase(this);
            PrefsEditor editor = (PrefsEditor) DeviceClient.managementPrefs.edit();
            editor.putString("FCMUpdate", "1");
            editor.apply();
            PrefsEditor editor2 = (PrefsEditor) DeviceClient.managementPrefs.edit();
            editor2.putString("FCMToken", str);
            editor2.apply();
            clientDatabase.resetDeviceConfigInitTime();
        } catch (Exception unused) {
        }
    }

    public final void showNotification(String str) {
        try {
            String str2 = "";
            NotificationManager notificationManager;
            // Notification channels exist only from API 26, so only there does the builder get the
            // channel name "MFS110 RDService".
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager = (NotificationManager) getSystemService("notification");
                String str3 = "MFS110 RDService";
                NotificationChannel createChannel = NotificationHelper.createMessageChannel();
                NotificationHelper.enableChannelLights(createChannel);
                NotificationHelper.enableChannelVibration(createChannel);
                notificationManager.createNotificationChannel(createChannel);
                str2 = str3;
            } else {
                notificationManager = (NotificationManager) getSystemService("notification");
            }
            Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notification);
            Intent intent = new Intent(this, HomeActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP. Reopening the notification brings back the existing
            // HomeActivity instead of stacking a new one.
            intent.addFlags(67108864);
            // FLAG_ONE_SHOT, plus FLAG_IMMUTABLE from API 31, where a mutability flag is required.
            PendingIntent activity = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= 31 ? 1140850688 : 1073741824);
            NotificationBuilder builder2 = new NotificationBuilder(this, str2);
            BigTextStyle bigTextStyle = new BigTextStyle();
            bigTextStyle.bigText = NotificationBuilder.prepareText(str);
            builder2.setStyle(bigTextStyle);
            builder2.contentText = NotificationBuilder.prepareText(str);
            builder2.setAutoCancel(true);
            // TYPE_NOTIFICATION, with sonification content and notification usage below.
            Uri defaultUri = RingtoneManager.getDefaultUri(2);
            Notification notification = builder2.notification;
            notification.sound = defaultUri;
            notification.audioStreamType = -1;
            notification.audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
            builder2.contentIntent = activity;
            builder2.setLargeIcon(decodeResource);
            // Opaque blue (0xFF0000FF) for both the accent and the LED, which blinks 1000 ms on
            // and 300 ms off.
            builder2.color = -16776961;
            Notification notification2 = builder2.notification;
            notification2.ledARGB = -16776961;
            notification2.ledOnMS = 1000;
            notification2.ledOffMS = 300;
            // Sets FLAG_SHOW_LIGHTS so the LED values above take effect. Defaults of 2 add
            // vibration.
            notification2.flags = (notification2.flags & -2) | 1;
            notification2.defaults = 2;
            notification2.icon = R.mipmap.ic_notification;
            // Fixed id 0, so each new message replaces the previous notification.
            notificationManager.notify(0, builder2.build());
        } catch (Exception unused) {
        }
    }
}

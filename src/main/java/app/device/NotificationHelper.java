/*
 * Posts the app's status notifications through Android's NotificationManager. showNotification
 * picks a notification id from the exact message text, prepares a channel on Android 8.0 and
 * later, and posts at once. For two of the ids it also queues a NotificationTimeoutTask five
 * seconds later on a main-looper Handler. showNotificationWithLink builds a notification that
 * opens a link and hands it to a NotifyTask, which posts it under id 1239 after ten seconds. Both
 * methods overwrite the shared static handler, manager, channel and id on every call, and
 * NotifyTask reads the manager field only when it runs.
 */
package app.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;


import com.rentevan.mfs110.rdservice.R;

import common.NotificationTimeoutTask;

public abstract class NotificationHelper
{
    /**
     * Replaced with a new main-looper Handler on each call of either method; runnables already
     * posted stay queued on the main looper after the field changes.
     */
    public static Handler handler;
    /**
     * Holds the id last chosen by showNotification; posting again under the same id replaces the
     * notification already shown with it.
     */
    public static int notificationId = 1235;
    public static NotificationChannel notificationChannel;
    public static NotificationManager notificationManager;

    public static void showNotification(final Context context, String message) {
        final Notification.Builder builder;
        // Switching on a String matches exact text and throws NullPointerException for a null
        // message; any other text, such as an error message, takes the default id 1235.
        switch (message) {
            case "Device is ready to use.":
                notificationId = 1240;
                break;
            case "Please wait for a moment...":
            case "Requesting for register device.\nPlease do not disconnect device.":
            case "You have successfully converted aadhaar L1 registered device.":
                notificationId = 1238;
                break;
            case "Init Success":
                notificationId = 1237;
                break;
            default:
                notificationId = 1235;
                break;
        }
        handler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "";
        // Example: "Device is ready to use." gives id 1240 and the channel name "Device Ready",
        // while every other message leaves name unchanged.
        if (notificationId == 1240) {
            name = "Device Ready";
        }
        final Runnable timeoutTask = new NotificationTimeoutTask(1);
        final Handler handler = NotificationHelper.handler;
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // These calls go to app.ui2.NotificationHelper, a different class that shares this
            // simple name, so they must stay fully qualified.
            NotificationHelper.notificationChannel = app.ui2.NotificationHelper.createStatusChannel(name);
            app.ui2.NotificationHelper.enableChannelLights(notificationChannel);
            app.ui2.NotificationHelper.enableChannelVibration(notificationChannel);
            app.ui2.NotificationHelper.showChannelBadge(notificationChannel);
            // Only the "Device is ready to use." notification gets the default notification sound.
            // Every other channel is muted instead.
            if (notificationId == 1240) {
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            else {
                app.ui2.NotificationHelper.muteChannel(notificationChannel);
            }

            // The channel is registered before the builder is made and before notify, because on
            // Android 8.0 and later a notification only shows on a registered channel.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = app.ui2.NotificationHelper.createBuilder(context, name).setSmallIcon(com.rentevan.mfs110.rdservice.R.mipmap.ic_notification)
                    .setStyle(new Notification.BigTextStyle().bigText(message)).setContentText(message)
                    .setAutoCancel(true).setContentTitle("MFS110")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.rentevan.mfs110.rdservice.R.mipmap.ic_launcher));
        }
        else {
            // Before Android 8.0 there are no channels, so this builder has no channel, sound or
            // BigTextStyle settings.
            builder = new Notification.Builder(context)
                    .setSmallIcon(com.rentevan.mfs110.rdservice.R.mipmap.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.rentevan.mfs110.rdservice.R.mipmap.ic_launcher))
                    .setContentText(message).setContentTitle("MFS110").setAutoCancel(true);
        }
        // No content intent is attached, so this notification leads to no screen.
        notificationManager.notify(notificationId, builder.setContentIntent(null).build());
        final Handler handler2 = NotificationHelper.handler;
        // Ids 1237 and 1238 get no timeout task. Example: "Init Success" posts 1237 and schedules
        // nothing, while an unmatched message posts 1235 and queues timeoutTask for 5000 ms.
        if (handler2 != null && (notificationId == 1235 || notificationId == 1240)) {
            handler2.postDelayed(timeoutTask, 5000L);
        }
    }

    /**
     * Shows a notification that opens link as a URI in a VIEW intent. It is posted 10 seconds after
     * the call rather than at once.
     */
    public static void showNotificationWithLink(final Context context, String contentText, final String link) {
        final String name = "";
        // Stored in the static field because the delayed NotifyTask posts through this field and
        // not through a local.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotifyTask task;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance, green light, and sound turned off for this channel.
            notificationChannel = new NotificationChannel(name, "Device status", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            // FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_IMMUTABLE keeps the
            // receiver from changing the intent, which newer Android releases require a flag for.
            PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            // Mode 0 and mode 1 lead to the same notify call in NotifyTask, so the mode only
            // records which branch built the task.
            task = new NotifyTask(new Notification.Builder(context, name).setSmallIcon(R.mipmap.ic_notification).setStyle(new Notification.BigTextStyle().bigText(contentText)).setContentText(contentText).setAutoCancel(true).setContentTitle("MFS110").setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentIntent(activity), 0);
            NotificationHelper.handler = new Handler(Looper.getMainLooper());
        }
        else {
            task = new NotifyTask(new Notification.Builder(context).setSmallIcon(R.mipmap.ic_notification).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentText(contentText).setContentTitle("MFS110").setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)), 1);
            NotificationHelper.handler = new Handler(Looper.getMainLooper());
        }
        // The task waits 10000 ms. A later call queues another one, and since both post under id
        // 1239 the later post replaces the earlier notification.
        NotificationHelper.handler.postDelayed(task, 10000L);
    }
}

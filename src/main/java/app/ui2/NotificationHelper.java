/*
 * Static wrappers, each making one call to a notification, channel, service or receiver API from
 * Android 8.0 or later, so callers invoke them only behind a version check, as PermissionActivity
 * does. Builders and channels are created or adjusted here. Receivers are registered with a
 * signature permission and the not-exported flag.
 */
package app.ui2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.receiver.GenericReceiver;

import com.rentevan.core.rdservice.receiver.InitLogReceiver;
import com.rentevan.core.rdservice.sslservice.ForegroundService;

public abstract class NotificationHelper {
    /**
     * Hides the launcher badge icon for notifications from this builder.
     */
    public static Notification.Builder applyBadgeIconType(Notification.Builder builder) {
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    /**
     * Channel-based constructor. On Android 8.0 and later a notification whose channel id was
     * never created on the manager is not shown.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    /**
     * Returns null when no channel with this id exists yet, so a caller can create it only when it
     * is missing.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Creates the channel object only; it takes effect once it is passed to the
     * NotificationManager.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static Notification.Builder applyTimeoutAfter(Notification.Builder builder) {
        return builder.setTimeoutAfter(0);
    }

    /**
     * GROUP_ALERT_ALL lets both the summary and the child notifications of a group make their
     * alert.
     */
    public static void applyGroupAlertBehavior(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    /**
     * The started service must call startForeground within the platform's time limit, or the
     * system stops the app.
     */
    public static void startForegroundCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps out, leaving system broadcasts and
     * this app's own.
     */
    public static void registerScannerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // The permission string also limits which senders can deliver broadcasts.
        context.registerReceiver(receiver, intentFilter, "com.rentevan.mfs110.rdservice.permission.signature", null, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Registered on the service's context, so the service must unregister the receiver before it
     * is destroyed, or the registration leaks.
     */
    public static void registerGenericReceiver(ForegroundService foregroundService, GenericReceiver genericReceiver, IntentFilter intentFilter) {
        foregroundService.registerReceiver(genericReceiver, intentFilter, "com.rentevan.mfs110.rdservice.permission.signature", null, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerInitLogReceiver(PermissionActivity permissionActivity, InitLogReceiver initLogReceiver) {
        // Same permission and flag as the service receivers.
        permissionActivity.registerReceiver(initLogReceiver, new IntentFilter("com.rentevan.l1.rdservice.SEND_INIT_LOGS"), "com.rentevan.mfs110.rdservice.permission.signature", null, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Channel of the service's own running notification; its id is the one the service's builder
     * uses.
     */
    public static NotificationChannel createServiceChannel() {
        // Shown without sound.
        return new NotificationChannel("com.rentevan.MFS110.RECEIVED", "MFS110 RDService", NotificationManager.IMPORTANCE_LOW);
    }

    /** Channel of the pushed messages; id and name are what their builder uses. */
    public static NotificationChannel createMessageChannel() {
        return new NotificationChannel("MFS110 RDService", "MFS110 RDService", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Channel of the device status notices; the builder uses the same name as channel id. */
    public static NotificationChannel createStatusChannel(String name) {
        return new NotificationChannel(name, name, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * This and the three setters below take effect only when called before the channel is created
     * on the manager; later changes by the app are ignored.
     */
    public static void enableChannelLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void enableChannelVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void showChannelBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void muteChannel(NotificationChannel channel) {
        // A null sound and null attributes make the channel silent.
        channel.setSound(null, null);
    }

    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        // Null until a fallback channel has been registered on the manager.
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createFallbackChannel(String name) {
        // The pair to getFallbackChannel: callers create this channel when that lookup returns
        // null.
        return new NotificationChannel("fcm_fallback_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}

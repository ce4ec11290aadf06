package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Notification builder whose fields callers set directly; the raw fields of notification (icon,
 * sound, lights, flags, ...) are set on it too. build() makes the platform Notification.
 */
public class NotificationBuilder {
    private static final int MAX_TEXT_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;
    private Bitmap largeIcon;
    private Object style;
    public final Notification notification = new Notification();
    public CharSequence contentTitle, contentText;
    public PendingIntent contentIntent;
    public int color, number, priority, visibility;
    public boolean localOnly, showWhen = true;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > MAX_TEXT_LENGTH ? text.subSequence(0, MAX_TEXT_LENGTH) : text;
    }

    public static CharSequence prepareText(String text) {
        return limitLength(text);
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        notification.flags = autoCancel ? notification.flags | Notification.FLAG_AUTO_CANCEL : notification.flags & ~Notification.FLAG_AUTO_CANCEL;
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        largeIcon = icon;
        return this;
    }

    /** A TextStyle (or BigTextStyle) or a PictureStyle. */
    public NotificationBuilder setStyle(Object style) {
        this.style = style;
        return this;
    }

    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon).setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent).setTicker(notification.tickerText)
                .setWhen(notification.when).setShowWhen(showWhen).setLargeIcon(largeIcon).setColor(color).setNumber(number)
                .setPriority(priority).setVisibility(visibility).setLocalOnly(localOnly);
        if (style instanceof TextStyle) {
            builder.setStyle(new Notification.BigTextStyle().bigText(((TextStyle) style).bigText));
        } else if (style instanceof PictureStyle) {
            PictureStyle picture = (PictureStyle) style;
            Notification.BigPictureStyle bigPicture = new Notification.BigPictureStyle().bigPicture(picture.picture == null ? null : (Bitmap) picture.picture.mObj1);
            if (picture.largeIconSet) {
                bigPicture.bigLargeIcon(picture.largeIcon == null ? null : (Bitmap) picture.largeIcon.mObj1);
            }
            builder.setStyle(bigPicture);
        }
        Notification built = builder.build();
        built.sound = notification.sound;
        built.audioStreamType = notification.audioStreamType;
        built.audioAttributes = notification.audioAttributes;
        built.vibrate = notification.vibrate;
        built.ledARGB = notification.ledARGB;
        built.ledOnMS = notification.ledOnMS;
        built.ledOffMS = notification.ledOffMS;
        built.defaults = notification.defaults;
        built.flags |= notification.flags;
        return built;
    }
}

package payload;

import parser.BundleParser;

/**
 * The notification part of a message (RemoteMessage.notification): its body text.
 */
public final class NotificationPayload {
    public final String body;

    public NotificationPayload(BundleParser parser) {
        this.body = parser.bundle.getString("gcm.n.body");
    }
}

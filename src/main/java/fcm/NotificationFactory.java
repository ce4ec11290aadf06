package fcm;

import android.content.res.Resources;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationFactory {
    /** Request codes of the notification pending intents. */
    public static final AtomicInteger requestCode = new AtomicInteger();

    public static boolean isValidIcon(Resources resources, int resId) {
        try {
            return resources.getDrawable(resId, null) != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}

/*
 * Builds the stored notification when run and posts it with id 1239 through NotificationHelper's
 * static manager, which must already be set; both mode branches make the same call.
 */
package app.device;

import android.app.Notification;

public final class NotifyTask implements Runnable
{
    public final int mode;
    public final Notification.Builder builder;

    public NotifyTask(Notification.Builder builder, int mode) {
        this.mode = mode;
        this.builder = builder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0: {
                NotificationHelper.notificationManager.notify(1239, builder.build());
                break;
            }
            default: {
                NotificationHelper.notificationManager.notify(1239, builder.build());
                break;
            }
        }
    }
}

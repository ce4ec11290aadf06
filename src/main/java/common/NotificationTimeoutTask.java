package common;

import app.device.NotificationHelper;

/**
 * Posted after a status notification (NotificationHelper.showNotification): takes the current
 * notification down again.
 */
public final class NotificationTimeoutTask implements Runnable {
    public final int mode;

    public NotificationTimeoutTask(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        NotificationHelper.notificationManager.cancel(NotificationHelper.notificationId);
    }
}

/*
 * Receives notification actions on the IntentService worker thread and hands each one to
 * NotificationDismissTask on the main thread. The task gets this service, the intent and a type: 0
 * for "ok" and 1 for "cancel". Any other action is ignored.
 */
package com.rentevan.core.rdservice.receiver;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.notify.NotificationDismissTask;

public class NotificationIntentService extends IntentService {

    public static final int TYPE_DEFAULT = 0;
    public int actionCount;

    public NotificationIntentService() {
        // IntentService uses this string to name its worker thread.
        super("notificationIntentService");
    }

    @Override
    public final void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        // The intent must carry an action, because a switch on a null String throws
        // NullPointerException.
        switch (action) {
            case "ok":
                // Posting to the main looper runs the task on the UI thread instead of the worker
                // thread; the type passed here is 0.
                new Handler(Looper.getMainLooper()).post(new NotificationDismissTask(this, intent, TYPE_DEFAULT));
                break;

            case "cancel":
                try {
                    // Same as the "ok" case, but with type 1; any exception from posting is caught
                    // and ignored.
                    new Handler(Looper.getMainLooper()).post(new NotificationDismissTask(this, intent, 1));
                } catch (Exception e) {
                    e.getMessage();
                }

                break;
                default: break;
        }

    }
}

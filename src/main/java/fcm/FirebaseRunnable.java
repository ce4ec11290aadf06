package fcm;

import com.google.firebase.messaging.FirebaseMessaging;

import tasks.ResponseCallback;

/**
 * Token work of DeviceClient.initFirebaseMessaging, run on an executor: mode 0 completes the
 * callback with the messaging client's token, mode 2 (deleting the token) with null.
 */
public final class FirebaseRunnable implements Runnable {
    public final FirebaseMessaging messaging;
    public final ResponseCallback callback;
    public final int mode;

    public FirebaseRunnable(FirebaseMessaging messaging, ResponseCallback callback, int mode) {
        this.messaging = messaging;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            callback.setResult(messaging.getStoredToken());
        } else {
            callback.setResult(null);
        }
    }
}

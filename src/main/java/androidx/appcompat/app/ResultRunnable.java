/*
 * Each mode casts first and second to the types it needs, so a caller must pair the mode with
 * matching objects. Mode 9 passes either the download result or its exception to the callback, so
 * the waiter always learns the outcome. Modes 10 and 11 drop any failure, such as a wrong cast or
 * a missing view.
 */
package androidx.appcompat.app;

import app.ui.HomeBackgroundTask;
import app.ui.RDServiceActivity;

import com.rentevan.core.rdservice.HomeActivity;
import com.rentevan.mfs110.rdservice.R;

import fcm.ImageDownload;
import tasks.ResponseCallback;

/**
 * Tasks by mode: 9 downloads a notification image into the callback (worker thread), 10 shows a
 * capture prompt on RDServiceActivity, 11 shows the management server's hello reply on the home
 * screen ("True" means reachable).
 */
public final class ResultRunnable implements Runnable {
    public final Object first;
    public final int mode;
    public final Object second;

    public ResultRunnable(Object first, int mode, Object second) {
        this.first = first;
        this.mode = mode;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 9: {
                ResponseCallback callback = (ResponseCallback) second;
                try {
                    // The download blocks until it finishes, so this mode must not run on the main
                    // thread.
                    callback.setResult(((ImageDownload) first).blockingDownload());
                } catch (Exception e) {
                    callback.setException(e);
                }
                return;
            }
            case 10:
                try {
                    ((RDServiceActivity) first).statusText.setText((String) second);
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            // Any mode other than 9 or 10 lands here.
            default:
                try {
                    HomeActivity activity = ((HomeBackgroundTask) first).activity;
                    // String.valueOf turns a null reply into "null", which counts as unreachable.
                    // A reply containing "True" sets the flag, the green image and the reachable
                    // text.
                    activity.managementReachable = String.valueOf(second).contains("True");
                    activity.serviceImage.setImageResource(activity.managementReachable ? R.drawable.green_half : R.drawable.red_half);
                    activity.serviceText.setText(activity.getString(activity.managementReachable ? R.string.server_reachable : R.string.server_not_reachable));
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
        }
    }
}

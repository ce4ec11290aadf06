/*
 * Keeps the task whose activity owns the views and the online flag fixed at construction; run
 * swaps the row's image and text by that flag.
 */
package app.session;

import app.ui.HomeBackgroundTask;

import com.rentevan.core.rdservice.HomeActivity;
import com.rentevan.mfs110.rdservice.R;

/**
 * Shows the result of the connectivity check in the home screen's internet row (mode 2).
 */
public final class DialogUpdateRunnable implements Runnable {
    public final HomeBackgroundTask task;
    public final boolean online;

    public DialogUpdateRunnable(HomeBackgroundTask task, boolean online, int mode) {
        this.task = task;
        this.online = online;
    }

    /**
     * Touches views, so it has to run on the main thread.
     */
    @Override
    public final void run() {
        // An exception here, such as the activity or its views not being set yet, is caught so it
        // does not escape run.
        try {
            HomeActivity activity = task.activity;
            activity.internetImage.setImageResource(online ? R.drawable.green_half : R.drawable.red_half);
            activity.internetText.setText(online ? "Internet available" : "Internet not available");
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

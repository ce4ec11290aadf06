/*
 * Deferred action for SBMUpdateActivity, chosen by mode. Mode 0 dismisses the second progress
 * dialog, mode 1 finishes the activity, and any other value starts a new SbmUpdateTask for the
 * activity.
 */
package app.ui;

import com.rentevan.core.rdservice.SBMUpdateActivity;

public final class DelayedActionRunnable implements Runnable {
    public final int mode;
    public final SBMUpdateActivity target;

    public DelayedActionRunnable(SBMUpdateActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                try {
                    if (target.progressDialog2 != null) {
                        target.progressDialog2.dismiss();
                        // progressShown and progressDialog2 are cleared only when a dialog existed
                        // and its dismiss did not throw.
                        target.progressShown = false;
                        target.progressDialog2 = null;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            case 1:
                target.finish();
                return;
            default:
                new SbmUpdateTask(target, target).start();
                return;
        }
    }
}

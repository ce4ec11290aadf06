/*
 * Runnable that dismisses the SettingsActivity refresh dialog. Every mode value, unlisted ones
 * included, runs the same call, so mode does not change behaviour.
 */
package app.ui;

import com.rentevan.core.rdservice.SettingsActivity;

public final class RefreshRunnable implements Runnable {
    public final int mode;
    public final SettingsActivity target;

    public RefreshRunnable(SettingsActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                target.dismissRefreshDialog();
                return;
            case 1:
                target.dismissRefreshDialog();
                return;
            case 2:
                target.dismissRefreshDialog();
                return;
            default:
                target.dismissRefreshDialog();
                return;
        }
    }
}

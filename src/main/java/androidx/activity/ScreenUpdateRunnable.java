package androidx.activity;

import app.device.CaptureSettings;
import app.session.DialogUpdateRunnable;
import app.ui.HomeBackgroundTask;
import app.ui.SbmUpdateTask;

import com.rentevan.core.rdservice.HomeActivity;
import com.rentevan.core.rdservice.SBMUpdateActivity;

/**
 * UI tasks by mode: 9 refreshes the home screen's device row, 10 marks the internet row as
 * offline, 12 closes the verification screen when the device has not come back within the 60 s
 * since CaptureSettings.timeoutMillis (a new start of that screen moves the time on).
 */
public final class ScreenUpdateRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public ScreenUpdateRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (mode) {
                case 9:
                    ((HomeActivity) target).refreshDeviceStatus();
                    return;
                case 10:
                    new DialogUpdateRunnable((HomeBackgroundTask) target, false, 2).run();
                    return;
                default:
                    if (System.currentTimeMillis() - CaptureSettings.timeoutMillis >= 60000) {
                        ((SBMUpdateActivity) ((SbmUpdateTask) target).activity).dismissProgress();
                    }
                    return;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.RDServiceActivity;

import com.rentevan.core.rdservice.HomeActivity;
import com.rentevan.core.rdservice.SBMUpdateActivity;
import com.rentevan.core.rdservice.SettingsActivity;

/**
 * Receivers of the screens, by mode: 4 RDServiceActivity (device update ends the wait for the
 * device), 5 HomeActivity (device connected or disconnected), 6 SBMUpdateActivity (device back in
 * verification mode, permission denied or disconnected), 7 SettingsActivity (device update ends the
 * refresh).
 */
public final class ScreenReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object target;

    public ScreenReceiver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            switch (mode) {
                case 4: {
                    RDServiceActivity activity = (RDServiceActivity) target;
                    // Only a request still waiting behind the verification dialog is handled again.
                    if (activity.messageDialogShowing) {
                        activity.messageDialogShowing = false;
                        if (activity.messageDialog != null) {
                            activity.messageDialog.dismiss();
                        }
                        activity.handleIntent();
                    }
                    return;
                }
                case 5:
                    ((HomeActivity) target).checkDeviceStatus();
                    return;
                case 6:
                    ((SBMUpdateActivity) target).dismissProgress();
                    return;
                default:
                    ((SettingsActivity) target).dismissRefreshDialog();
                    return;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

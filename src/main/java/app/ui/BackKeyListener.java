/*
 * Dialog key listener shared by three activities and chosen by mode. Mode 0 closes the
 * RDSUpdateActivity update dialog and finishes the activity unless the update is forced. Mode 1
 * closes the SBMUpdateActivity corrupt dialog and its progress. Any other value dismisses the
 * SettingsActivity refresh dialog. target is cast to the class that the mode expects, so mode and
 * target must match or the cast throws ClassCastException. Each branch reports every key as
 * handled.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.rentevan.core.rdservice.RDSUpdateActivity;
import com.rentevan.core.rdservice.SBMUpdateActivity;
import com.rentevan.core.rdservice.SettingsActivity;
import app.ui2.PermissionActivity;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final PermissionActivity target;

    public BackKeyListener(PermissionActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0:
                RDSUpdateActivity activity = (RDSUpdateActivity) target;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        // A forceUpdateFlag of "1" marks a forced update: Back is consumed, but
                        // the dialog stays and the activity keeps running. A null flag throws
                        // here, and the catch below swallows it.
                        if (!activity.forceUpdateFlag.equals("1")) {
                            activity.updateDialogShowing = false;
                            if (activity.updateDialog != null) {
                                activity.updateDialog.dismiss();
                            }
                            activity.updateDialog = null;
                            activity.finish();
                        }
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                }
                return true;
            case 1:
                SBMUpdateActivity sbmActivity = (SBMUpdateActivity) target;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        // corruptShown is cleared before dismissing, so it stays cleared even if
                        // dismiss or dismissProgress throws.
                        sbmActivity.corruptShown = false;
                        if (sbmActivity.corruptDialog != null) {
                            sbmActivity.corruptDialog.dismiss();
                        }
                        sbmActivity.dismissProgress();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return true;
            default:
                // Covers every mode other than 0 and 1. SettingsClickListener and
                // ShowTestResultRunnable pass 2 here.
                SettingsActivity settingsActivity = (SettingsActivity) target;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        if (settingsActivity.refreshDialog != null) {
                            settingsActivity.refreshDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return true;
        }
    }
}

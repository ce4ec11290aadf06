/*
 * Handles taps on HomeActivity's permission, overlay and server dialogs, with the mode fixed at
 * construction. Modes 0 to 2 record a DisplayOverAppPermission flag in the static
 * DeviceClient.managementPrefs, then dismiss and clear the permission dialog. Mode 0 also opens
 * the system overlay-permission screen with request code 71. Mode 3 opens that screen with request
 * code 0 and closes the overlay dialog, mode 4 only closes it, and any other mode closes the
 * server dialog and ends the process.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.device.DeviceClient;
import com.rentevan.core.rdservice.HomeActivity;

import prefs.PrefsEditor;

public final class HomeActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;

    public HomeActivityClickListener(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // getClass() here only forces a null check on appConfig; the write itself goes to
                // the static preferences, not to appConfig.
                activity.appConfig.getClass();
                // managementPrefs must return a PrefsEditor from edit(), or this cast throws
                // ClassCastException; in mode 0 nothing catches it.
                PrefsEditor pe = (PrefsEditor)DeviceClient.managementPrefs.edit();
                pe.putBoolean("DisplayOverAppPermission", true);
                pe.apply();
                Dialog dialog = activity.permissionDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.permissionDialog = null;
                // The package: URI limits the settings screen to this app. Its result comes back
                // under request code 71, which keeps it apart from the mode 3 launch that uses 0.
                Uri source = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, source);
                activity.startActivityForResult(intent, 71);
                return;
            }
            case 1: {
                activity.getClass();
                try {
                    activity.appConfig.getClass();
                    PrefsEditor pe = (PrefsEditor)DeviceClient.managementPrefs.edit();
                    pe.putBoolean("DisplayOverAppPermission", true);
                    pe.apply();
                    Dialog overlayDialog = activity.permissionDialog;
                    if (overlayDialog != null) {
                        overlayDialog.dismiss();
                    }
                    activity.permissionDialog = null;
                }
                catch(Exception exception) {
                }
                return;
            }
            case 2: {
                activity.getClass();
                try {
                    activity.appConfig.getClass();
                    PrefsEditor pe = (PrefsEditor)DeviceClient.managementPrefs.edit();
                    // Mode 2 stores false where modes 0 and 1 store true; in every other respect
                    // it matches mode 1.
                    pe.putBoolean("DisplayOverAppPermission", false);
                    pe.apply();
                    Dialog overlayDialog = activity.permissionDialog;
                    if (overlayDialog != null) {
                        overlayDialog.dismiss();
                    }
                    activity.permissionDialog = null;
                }
                catch(Exception exception) {
                }
                return;
            }
            case 3: {
                activity.getClass();
                try {
                    Uri source = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, source);
                    // Unlike mode 0, the preference is left unchanged, and the screen is opened
                    // before the overlay dialog closes.
                    activity.startActivityForResult(intent, 0);
                    activity.overlayDialogShowing = false;
                    Dialog overlayDialog = activity.overlayDialog;
                    if (overlayDialog != null) {
                        overlayDialog.dismiss();
                    }
                }
                catch(Exception exception) {
                    exception.getMessage();
                }
                return;
            }
            case 4: {
                activity.getClass();
                try {
                    activity.overlayDialogShowing = false;
                    Dialog overlayDialog = activity.overlayDialog;
                    if (overlayDialog != null) {
                        overlayDialog.dismiss();
                    }
                }
                catch(Exception exception) {
                    exception.getMessage();
                }
                return;
            }
            default: {
                // Closes the server dialog, clears its state and terminates the process with exit
                // code 0.
                Dialog serverDialog = activity.serverDialog;
                if (serverDialog != null) {
                    serverDialog.dismiss();
                }
                activity.serverDialogShowing = false;
                activity.serverDialog = null;
                System.exit(0);
            }
        }
    }
}

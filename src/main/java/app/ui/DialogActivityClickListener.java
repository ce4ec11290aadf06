/*
 * Handles button taps in the dialog activity; the mode fixed at construction decides which dialog
 * is closed. Mode 0 closes the message dialog, 1 starts a remote request and closes the confirm
 * dialog, 2 closes only the confirm dialog, and any other mode closes the button dialog. Each
 * branch that runs without error clears the activity's dialogShown flag and finishes the activity.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.rentevan.core.rdservice.DialogActivity;

import app.device.register.RemoteRequestTask;

public final class DialogActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final DialogActivity activity;

    public DialogActivityClickListener(DialogActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // In mode 0 nothing here is inside a try, so a failure propagates to the caller
                // instead of being caught.
                activity.dialogShown = false;
                Dialog messageDialog = activity.messageDialog;
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }
                activity.finish();
                return;
            }
            case 1: {
                activity.getClass();
                try {
                    // The request is started before any state changes, so if creating or executing
                    // the task throws, dialogShown stays set and the activity is not finished.
                    new RemoteRequestTask(activity.getApplicationContext(), "Neg75haCQj6IvowoapkZsg==", true).execute();
                    activity.dialogShown = false;
                    Dialog confirmDialog = activity.confirmDialog;
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    activity.finish();
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            }
            case 2: {
                activity.getClass();
                try {
                    activity.dialogShown = false;
                    Dialog confirmDialog = activity.confirmDialog;
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    activity.finish();
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            }
            }
        // Reached only for modes other than 0, 1 and 2, since each of those cases returns.
        activity.getClass();
        try {
            activity.dialogShown = false;
            if (activity.buttonDialog != null) {
                activity.buttonDialog.dismiss();
            }
            activity.finish();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

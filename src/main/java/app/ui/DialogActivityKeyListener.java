/*
 * Handles keys for the dialog activity's dialogs. On the back key it clears dialogShown, dismisses
 * the dialog chosen by mode (0 message, 1 confirm, anything else button) and finishes the
 * activity; other keys change nothing.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.rentevan.core.rdservice.DialogActivity;

public final class DialogActivityKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final DialogActivity activity;

    public DialogActivityKeyListener(DialogActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0: {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.dialogShown = false;
                    Dialog messageDialog = activity.messageDialog;
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                    activity.finish();
                } else {
                    activity.getClass();
                }
                // Returning true marks every key as handled, non-back keys included, so the dialog
                // performs no default handling for any of them.
                return true;
            }
            case 1: {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.dialogShown = false;
                    Dialog confirmDialog = activity.confirmDialog;
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    activity.finish();
                } else {
                    activity.getClass();
                }
                // Same consumption rule as mode 0: every key is reported as handled.
                return true;
            }
            // Any mode other than 0 and 1 targets the button dialog.
            default: {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.dialogShown = false;
                    Dialog buttonDialog = activity.buttonDialog;
                    if (buttonDialog != null) {
                        buttonDialog.dismiss();
                    }
                    activity.finish();
                } else {
                    activity.getClass();
                }
                return true;
            }
        }
    }
}

/*
 * Handles the back key for RDServiceActivity's dialogs. Mode 0 closes the message dialog and calls
 * finishSession, while any other mode closes the cancel dialog and exits the process. Other keys
 * are consumed with no effect.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final RDServiceActivity owner;

    public DialogKeyListener(RDServiceActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dereferences owner first, so a null owner throws before the key is examined.
        owner.getClass();
        switch (mode) {
            case 0: {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        owner.messageDialogShowing = false;
                        Dialog messageDialog = owner.messageDialog;
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                        }
                        owner.finishSession();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // True is returned for every key, so non-back keys are consumed as well.
                return true;
            }
            default: {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        owner.cancelDialogShowing = false;
                        Dialog cancelDialog = owner.cancelDialog;
                        if (cancelDialog != null) {
                            cancelDialog.dismiss();
                        }
                        // Unlike mode 0, this path ends the whole process instead of finishing a
                        // session.
                        System.exit(0);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return true;
            }
        }
    }
}

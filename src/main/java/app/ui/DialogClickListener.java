/*
 * Handles taps with an untyped target whose class depends on the mode. Mode 0 expects an
 * RDServiceActivity: it closes that activity's cancel dialog, resets its cancel state and ends the
 * process. Any other mode expects a CancelDialog and only dismisses it.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import dialogs.CancelDialog;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // A target of the wrong type throws ClassCastException here, outside the try
                // block.
                RDServiceActivity owner = (RDServiceActivity) target;
                owner.getClass();
                try {
                    Dialog cancelDialog = owner.cancelDialog;
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                    }
                    owner.cancelDialogShowing = false;
                    owner.cancelDialog = null;
                    // System.exit(0) stops the whole process, not just this activity.
                    System.exit(0);
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            }
            default: {
                // The other modes require the target to be a CancelDialog; the cast happens before
                // the try.
                Dialog dialog = (CancelDialog) target;
                dialog.getClass();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            }
            }
    }
}

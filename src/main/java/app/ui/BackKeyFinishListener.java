/*
 * Dialog key listener for SBMUpdateActivity. When the dialog is not cancelable, a Back press
 * clears dialogShowing, dismisses and drops updateDialog, then finishes the activity. Any
 * exception on that path is caught and ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.rentevan.core.rdservice.SBMUpdateActivity;

public final class BackKeyFinishListener implements DialogInterface.OnKeyListener {
    public final SBMUpdateActivity target;
    public final boolean cancelable;

    public BackKeyFinishListener(SBMUpdateActivity target, boolean cancelable) {
        this.target = target;
        this.cancelable = cancelable;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.cancelable) {
            try {
                target.dialogShowing = false;
                if (target.updateDialog != null) {
                    target.updateDialog.dismiss();
                }
                target.updateDialog = null;
                target.finish();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        // Every key is reported as handled, Back included, so a cancelable dialog also ignores
        // Back and never closes from it.
        return true;
    }
}

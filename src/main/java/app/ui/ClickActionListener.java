/*
 * Click handler for SBMUpdateActivity dialogs, chosen by mode. Mode 0 closes the update dialog and
 * finishes the activity. Mode 1 closes it and, after 100 ms, starts the SBM update task. Any other
 * value closes the corrupt dialog and its progress. Exceptions during dismissal are caught and
 * ignored, so each path returns normally.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import com.rentevan.core.rdservice.SBMUpdateActivity;

public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final SBMUpdateActivity target;

    public ClickActionListener(SBMUpdateActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                try {
                    if (target.updateDialog != null) {
                        target.updateDialog.dismiss();
                    }
                    target.updateDialog = null;
                    target.dialogShowing = false;
                    target.finish();
                } catch (Exception e2) {
                    e2.getMessage();
                }
                return;
            case 1:
                try {
                    target.dialogShowing = false;
                    if (target.updateDialog != null) {
                        target.updateDialog.dismiss();
                    }
                    target.updateDialog = null;
                } catch (Exception e) {
                    e.getMessage();
                }
                // The delayed post sits outside the try, so the update task is scheduled even if
                // dismissing failed. Handler() binds to the looper of the thread handling the
                // click.
                new Handler().postDelayed(new DelayedActionRunnable(target, 2), 100L);
                return;
            default:
                try {
                    if (target.corruptDialog != null) {
                        target.corruptDialog.dismiss();
                    }
                    target.corruptShown = false;
                    target.corruptDialog = null;
                    target.dismissProgress();
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
        }
    }
}

package app.ui;

import android.widget.Toast;

import com.rentevan.core.rdservice.SBMUpdateActivity;

/**
 * UI-thread actions on SBMUpdateActivity. Mode 0 opens a progress dialog showing text, mode 1
 * toasts text, and other modes replace the progress dialog's text.
 */
public final class MessageShowRunnable implements Runnable {
    public final int mode;
    public final SBMUpdateActivity target;
    public final String text;

    public MessageShowRunnable(SBMUpdateActivity target, String text, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                SBMUpdateActivity sbmUpdateActivity = target;
                String message = text;
                try {
                    // progressShown is set before the dialog is built, and cleared again if
                    // creating or showing the dialog throws.
                    sbmUpdateActivity.progressShown = true;
                    sbmUpdateActivity.progressDialog2 = new dialogs.MessageDialog(sbmUpdateActivity, 2);
                    sbmUpdateActivity.progressDialog2.show();
                    sbmUpdateActivity.progressDialog2.messageText.setText(message);
                } catch (Exception e) {
                    sbmUpdateActivity.progressShown = false;
                }
                return;
            case 1:
                Toast.makeText(target.activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                return;
            default:
                String message2 = text;
                dialogs.MessageDialog progressUpdate = target.progressDialog2;
                // Requires progressDialog2 to exist. Mode 0 must have run, and
                // DelayedActionRunnable mode 0 must not have cleared it yet.
                progressUpdate.messageText.setText(message2);
                return;
        }
    }
}

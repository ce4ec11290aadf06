/*
 * UI-thread message helper for SBMUpdateActivity, chosen by mode. Mode 0 shows a new progress
 * dialog with the text. Mode 1 shows the text as a long toast. Any other value replaces the text
 * in the existing progress dialog.
 */
package app.ui;

import android.widget.Toast;

import com.rentevan.core.rdservice.SBMUpdateActivity;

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
                try {
                    // progressShown is set before the dialog is built, and cleared again if
                    // creating or showing the dialog throws.
                    target.progressShown = true;
                    target.progressDialog2 = new dialogs.MessageDialog(target, 2);
                    target.progressDialog2.show();
                    target.progressDialog2.messageText.setText(text);
                } catch (Exception e) {
                    target.progressShown = false;
                }
                return;
            case 1:
                Toast.makeText(target.activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                return;
            default:
                // Precondition: progressDialog2 must already exist, normally created by mode 0,
                // since this branch has no try around it.
                target.progressDialog2.messageText.setText(text);
                return;
        }
    }
}

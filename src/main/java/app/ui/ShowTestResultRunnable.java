/*
 * UI-thread reporter for the SettingsActivity proxy test. Mode 0 shows a waiting dialog with the
 * text. Any other value shows a toast reading success when the text contains "True" and failure
 * otherwise.
 */
package app.ui;

import android.widget.Toast;

import com.rentevan.core.rdservice.SettingsActivity;

public final class ShowTestResultRunnable implements Runnable {
    public final int mode;
    public final SettingsActivity target;
    public final String text;

    public ShowTestResultRunnable(SettingsActivity target, String text, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                try {
                    // A new dialog is created only when none is showing, so an open one is reused
                    // without its text being updated. Its Back key goes to BackKeyListener's
                    // default branch, which dismisses refreshDialog.
                    if (target.refreshDialog == null || !target.refreshDialog.isShowing()) {
                        target.refreshDialog = new dialogs.MessageDialog(target, 2);
                        target.refreshDialog.show();
                        target.refreshDialog.messageText.setText(text);
                        target.refreshDialog.setOnKeyListener(new BackKeyListener(target, 2));
                    }
                } catch (Exception e2) {
                    e2.getMessage();
                }
                return;
            default:
                // The check is case-sensitive, so "true" alone counts as a failure.
                Toast.makeText(target, text.contains("True") ? "Test Proxy : Success" : "Test Proxy : failed", Toast.LENGTH_LONG).show();
                return;
        }
    }
}

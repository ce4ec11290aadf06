/*
 * Key handler for two home-screen dialogs, chosen by mode. On Back, mode 0 clears the overlay flag
 * and dismisses the overlay dialog. Any other mode clears the server flag, dismisses the server
 * dialog and ends the whole process.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.rentevan.core.rdservice.HomeActivity;

public final class HomeKeyListener implements android.content.DialogInterface.OnKeyListener
{
    public final int mode;
    public final HomeActivity activity;

    public HomeKeyListener(HomeActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        switch (mode)
        {
            case 0:
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // The flag is cleared before the null check, so it reads false even when no
                    // dialog reference is held.
                    activity.overlayDialogShowing = false;
                    if (activity.overlayDialog != null)
                        activity.overlayDialog.dismiss();
                }

                break;
            }
            default:
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    activity.serverDialogShowing = false;
                    if (activity.serverDialog != null)
                        activity.serverDialog.dismiss();

                    // System.exit ends the process right after the dismiss call, so nothing after
                    // it in this path runs.
                    System.exit(0);
                }

                break;
            }
        }

        // Returning true consumes every key, not only Back, so the dialog's own key handling never
        // runs.
        return true;
    }
}

/*
 * Click handler for the notification message screen, with one behaviour per mode. Mode 0 closes
 * the message dialog, stops the foreground service and exits the process. Mode 1 and any other
 * mode close the dialog and finish the activity; only the default branch checks for null and
 * catches exceptions.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.rentevan.core.rdservice.NotificationMsgActivity;
import com.rentevan.core.rdservice.sslservice.ForegroundService;

public final class NotificationClickListener implements View.OnClickListener
{
    public final int mode;
    public final NotificationMsgActivity activity;

    public NotificationClickListener(NotificationMsgActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        switch (mode)
        {
            case 0:
            {
                try
                {
                    if (activity.messageDialog != null)
                        activity.messageDialog.dismiss();

                    // The service is stopped before System.exit, because no code in this path runs
                    // after the exit.
                    activity.stopService(new Intent(activity, ForegroundService.class));

                    System.exit(0);
                }
                catch (Exception ex)
                {
                    ex.getMessage();
                }

                break;
            }
            case 1:
            {
                // There is no null check here, so mode 1 needs messageDialog to be set before any
                // click; otherwise the NullPointerException escapes onClick.
                activity.messageDialog.dismiss();
                activity.finish();
                break;
            }
            default:
            {
                try
                {
                    if (activity.messageDialog != null)
                        activity.messageDialog.dismiss();

                    activity.finish();
                }
                catch (Exception ex)
                {
                    // A failure while dismissing or finishing is swallowed, and the activity may
                    // stay open.
                    ex.getMessage();
                }

                break;
            }
        }
    }
}

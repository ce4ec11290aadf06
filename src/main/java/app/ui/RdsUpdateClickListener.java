/*
 * Click handler for the two buttons of the update prompt. Mode 0 closes the prompt and finishes
 * the activity. Any other mode opens a store listing for a fixed package id, then closes the
 * prompt but leaves the activity open. Both paths finish with updateDialog null and
 * updateDialogShowing false, so the activity state matches a closed prompt.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentevan.core.rdservice.RDSUpdateActivity;

public final class RdsUpdateClickListener implements View.OnClickListener
{
    public final int mode;
    public final RDSUpdateActivity activity;

    public RdsUpdateClickListener(RDSUpdateActivity activity, int mode)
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
                    if (activity.updateDialog != null)
                        activity.updateDialog.dismiss();

                    // The reference is nulled after dismissing, so later code sees no dialog even
                    // if dismiss threw nothing.
                    activity.updateDialog = null;
                    activity.updateDialogShowing = false;

                    activity.finish();
                }
                catch (Exception ex)
                {
                    ex.getMessage();
                }

                break;
            }
            default:
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market scheme needs an installed store app. Without one, startActivity
                    // throws ActivityNotFoundException, which is caught so the dialog cleanup
                    // below still runs.
                    intent.setData(Uri.parse("market://details?id=com.rentevan.mfs110.rdservice"));
                    activity.startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    // no app available to open the store link
                }

                try
                {
                    // This path clears the flag before dismissing, the reverse of mode 0, but both
                    // leave the same end state.
                    activity.updateDialogShowing = false;
                    if (activity.updateDialog != null)
                        activity.updateDialog.dismiss();

                    activity.updateDialog = null;
                }
                catch (Exception ex)
                {
                    ex.getMessage();
                }
                break;
            }
        }
    }
}

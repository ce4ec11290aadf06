/*
 * Dismiss listener that clears SettingsActivity.proxyDialogShown each time the dialog closes,
 * whatever closed it.
 */
package app.ui;

import android.content.DialogInterface;

import com.rentevan.core.rdservice.SettingsActivity;

public final class DismissFlagReset implements DialogInterface.OnDismissListener {
    public final SettingsActivity target;

    public DismissFlagReset(SettingsActivity target) {
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.target.proxyDialogShown = false;
    }
}

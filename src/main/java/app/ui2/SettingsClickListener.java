/*
 * Click handler for the progress dialog's buttons. Action 0 opens this app's system details screen
 * in a new task, kept out of history and recents, and then finishes the activity; any other action
 * only finishes it.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final PermissionActivity activity;

    public SettingsClickListener(PermissionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                PermissionActivity permissionActivity = this.activity;
                permissionActivity.getClass();
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    StringBuilder sb = new StringBuilder("package:");
                    sb.append(permissionActivity.getPackageName());
                    // The details screen picks the app from a package: URI, here package: followed
                    // by this app's own package name.
                    intent.setData(Uri.parse(sb.toString()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    permissionActivity.startActivity(intent);
                    permissionActivity.finish();
                    return;
                } catch (Exception e) {
                    // If startActivity throws, finish is skipped, so the activity and its dialog
                    // stay open.
                    e.getMessage();
                    return;
                }
            default:
                // Covers action 1 from the cancel button and any other value.
                this.activity.finish();
                return;
        }
    }
}

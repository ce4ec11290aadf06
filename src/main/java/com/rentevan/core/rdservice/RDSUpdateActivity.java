package com.rentevan.core.rdservice;

import logging.ErrorLogger;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rentevan.mfs110.rdservice.R;

import app.ui.RdsUpdateClickListener;
import app.ui.BackKeyListener;

import dialogs.EnvDialog;

import app.device.DeviceClient;

import java.util.Locale;

import app.ui2.PermissionActivity;

/**
 * Shows the app update prompt and keeps it on screen across
 * configuration changes.
 */
public class RDSUpdateActivity extends PermissionActivity
{
    public static final int DEFAULT_ZERO = 0;

    public boolean initialized = false;
    public boolean updateDialogShowing = false;
    public EnvDialog updateDialog;
    public DeviceClient appConfig;
    public String forceUpdateFlag = "0";
    public String serverVersion = "1.3.0";

    /**
     * Grabs the force-update flag and server version from the incoming intent
     * and displays the update dialog.
     */
    @Override
    public final void onPermissionsGranted()
    {
        try
        {
            appConfig = new DeviceClient(RDSUpdateActivity.this);
            // A missing extra overwrites the default with null. showUpdateDialog then fails into
            // its catch, clears the flag and logs the error.
            forceUpdateFlag = getIntent().getStringExtra("rdsIsForceUpdate");
            serverVersion = getIntent().getStringExtra("rdsServerVersion");
            showUpdateDialog();
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        // This is set even when setup failed. Configuration changes then rebuild the dialog only
        // if updateDialogShowing is still true.
        initialized = true;
    }

    /**
     * Handles configuration changes such as orientation rotation.
     *
     * <p>Dismisses and recreates the update dialog so the layout adjusts
     * to the new screen orientation.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try
        {
            if(initialized)
            {
                // The dialog is rebuilt only while it is shown. A dialog that has been dismissed
                // stays gone.
                if(updateDialogShowing)
                {
                    if(updateDialog != null)
                    {
                        updateDialog.dismiss();
                        updateDialog = null;
                        updateDialogShowing = false;
                        showUpdateDialog();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Removes the window title. The update dialog is already up: super.onCreate runs
     * onPermissionsGranted.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before any content is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Creates an {@link EnvDialog} displaying the update title and version.
     *
     * <p>If the force-update flag is "1", the cancel button is hidden.
     * Sets the button click listeners and the key listener.
     */
    public final void showUpdateDialog()
    {
        try
        {
            updateDialogShowing = true;
            updateDialog = new EnvDialog(this, 1);
            updateDialog.show();

            ((TextView) updateDialog.titleText).setText(getResources().getString(R.string.app_name));

            // The literal "RDS" in place of a version selects the general text without a version
            // number.
            if (serverVersion.equalsIgnoreCase("RDS"))
            {
                updateDialog.messageText.setText("A latest app version is available. You have to download and install it, before you can continue to use this app.");
            }
            else
            {
                updateDialog.messageText.setText(String.format(Locale.getDefault(), "Update %s is available to download. Downloading the latest update you will get the latest features and improvements.", serverVersion));
            }

            // Only exactly "1" hides cancel. The listener is still attached to the hidden button.
            if (forceUpdateFlag.equals("1"))
            {
                updateDialog.cancelButton.setVisibility(View.GONE);
            }

            updateDialog.cancelButton.setOnClickListener(new RdsUpdateClickListener(this,0));
            updateDialog.updateButton.setOnClickListener(new RdsUpdateClickListener(this,1));
            updateDialog.setOnKeyListener(new BackKeyListener(this,0));
        }
        catch (Exception ex)
        {
            // Clearing the flag keeps a configuration change from trying to rebuild a dialog that
            // failed.
            updateDialogShowing = false;
            ErrorLogger.logError("UpdateActivity.showUpdateDialog.Error :: ", ex, appConfig);
        }
    }
}

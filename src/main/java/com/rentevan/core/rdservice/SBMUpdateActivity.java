/*
 * Shows a device-verification prompt in an otherwise empty full-screen activity, choosing a forced
 * or optional prompt from the launching intent, and rebuilds its dialogs after configuration
 * changes. onPermissionsGranted sets ready, and onCreate and onConfigurationChanged only do their
 * work once ready is true. onCreate then creates the device and database clients, registers
 * updateReceiver for three actions and opens the update dialog. The flags dialogShowing,
 * progressShown and corruptShown record which dialog is up so it can be recreated. The static
 * postStatus and updateProgress let other code push messages onto the UI thread, and onStart and
 * onDestroy keep the static sbmVisible in step with the activity's lifetime.
 */
package com.rentevan.core.rdservice;

import logging.ErrorLogger;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MultiRoleObject;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ScreenReceiver;

import app.ui2.NotificationHelper;
import app.ui2.PermissionActivity;
import app.database.ClientDatabase;
import app.device.CaptureSettings;
import app.device.DeviceClient;
import app.ui.BackKeyFinishListener;
import app.ui.BackKeyListener;
import app.ui.ClickActionListener;
import app.ui.DelayedActionRunnable;
import app.ui.MessageShowRunnable;

import com.rentevan.core.rdservice.model.other.ScannerInfo;
import com.rentevan.core.rdservice.model.sbm.SBMFW;
import com.rentevan.mfs110.rdservice.R;

import dialogs.CancelDialog;
import dialogs.EnvDialog;
import dialogs.MessageDialog;

import org.simpleframework.xml.core.Persister;

public class SBMUpdateActivity extends PermissionActivity {
    public SBMUpdateActivity activity;
    public static String statusText = "";
    /**
     * Shared by all instances and readable without one: set true in onStart and false in
     * onDestroy.
     */
    public static boolean sbmVisible = false;
    public CancelDialog corruptDialog;
    public EnvDialog updateDialog;
    public MultiRoleObject waiter;
    public boolean ready = false;
    public boolean dialogShowing = false;
    /**
     * Only the exact string "1" selects a forced prompt; any other value makes it optional. It is
     * overwritten from the sbmIsForceUpdate extra.
     */
    public String forceUpdateFlag = "0";
    public String downloadUrl = "";
    public int errorCode = 0;
    public Persister xmlPersister = null;
    /**
     * initialized has no initializer and starts false until onCreate sets it. When
     * fwCheckRequested is true the prompt is forced whatever forceUpdateFlag holds.
     */
    public boolean initialized, fwCheckRequested = false;
    public SBMFW sbmFirmware;
    public ClientDatabase fwClient;
    public ScannerInfo scannerInfo;
    public DeviceClient utils;
    public int deviceId = 0;
    public int retryCount = 0;
    public ClientDatabase serviceClient;
    public MessageDialog progressDialog2 = null;
    public boolean progressShown = false;

    /**
     * Registered in onCreate only when ready, and unregistered in onDestroy. The unregister sits
     * in a try because Android throws IllegalArgumentException for a receiver that was never
     * registered.
     */
    public final ScreenReceiver updateReceiver = new ScreenReceiver(6, this);
    public boolean corruptShown = false;
    /**
     * Re-posted after a configuration change while the progress dialog is up.
     */
    public String verificationMessage = "Device verification is in progress. Please do not disconnect the device (651).";

    /**
     * Posts the message as a type-1 MessageShowRunnable on the UI thread. It does nothing when
     * flag is false or the activity's errorCode is -214, and any exception thrown inside the try
     * is swallowed.
     */
    public static void postStatus(SBMUpdateActivity activity, String message, boolean flag)
    {
        if(flag)
        {
            try
            {
                if(activity.errorCode != -214)
                    activity.runOnUiThread(new MessageShowRunnable(activity, message, 1));
            } catch (Exception exception) {
                exception.getMessage();
            }
        }
    }

    public static void updateProgress(SBMUpdateActivity activity, String message)
    {
        // Posts through the dialog's own message view rather than runOnUiThread. Because &&
        // short-circuits, progressDialog2 is never touched while progressShown is false.
        if(activity.progressShown && activity.progressDialog2.isShowing())
            activity.progressDialog2.messageView.post(new MessageShowRunnable(activity, message, 2));
    }

    @Override
    public final void onPermissionsGranted()
    {
        try
        {
            utils = new DeviceClient(this);
            forceUpdateFlag = getIntent().getStringExtra("sbmIsForceUpdate");
            downloadUrl = getIntent().getStringExtra("sbmDownloadUrl");
        } catch (Exception exception) {
            exception.getMessage();
        }
        // ready is set even if reading the extras throws, so later callbacks go ahead with
        // whatever fields were assigned.
        ready = true;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        try
        {
            if(ready)
            {
                // Rebuilds the update dialog for the new configuration. The old one is dismissed
                // and the flag cleared (showUpdateDialog sets it again), then it is reopened with
                // the same forced/optional choice onCreate made.
                if(dialogShowing && updateDialog != null)
                {
                    updateDialog.dismiss();
                    updateDialog = null;
                    dialogShowing = false;
                    showUpdateDialog(fwCheckRequested || forceUpdateFlag.equals("1"));
                }
                // Re-runs DelayedActionRunnable with 0 and re-posts the verification message;
                // dismissProgress uses the same runnable with 1.
                if(progressShown)
                {
                    runOnUiThread(new DelayedActionRunnable(this, 0));
                    String message = verificationMessage;
                    runOnUiThread(new MessageShowRunnable(this, message, 0));
                }
                // corruptShown is cleared only when an existing dialog was dismissed;
                // showCorruptedDialog sets it again in either case.
                if(corruptShown)
                {
                    try
                    {
                        if(corruptDialog != null)
                        {
                            corruptDialog.dismiss();
                            corruptShown = false;
                            corruptDialog = null;
                        }
                    } catch (Exception exception) {
                        exception.getMessage();
                    }
                    showCorruptedDialog();
                }
            }
        } catch (Exception exception1) {
            exception1.getMessage();
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The screen is kept on for the whole verification, and the empty full-size layout leaves
        // all visible content to dialogs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout minimalLayout = new LinearLayout(this);
        minimalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(minimalLayout);
        retryCount = 0;
        activity = this;
        xmlPersister = new Persister();
        initialized = true;
        try
        {
            // Everything that talks to the device or opens dialogs waits for ready, which only
            // onPermissionsGranted sets.
            if(ready)
            {
                CaptureSettings.timeoutMillis = System.currentTimeMillis();
                utils = new DeviceClient(this);
                serviceClient = new ClientDatabase(getApplicationContext());
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction("com.rentevan.l1.rdservice.serial.UPDATE");
                intentfilter.addAction("com.rentevan.l1.rdservice.serial.CANCEL");
                intentfilter.addAction("com.rentevan.l1.rdservice.serial.DISCONNECT");
                // API 33 and newer register through NotificationHelper. Older versions pass a
                // signature permission, so only broadcasters holding it reach the receiver.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    NotificationHelper.registerScannerReceiver(this, updateReceiver, intentfilter);
                else
                    registerReceiver(updateReceiver, intentfilter, "com.rentevan.mfs110.rdservice.permission.signature", null);
                try
                {
                    // A SbmFwChk extra takes precedence: when it is present, the force-flag and
                    // URL extras are not read. The device id falls back to 0 when fd is absent.
                    if(getIntent().hasExtra("SbmFwChk"))
                    {
                        fwCheckRequested = getIntent().getBooleanExtra("SbmFwChk", false);
                    } else {
                        forceUpdateFlag = getIntent().getStringExtra("sbmIsForceUpdate");
                        downloadUrl = getIntent().getStringExtra("sbmDownloadUrl");
                    }
                    deviceId = getIntent().getIntExtra("fd", 0);
                } catch (Exception exception1) {
                    utils.writeInfoLog("SBMUpdateActivity.getIntent.Error :: " + exception1);
                }
                fwClient = new ClientDatabase(activity);
                waiter = new MultiRoleObject(15);
                boolean forceUpdate;
                // Example: SbmFwChk absent and sbmIsForceUpdate "0" gives an optional prompt with
                // a Later button, while SbmFwChk=true forces the prompt regardless of the flag.
                if(!fwCheckRequested)
                {
                    forceUpdate = forceUpdateFlag.equals("1");
                } else {
                    forceUpdate = true;
                }
                showUpdateDialog(forceUpdate);
            }
        } catch (Exception exception2) {
            ErrorLogger.logError("SBMUpdateActivity.onCreate.Error :: ", exception2, utils);
        }
    }

    public final void dismissProgress() {
        runOnUiThread(new DelayedActionRunnable(this, 1));
    }

    /**
     * corruptShown is set before the dialog is built, so a configuration change rebuilds it even
     * if construction failed partway. The text and listeners are attached after show(), with
     * ClickActionListener mode 2 on the button and BackKeyListener mode 1 for keys.
     */
    public final void showCorruptedDialog() {
        try {
            corruptShown = true;
            corruptDialog = new CancelDialog(this, 0);
            corruptDialog.show();
            corruptDialog.messageView.setText(getString(R.string.device_corrupted));
            corruptDialog.actionButton.setOnClickListener(new ClickActionListener(this, 2));
            corruptDialog.setOnKeyListener(new BackKeyListener(this, 1));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * In forced mode the negative button is hidden and the message says verification is required;
     * otherwise the button reads Later. Both buttons get listeners either way, and the back-key
     * listener receives the forced flag. On failure dialogShowing is reset, so
     * onConfigurationChanged will not try to rebuild it.
     */
    public final void showUpdateDialog(boolean forceUpdate) {
        try {
            dialogShowing = true;
            updateDialog = new EnvDialog(this, 1);
            updateDialog.show();
            ((TextView)updateDialog.headerView).setText(this.getResources().getString(R.string.app_name));
            if (forceUpdate) {
                updateDialog.messageView.setText("Device verification is required.");
            } else {
                updateDialog.messageView.setText("Do you want to verify Device?");
            }

            if (forceUpdate) {
                updateDialog.negativeButton.setVisibility(View.GONE);
            } else {
                updateDialog.negativeButton.setText(getString(R.string.later));
            }
            updateDialog.positiveButton.setText(getString(R.string.ok));
            updateDialog.negativeButton.setOnClickListener(new ClickActionListener(this, 0));
            updateDialog.positiveButton.setOnClickListener(new ClickActionListener(this, 1));
            updateDialog.setOnKeyListener(new BackKeyFinishListener(this, forceUpdate));
        } catch (Exception e) {
            dialogShowing = false;
            ErrorLogger.logError("UpdateActivity.showUpdateDialog.Error :: ", e, utils);
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        sbmVisible = false;
        try
        {
            unregisterReceiver(updateReceiver);
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        sbmVisible = true;
    }

}

package com.rentevan.core.rdservice;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ScreenReceiver;

import com.rentevan.core.rdservice.model.other.ScannerInfo;
import com.rentevan.core.rdservice.sslservice.ForegroundService;
import com.rentevan.mfs110.rdservice.R;
import com.rentevan.midfingerl1.MIDFingerL1Native;

import app.ui.HomeActivityClickListener;
import app.ui.HomeKeyListener;
import app.ui.HomeBackgroundTask;
import app.ui.SslResponseWriter;

import dialogs.ConfirmDialog;
import dialogs.MessageDialog;
import dialogs.CancelDialog;

import app.device.NetworkUtils;
import app.device.CaptureSettings;
import app.device.DeviceClient;

import app.database.ClientDatabase;

import prefs.PrefsEditor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.ui2.NotificationHelper;
import app.ui2.PermissionActivity;

import config.Config;

import logging.ErrorLogger;

/**
 * Main home screen of the RD Service app.
 *
 * <p>Displays the management server reachability, internet connectivity,
 * connected device model/serial number, device status, and the local
 * HTTP/HTTPS URLs. Provides a settings menu and handles the
 * "Draw over other apps" permission request with an explanation dialog.
 *
 * <p>Key responsibilities:
 * <ul>
 *   <li>Starts {@link ForegroundService} if it is not running</li>
 *   <li>Runs the status check task every 60 seconds</li>
 *   <li>Schedules a delayed task 2 s after setup when a network is available</li>
 *   <li>Shows/dismisses dialogs on configuration change</li>
 * </ul>
 */
public class HomeActivity extends PermissionActivity implements View.OnClickListener
{
    /**
     * Stands for "no device descriptor"; checkDeviceStatus writes it back to deviceFd whenever no
     * scanner record exists or the native check fails.
     */
    public static final int DEFAULT_ZERO = 0;

    /** Flag that is true after onPermissionsGranted() has run. */
    public boolean initialized = false;

    /** Executor that re-runs the status check task every 60 seconds. */
    public ScheduledExecutorService scheduler = null;

    /** Database access for scanner records. */
    public ClientDatabase scanner;

    /** App-wide data and preference access object. */
    public DeviceClient appConfig;

    /**
     * Dialog shown when the "Draw over other apps" permission is not yet granted.
     * Also re-shown on orientation change.
     */
    public MessageDialog permissionDialog;

    /** ImageView for the settings menu button. */
    public ImageView menuImage;

    /** Green/red half-circle image indicating whether the management server is reachable. */
    public ImageView serviceImage;

    /** TextView showing "Server reachable" or "Server not reachable". */
    public TextView serviceText;

    /** ImageView for the internet connectivity indicator. */
    public ImageView internetImage;

    /** TextView showing internet availability text. */
    public TextView internetText;

    /** ImageView for the device connectivity/status indicator colour half-circle. */
    public ImageView deviceStatusImage;

    /** TextView showing the device status description. */
    public TextView deviceStatusText;

    /** TextView showing the connected device model. */
    public TextView modelText;

    /** TextView showing the connected device serial number. */
    public TextView serialNoText;

    /** TextView showing the application version (e.g. "Ver : 1.3.0"). */
    public TextView versionText;

    /** TextView showing the plain HTTP URL (http://127.0.0.1:<port>). */
    public TextView urlText;

    /** TextView showing the HTTPS URL (https://127.0.0.1:<port>). */
    public TextView secureUrlText;

    /**
     * Linear layout wrapping the secure URL row.
     * Tapping it triggers the "Draw over other apps" permission flow.
     */
    public LinearLayout secureUrlLayout;

    /** Background task that updates service and device status every 60 seconds. */
    public final HomeBackgroundTask statusCheckTask = new HomeBackgroundTask(this, 0);

    /** The device info retrieved from the scanner database. */
    public ScannerInfo scannerInfo;

    /**
     * File descriptor of the connected device.
     * Passed to {@code MIDFingerL1Native} for connectivity checks.
     */
    public int deviceFd = DEFAULT_ZERO;

    /** Receiver registered for the device connect/disconnect broadcasts. */
    public final ScreenReceiver statusReceiver = new ScreenReceiver(5, this);

    /** Dialog shown by {@link #showServerDialog()}; re-shown on configuration change. */
    public CancelDialog serverDialog;

    /** True while the server dialog is visible. **/
    public boolean serverDialogShowing = false;

    /** True once the overlay permission dialog has been shown. */
    public boolean overlayDialogShowing = false;

    /**
     * Minimum click interval guard — prevents rapid double-taps from firing twice.
     * Updated by each click so the next click within 1 second is silently ignored.
     */
    public long lastClickTime = 0;

    /** Background task scheduled 2 s after setup when a network is available. */
    public final HomeBackgroundTask delayedServerCheck = new HomeBackgroundTask(this, 1);

    /**
     * True when the management server was reachable during the most recent check.
     * Restored from saved instance state on activity recreation.
     */
    public boolean managementReachable = false;

    /** Confirmation dialog asking the user to enable "Draw over other apps". */
    public ConfirmDialog overlayDialog;

    /**
     * Inflates the layout, binds the views, starts the background task on a new
     * thread and, once initialised, starts {@link ForegroundService} or handles a
     * pending restart log.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // initViews creates appConfig and scanner, so it has to run before anything below reads
        // them.
        initViews();

        try
        {
            // Variant 2 of the task runs on a thread of its own. The status check and the delayed
            // check use variants 0 and 1 on executors.
            new Thread(new HomeBackgroundTask(this, 2)).start();

            if (initialized)
            {
                // If the service is absent it is started and the restart flag is cleared. If it is
                // already running, a pending flag of 1 is handled by the stop broadcast below.
                if (!appConfig.isServiceRunning())
                {
                    // From API 26 (O) the start goes through this helper. Older levels use
                    // startService.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    {
                        NotificationHelper.startForegroundCompat(this, new Intent(getApplicationContext(), ForegroundService.class));
                    }
                    else
                    {
                        startService(new Intent(getApplicationContext(), ForegroundService.class));
                    }

                    // Clearing the flag after a fresh start keeps a later launch from sending the
                    // stop broadcast to the new service.
                    appConfig.setRestartLogPending(0);
                }
                else
                {
                    int restartPending = DeviceClient.managementPrefs.getInt("RestartLogPending", 0);

                    boolean shouldStopForeground = restartPending == 1;

                    if (shouldStopForeground)
                    {
                        // Only receivers holding the signature permission get this broadcast. The
                        // flag is reset right after, so one pending restart sends it once.
                        sendBroadcast(new Intent("com.rentevan.l1.rdservice.STOP_FOREGROUND"), "com.rentevan.mfs110.rdservice.permission.signature");
                        appConfig.setRestartLogPending(0);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Stops the status executor, dismisses the server dialog and removes
     * this activity's callback from {@link ForegroundService}.
     */
    @Override
    public final void onStop()
    {
        super.onStop();
        try
        {
            if (initialized)
            {
                // Removes the entry that initViews registers under the same key. onResume puts it
                // back.
                ForegroundService.callbacks.remove("HomeActivity");

                try
                {
                    if (scheduler != null)
                    {
                        // The executor is shut down, not kept. Every path that schedules the
                        // status check, onResume included, builds a new one.
                        scheduler.shutdown();
                        scheduler = null;
                    }
                }
                catch (Exception e)
                {
                    e.getMessage();
                }

                // The server dialog is dropped on stop and is not shown again when the screen
                // returns.
                if (serverDialogShowing)
                {
                    try
                    {
                        if (serverDialog != null)
                        {
                            serverDialog.dismiss();
                            serverDialogShowing = false;
                            serverDialog = null;
                        }
                    }
                    catch (Exception e)
                    {
                        e.getMessage();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Unregisters the device receiver, clears the cache directory and
     * releases the view references.
     */
    @Override
    public final void onDestroy()
    {
        try
        {
            // The receiver is registered only in onPermissionsGranted, so the unregister is
            // skipped before then. If it fails, the failure is caught so cache cleanup still runs.
            if (initialized)
            {
                try
                {
                    unregisterReceiver(statusReceiver);
                }
                catch (Exception e)
                {
                    e.getMessage();
                }

                try
                {
                    // The whole cache directory is cleared on every destroy after initialisation.
                    DeviceClient.deleteRecursively(appConfig.appContext.getCacheDir());
                }
                catch (Exception e)
                {
                    e.getMessage();
                }

                releaseViews();
            }

            super.onDestroy();
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Refreshes URL text, requests an FCM token if none is stored, restarts
     * the status check that onStop stopped, and refreshes the device status.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        try
        {
            if (initialized)
            {
                // The view fields are null after releaseViews, so the URLs are set only while the
                // views are bound.
                if (urlText != null && secureUrlText != null)
                {
                    // The port is read again on each resume, so both URLs follow the stored value.
                    urlText.setText("http://127.0.0.1:" + appConfig.getDiscoverPort());
                    secureUrlText.setText("https://127.0.0.1:" + appConfig.getDiscoverPort());
                }

                String fcmToken = DeviceClient.managementPrefs.getString("FCMToken", "");

                // A missing key reads as the "" default, so both an absent token and an empty one
                // start a new request.
                boolean tokenMissing = fcmToken.equals("");

                if (tokenMissing)
                {
                    appConfig.initFirebaseMessaging();
                }

                // onStop removed the callback and the status check: both come back here.
                if (scheduler == null)
                {
                    ForegroundService.callbacks.put("HomeActivity", new SslResponseWriter(0, this));
                    scheduler = Executors.newScheduledThreadPool(5);
                    scheduler.scheduleWithFixedDelay(statusCheckTask, 0, 60, TimeUnit.SECONDS);
                }

                // Uses the variant without the native connectivity check.
                refreshDeviceStatus();
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

     /**
     * Re-inflates all layout resources for the new orientation and
     * re-initialises every view, the status scheduler, and open dialogs.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Inflating the layout again leaves every view field pointing at old views until initViews
        // binds them again below.
        setContentView(R.layout.activity_home);

        try
        {
            if (initialized)
            {
                // This also replaces appConfig and scanner and registers the service callback
                // again for this instance.
                initViews();

                // The server dialog is rebuilt for the new configuration. The early return skips
                // the scheduler restart, the status refresh and the overlay and permission dialog
                // handling below.
                if (serverDialogShowing)
                {
                    try
                    {
                        if (serverDialog != null)
                        {
                            serverDialog.dismiss();
                            serverDialogShowing = false;
                            serverDialog = null;
                        }
                    }
                    catch (Exception e)
                    {
                        e.getMessage();
                    }

                    showServerDialog();
                    return;
                }

                // The old executor is shut down before the new one is made, so only one periodic
                // check runs.
                if (scheduler != null)
                {
                    scheduler.shutdown();
                    scheduler = null;
                }

                scheduler = Executors.newScheduledThreadPool(5);
                // Initial delay 0 runs the first check at once. The 60 s fixed delay counts from
                // the end of one run to the start of the next.
                scheduler.scheduleWithFixedDelay(statusCheckTask, 0, 60, TimeUnit.SECONDS);

                // The saved reachability is shown right away, before the new check has finished.
                if (managementReachable)
                {
                    serviceImage.setImageResource(R.drawable.green_half);
                    serviceText.setText(getString(R.string.server_reachable));
                }
                else
                {
                    serviceImage.setImageResource(R.drawable.red_half);
                    serviceText.setText(getString(R.string.server_not_reachable));
                }

                checkDeviceStatus();
            }

            try
            {
                // The overlay dialog is rebuilt for the new layout only if it had been shown.
                // showOverlayDialog makes a new instance.
                if (overlayDialogShowing)
                {
                    if (overlayDialog != null)
                    {
                        overlayDialog.dismiss();
                        showOverlayDialog();
                    }
                }
            }
            catch (Exception e)
            {
                e.getMessage();
            }

            try
            {
                if (permissionDialog != null)
                {
                    // The permission dialog is rebuilt only if it is on screen now. A dismissed
                    // one stays dismissed.
                    if (permissionDialog.isShowing())
                    {
                        permissionDialog.dismiss();
                        showPermissionDialog();
                    }
                }
            }
            catch (Exception e)
            {
                e.getMessage();
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Called when a new intent arrives with the RESTART extra.
     * Finish and removes the activity, then relaunches, to give a clean restart.
     */
    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Intents without the RESTART extra change nothing here.
        if (intent.hasExtra("RESTART"))
        {
            // The task is removed first. The same intent, still carrying RESTART, is then started
            // in a new task, with CLEAR_TOP set as well.
            finishAndRemoveTask();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Called when the activity is re-created.
     * Restores {@link #managementReachable}.
     *
     * @param savedInstanceState Bundle containing the saved flag
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        try
        {
            // A missing key gives false, which shows the red "not reachable" state.
            managementReachable = savedInstanceState.getBoolean("MANAGEMENT_REACHABLE", false);
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Called before the activity may be killed to save the current
     * management-server reachability flag.
     *
     * @param outState Bundle into which the flag is saved
     */
    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        try
        {
            // The key must match the one read in onRestoreInstanceState.
            outState.putBoolean("MANAGEMENT_REACHABLE", managementReachable);
            super.onSaveInstanceState(outState);
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Intercepts the hardware back button.
     * If initialised, delegates to the super implementation; otherwise, ignores it.
     */
    @Override
    public final void onBackPressed()
    {
        try
        {
            // Back does nothing until permissions are granted, so the permission stage cannot be
            // left with the back button.
            if (initialized)
            {
                try
                {
                    super.onBackPressed();
                }
                catch (Exception e)
                {
                    e.getMessage();
                }
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Dispatches view click events.
     *
     * <ul>
     *   <li>imgMenu — opens {@link SettingsActivity}</li>
     *   <li>llSecureUrl — checks and requests "Draw over other apps" permission</li>
     * </ul>
     *
     * @param view The view that was clicked
     */
    @Override
    public void onClick(View view)
    {
        // Debounce. elapsedRealtime is monotonic and ignores changes to the wall clock. Example: a
        // click accepted at 5000 ms, then one at 5600 ms gives 600 < 1000, so it is ignored. A
        // later click at 6100 ms is accepted, because an ignored click does not update
        // lastClickTime.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
        {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        /* Menu icon - opens the settings activity */
        if (view.getId() == R.id.imgMenu)
        {
            try
            {
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
            }
            catch (Exception e)
            {
                ErrorLogger.logError("Open Menu Error :: ", e, appConfig);
            }
        }
        /* Secure URL row - triggers overlay permission flow */
        else if (view.getId() == R.id.llSecureUrl)
        {
            try
            {
                // If the permission is already granted, only a toast is shown and no dialog.
                if (!Settings.canDrawOverlays(this))
                {
                    showOverlayDialog();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Display over the apps permission is granted.", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.getMessage();
            }
        }
    }

    /**
     * Completes the home screen setup.
     *
     * <p>Actions:
     * <ol>
     *   <li>Bind the views</li>
     *   <li>Ask for the "Draw over other apps" permission if needed</li>
     *   <li>Launch the {@link ForegroundService} if not already running,
     *       otherwise handle a pending restart log</li>
     *   <li>Register the device connect/disconnect receiver</li>
     *   <li>Start the 60-second status-check scheduler</li>
     *   <li>Schedule the delayed task when a network is available</li>
     *   <li>Check the device status</li>
     * </ol>
     */
    @Override
    public final void onPermissionsGranted()
    {
        try
        {
            initViews();
        }
        catch (Exception e)
        {
            e.getMessage();
        }

        // This is set even if initViews failed, so later lifecycle callbacks take their
        // initialised paths whatever happens in the steps below.
        initialized = true;

        boolean displayOverApps = DeviceClient.managementPrefs.getBoolean("DisplayOverAppPermission", false);

        boolean needsOverlayPermission = !displayOverApps;

        // The dialog appears only when the stored preference has not recorded the permission and
        // the system also reports it missing.
        if (needsOverlayPermission)
        {
            if (!Settings.canDrawOverlays(this))
            {
                showPermissionDialog();
            }
        }

        try
        {
            Config.SSL_WORKER_STATE = 1;

            if (!appConfig.isServiceRunning())
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    NotificationHelper.startForegroundCompat(this, new Intent(getApplicationContext(), ForegroundService.class));
                }
                else
                {
                    startService(new Intent(getApplicationContext(), ForegroundService.class));
                }

                appConfig.setRestartLogPending(0);
            }
            else
            {
                int restartPending = DeviceClient.managementPrefs.getInt("RestartLogPending", 0);

                boolean shouldStopForeground = restartPending == 1;

                if (shouldStopForeground)
                {
                    sendBroadcast(new Intent("com.rentevan.l1.rdservice.STOP_FOREGROUND"), "com.rentevan.mfs110.rdservice.permission.signature");
                    appConfig.setRestartLogPending(0);
                }
            }

            IntentFilter deviceFilter = new IntentFilter();
            deviceFilter.addAction("com.rentevan.DEVICE_CONNECTED");
            deviceFilter.addAction("com.rentevan.DEVICE_DISCONNECTED");

            // From API 33 (TIRAMISU) registration goes through this helper. Below that, the
            // registration requires any broadcaster to hold the signature permission.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            {
                NotificationHelper.registerScannerReceiver(this, statusReceiver, deviceFilter);
            }
            else
            {
                registerReceiver(statusReceiver, deviceFilter, "com.rentevan.mfs110.rdservice.permission.signature", null);
            }

            // Any earlier executor is shut down, so a repeated grant does not leave two periodic
            // checks running.
            if (scheduler != null)
            {
                scheduler.shutdown();
                scheduler = null;
            }

            scheduler = Executors.newScheduledThreadPool(5);
            scheduler.scheduleWithFixedDelay(statusCheckTask, 0, 60, TimeUnit.SECONDS);

            // Network availability is tested only now. If it is missing at this moment, the
            // delayed task is not scheduled and is not retried later.
            boolean hasNetwork = NetworkUtils.isNetworkAvailable(getApplicationContext());

            if (hasNetwork)
            {
                // A separate one-thread executor runs the delayed task once, 2 s from now, and ends
                // after it. It is not kept in a field.
                ScheduledExecutorService delayedExecutor = Executors.newScheduledThreadPool(1);
                delayedExecutor.schedule(delayedServerCheck, 2, TimeUnit.SECONDS);
                delayedExecutor.shutdown();
            }

            // This runs on the calling thread at once, next to the first scheduled check.
            checkDeviceStatus();
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // 70: FIRSTTIME is set to false whatever resultCode came back.
            if (requestCode == 70)
            {
                PrefsEditor editor = (PrefsEditor) DeviceClient.managementPrefs.edit();
                editor.putBoolean("FIRSTTIME", false);
                editor.apply();
            }
            else if (requestCode == 71)
            {
                // 71: resultCode is not used. The permission is asked of the system again, and the
                // dialog comes back for as long as it is missing.
                if (!Settings.canDrawOverlays(this))
                {
                    showPermissionDialog();
                }
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Reads the scanner info from the database, extracts device model/serial,
     * determines connection colour (green = connected, red = not),
     * and updates the model text, serial text, and device status colour + label.
     *
     * <p>If the native check reports the device as not connected, the stored
     * file descriptor is reset and a find-device broadcast is sent.
     */
    public final void checkDeviceStatus()
    {
        try
        {
            String model = "";
            String serialNo = "";
            int connectionColor = 0;

            // The init record wins. The connected record is consulted only when there is no init
            // record.
            scannerInfo = scanner.getInitScannerInfo();

            if (null != scannerInfo)
            {
                deviceFd = scannerInfo.fd;
                model = scannerInfo.model;
                serialNo = scannerInfo.serialNo;

                // Level "L-1" gives 1 and any other level gives 2. Both show the same green
                // status, and only 0 shows red.
                boolean isLevel1 = scannerInfo.level.equalsIgnoreCase("L-1");

                if (isLevel1)
                {
                    connectionColor = 1;
                }
                else
                {
                    connectionColor = 2;
                }
            }
            else
            {
                scannerInfo = scanner.getConnectedScannerInfo();

                boolean notAttached = null == scannerInfo;

                if (notAttached)
                {
                    deviceFd = DEFAULT_ZERO;
                    model = "";
                    serialNo = "";
                    connectionColor = 0;
                }
                else
                {
                    model = scannerInfo.model;
                    serialNo = scannerInfo.serialNo;
                    deviceFd = scannerInfo.fd;

                    boolean isLevel1 = scannerInfo.level.equalsIgnoreCase("L-1");

                    if (isLevel1)
                    {
                        connectionColor = 1;
                    }
                    else
                    {
                        connectionColor = 2;
                    }
                }
            }

            // With preview on, the native check is skipped and the database record is shown as it
            // is.
            boolean usePreview = CaptureSettings.usePreview;

            boolean skipDeviceCheck = usePreview;

            if (!skipDeviceCheck)
            {
                // 0 means connected. Any other result clears fd, model and serial, resets the
                // stored descriptor and asks for a new device search.
                int deviceConnectionResult = MIDFingerL1Native.IsDeviceConnected(deviceFd, "MFS110");

                boolean isDeviceConnected = deviceConnectionResult == 0;

                if (!isDeviceConnected)
                {
                    deviceFd = DEFAULT_ZERO;
                    model = "";
                    serialNo = "";
                    connectionColor = 0;
                    scanner.resetScannerFileDescriptor();
                    appConfig.sendFindDeviceBroadcast();
                }
            }

            modelText.setText(model);
            serialNoText.setText(serialNo);

            // Values other than 0, 1 and 2 leave the indicator unchanged. The code above produces
            // none.
            switch (connectionColor)
            {
                case 0:
                    deviceStatusImage.setImageResource(R.drawable.red_half);
                    deviceStatusText.setText(getString(R.string.device_status_0));
                    break;

                case 1:
                case 2:
                    deviceStatusImage.setImageResource(R.drawable.green_half);
                    deviceStatusText.setText(getString(R.string.device_status_3));
                    break;

                default:
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("CheckDeviceStatus.Error :: ", e, appConfig);
        }
    }

    /**
     * Same as {@link #checkDeviceStatus()} but without the native connectivity check.
     * Called from {@link #onResume()}.
     */
    public final void refreshDeviceStatus()
    {
        try
        {
            String model = "";
            String serialNo = "";
            int connectionColor = 0;

            // Record selection is the same as in checkDeviceStatus. With no native check and no
            // broadcast, a stale record still shows green here.
            scannerInfo = scanner.getInitScannerInfo();

            if (null != scannerInfo)
            {
                deviceFd = scannerInfo.fd;
                model = scannerInfo.model;
                serialNo = scannerInfo.serialNo;

                boolean isLevel1 = scannerInfo.level.equalsIgnoreCase("L-1");

                if (isLevel1)
                {
                    connectionColor = 1;
                }
                else
                {
                    connectionColor = 2;
                }
            }
            else
            {
                scannerInfo = scanner.getConnectedScannerInfo();

                boolean notAttached = null == scannerInfo;

                if (notAttached)
                {
                    connectionColor = 0;
                    deviceFd = DEFAULT_ZERO;
                    model = "";
                    serialNo = "";
                }
                else
                {
                    model = scannerInfo.model;
                    serialNo = scannerInfo.serialNo;
                    deviceFd = scannerInfo.fd;

                    boolean isLevel1 = scannerInfo.level.equalsIgnoreCase("L-1");

                    if (isLevel1)
                    {
                        connectionColor = 1;
                    }
                    else
                    {
                        connectionColor = 2;
                    }
                }
            }

            modelText.setText(model);
            serialNoText.setText(serialNo);

            switch (connectionColor)
            {
                case 0:
                    deviceStatusImage.setImageResource(R.drawable.red_half);
                    deviceStatusText.setText(getString(R.string.device_status_0));
                    break;

                case 1:
                case 2:
                    deviceStatusImage.setImageResource(R.drawable.green_half);
                    deviceStatusText.setText(getString(R.string.device_status_3));
                    break;

                default:
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError("CheckDeviceStatus.Error :: ", e, appConfig);
        }
    }

    /**
     * Shows the "Draw over other apps" dialog.
     *
     * <p>Called in response to a user tap on the secure URL row. Sets
     * {@link #overlayDialogShowing} and wires the button click handlers
     * and the key listener.
     */
    public final void showOverlayDialog()
    {
        try
        {
            // The flag is set first and never cleared in this method. onConfigurationChanged reads
            // it to decide whether to rebuild the dialog.
            overlayDialogShowing = true;
            overlayDialog = new ConfirmDialog(this, 0);
            overlayDialog.show();
            overlayDialog.positiveButton.setOnClickListener(new HomeActivityClickListener(this, 3));
            overlayDialog.negativeButton.setOnClickListener(new HomeActivityClickListener(this, 4));
            overlayDialog.setOnKeyListener(new HomeKeyListener(this, 0));
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Inflates and displays a {@link MessageDialog} asking the user to allow
     * "Draw over other apps" permission.
     * Safe to call multiple times but only the latest reference is retained.
     */
    public final void showPermissionDialog()
    {
        try
        {
            // Each call replaces the field. An earlier dialog still on screen is not dismissed
            // here.
            permissionDialog = new MessageDialog(this, 1);
            permissionDialog.show();
            // Back and outside taps cannot close it. The user must choose allow, deny or ask
            // later.
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.titleText.setText(getResources().getString(R.string.app_name));
            permissionDialog.messageText.setText("Allow draw over other apps permission.");
            permissionDialog.positiveButton.setText(getResources().getString(R.string.allow));
            permissionDialog.negativeButton.setText(getResources().getString(R.string.deny));
            ((Button) permissionDialog.neutralButton).setText(getResources().getString(R.string.ask_me_later));
            permissionDialog.positiveButton.setOnClickListener(new HomeActivityClickListener(this, 0));
            permissionDialog.negativeButton.setOnClickListener(new HomeActivityClickListener(this, 1));
            ((Button) permissionDialog.neutralButton).setOnClickListener(new HomeActivityClickListener(this, 2));
        }
        catch (Exception e)
        {
            /* silently ignored */
        }
    }

    /**
     * Wraps the superclass {@code startActivityForResult} in a try-catch
     * and logs failures.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode)
    {
        try
        {
            // A failed launch, such as an ActivityNotFoundException for a settings intent, is
            // logged instead of crashing the screen.
            super.startActivityForResult(intent, requestCode);
        }
        catch (Exception e)
        {
            ErrorLogger.logError("HomeActivity.startActivityForResult.Error :: ", e, appConfig);
        }
    }

    /**
     * Creates and shows a {@link CancelDialog} with its button click handler
     * and key listener.
     */
    public final void showServerDialog()
    {
        try
        {
            // The flag is set before show. onStop and onConfigurationChanged read it to dismiss or
            // rebuild the dialog.
            serverDialogShowing = true;
            serverDialog = new CancelDialog(this, 0);
            serverDialog.show();
            serverDialog.closeButton.setOnClickListener(new HomeActivityClickListener(this, 5));
            serverDialog.setOnKeyListener(new HomeKeyListener(this, 1));
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Creates the config and database helpers (marking the database as encrypted
     * on first run), binds all views to fields, sets the version and URL texts,
     * wires click/selection listeners, and registers a callback on
     * {@link ForegroundService}.
     */
    public final void initViews()
    {
        try
        {
            // New helper instances are created on every call (onCreate, configuration change,
            // permission grant) and replace the earlier ones.
            appConfig = new DeviceClient(getApplicationContext());
            scanner = new ClientDatabase(getApplicationContext());

            boolean isEncrypted = DeviceClient.managementPrefs.getBoolean("IsEncryptDB", false);

            boolean needsEncryption = !isEncrypted;

            // One-time step. The IsEncryptDB flag is written first, then all tables are cleared
            // and a device search is requested. A later failure in clearing therefore does not
            // repeat the step.
            if (needsEncryption)
            {
                PrefsEditor editor = (PrefsEditor) DeviceClient.managementPrefs.edit();

                editor.putBoolean("IsEncryptDB", true);

                editor.apply();

                scanner.clearAllTablesSilently();

                appConfig.sendFindDeviceBroadcast();
            }

            menuImage = findViewById(R.id.imgMenu);
            serviceImage = findViewById(R.id.imgService);
            serviceText = findViewById(R.id.tvService);
            internetImage = findViewById(R.id.imgInternet);
            internetText = findViewById(R.id.tvInternet);
            deviceStatusImage = findViewById(R.id.imgDeviceStatus);
            deviceStatusText = findViewById(R.id.tvDeviceStatus);
            modelText = findViewById(R.id.tvModel);
            serialNoText = findViewById(R.id.tvSerialNo);
            versionText = findViewById(R.id.tvVersion);
            urlText = findViewById(R.id.tvUrl);
            secureUrlText = findViewById(R.id.tvSecureUrl);
            secureUrlLayout = findViewById(R.id.llSecureUrl);

            versionText.setText("Ver : 1.3.0");
            urlText.setText("http://127.0.0.1:" + appConfig.getDiscoverPort());
            secureUrlText.setText("https://127.0.0.1:" + appConfig.getDiscoverPort());

            menuImage.setOnClickListener(this);
            secureUrlLayout.setOnClickListener(this);

            try
            {
                // Being selected is what lets a TextView with marquee ellipsizing scroll.
                serviceText.setSelected(true);
                internetText.setSelected(true);
                deviceStatusText.setSelected(true);
            }
            catch (Exception e)
            {
                e.getMessage();
            }

            // One callback under this key, tied to the current instance, replaces any earlier one.
            ForegroundService.callbacks.remove("HomeActivity");

            ForegroundService.callbacks.put("HomeActivity", new SslResponseWriter(0, this));
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Drops the references to the views, helpers and scanner info.
     */
    public final void releaseViews()
    {
        try
        {
            // Together with the assignments below, this drops every reference so the views and
            // helpers are not kept past destroy.
            if (scannerInfo != null)
            {
                scannerInfo = null;
            }
            appConfig = null;
            menuImage = null;
            serviceImage = null;
            serviceText = null;
            internetImage = null;
            internetText = null;
            deviceStatusImage = null;
            deviceStatusText = null;
            modelText = null;
            serialNoText = null;
            versionText = null;
            urlText = null;
            secureUrlText = null;
            secureUrlLayout = null;
            scanner = null;
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }
}

package com.rentevan.core.rdservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import app.ui.NotificationClickListener;

import dialogs.MessageDialog;

import app.device.DeviceClient;

import app.ui2.PermissionActivity;

import logging.ErrorLogger;

import java.io.Serializable;

/**
 * Activity that shows a message or a notification payload delivered
 * via an Intent.
 *
 * <p>Two delivery paths are supported:
 * <ol>
 *   <li><b>Direct message:</b> an Intent with a {@code "message"} extra</li>
 *   <li><b>Notification payload:</b> an Intent whose action matches a fixed
 *       action string and which carries an {@code "FCM_PAYLOAD"}
 *       {@link java.io.Serializable} extra</li>
 * </ol>
 *
 */
public class NotificationMsgActivity extends PermissionActivity
{
    public static final  int DEFAULT_ZERO = 0;

    /** The message text to display inside the dialog. */
    public String message = "";

    /** The {@link MessageDialog} that presents the message to the user. */
    public MessageDialog messageDialog;

    /** Intentionally empty. */
    @Override
    public final void onPermissionsGranted() {}

    /**
     * Creates the activity.
     *
     * <p>Sets up a window without title, instantiates {@link DeviceClient}
     * for preference access, then routes to one of two handling paths:
     * <ul>
     *   <li><b>Path A — direct message:</b> if an intent extra {@code "message"}
     *       exists, shows a {@link MessageDialog} with that text</li>
     *   <li><b>Path B — notification payload:</b> if the intent action matches,
     *       passes the payload to {@link ErrorLogger} and shows the notification dialog</li>
     * </ul>
     *
     * @param savedInstanceState saved state bundle, or null on first creation
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView. Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        try
        {
            new DeviceClient(NotificationMsgActivity.this);

            if(getIntent()!=null)
            {
                // Both paths can run for one intent. A message extra and the payload action each
                // show a dialog, and the second replaces messageDialog.
                if(getIntent().hasExtra("message"))
                {
                    message = getIntent().getStringExtra("message");
                    messageDialog = new MessageDialog(this, 0);
                    messageDialog.show();
                    messageDialog.titleText.setText(message);
                    messageDialog.positiveButton.setVisibility(View.GONE);
                    messageDialog.negativeButton.setOnClickListener(new NotificationClickListener(this,0));
                }
            }

            String action = getIntent().getAction();

            // The action is compared without regard to case. A null action skips the payload path.
            boolean isPayloadAction = action != null && action.equalsIgnoreCase("xKqSGhL6Ok9FSZvfXUWrGYDl");

            if(isPayloadAction)
            {
                try
                {
                    // A failure reading or logging the payload is swallowed, so the dialog is
                    // still shown.
                    Serializable payload = getIntent().getSerializableExtra("FCM_PAYLOAD");
                    ErrorLogger.logPayload(payload);
                }
                catch (Exception e)
                {
                    e.getMessage();
                }

                showNotificationDialog();
            }
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Briefly acquires a screen wake lock to wake the device, shows a
     * {@link MessageDialog} and plays the device-default notification sound.
     */
    public final void showNotificationDialog()
    {
        try
        {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            PowerManager.WakeLock wlOff = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP,"TAG");

            wlOff.acquire(10*1000L /*10 seconds*/);

            wlOff.release();
        }
        catch(Exception e)
        {
            e.getMessage();
        }

        try
        {
            messageDialog = new MessageDialog(this, 0);
            messageDialog.show();
            messageDialog.negativeButton.setOnClickListener(new NotificationClickListener(this,1));
            messageDialog.positiveButton.setOnClickListener(new NotificationClickListener(this,2));

            try
            {
                Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                // MediaPlayer.create returns null when it cannot prepare the sound. The call below
                // then fails into the catch and the dialog stays up.
                MediaPlayer mediaPlayer = MediaPlayer.create(this, uri);
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            }
            catch(Exception e)
            {
                e.getMessage();
            }
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }
}

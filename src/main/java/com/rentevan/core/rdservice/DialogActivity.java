/*
 * Runs as an activity with no visible content of its own, driven by its intent action. An action
 * either starts a remote request or shows one of the message dialogs. onCreate keeps the screen
 * on, sets an empty full-size layout and asks DeviceClient to set up messaging when no token is
 * stored. It then dispatches on the action, and every path that doesn't keep a dialog up ends in
 * finish(). dialogType and dialogShown record which dialog is up, so onConfigurationChanged can
 * dismiss and rebuild it, and onDestroy clears them. One action shows nothing and waits for
 * onPermissionsGranted to finish it.
 */
package com.rentevan.core.rdservice;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui.DialogActivityClickListener;
import app.ui.DialogActivityKeyListener;

import app.device.DeviceClient;

import app.ui2.PermissionActivity;

import app.device.register.RemoteRequestTask;

import dialogs.ConfirmDialog;
import dialogs.MessageDialog;

public class DialogActivity extends PermissionActivity {

    public static final int STATE_NONE = 0;
    private static final int STATE_SHOW_CANCEL_CONFIRM = 5;
    /**
     * Shares the value 0 with STATE_NONE, so onConfigurationChanged treats it the same way,
     * through its default branch.
     */
    private static final int STATE_SHOW_CANCEL = 0;
    private static final int STATE_CONFIRM_DIALOG = 1;
    private static final int STATE_SHOW_MESSAGE = 2;
    private static final int STATE_SHOW_CONFIRM = 3;
    public MessageDialog buttonDialog;
    public ConfirmDialog confirmDialog;
    public MessageDialog messageDialog;
    /**
     * True only while a dialog shown here should be rebuilt on a configuration change.
     */
    public boolean dialogShown = false;
    public int dialogType = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootView = new LinearLayout(this);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootView);

        try {

            // request messaging setup when no FCM token is stored yet
            DeviceClient client = new DeviceClient(getApplicationContext());
            // A missing token and an empty stored token both read as "" here, and either one
            // triggers messaging setup before the action is handled.
            if (DeviceClient.managementPrefs.getString("FCMToken", "").equals("")) {
                client.initFirebaseMessaging();
            }

            Intent intent = getIntent();
            String intentAction = intent.getAction();
            // A null action skips the switch and reaches finish() below.
            if (intentAction != null) {
                switch (intentAction) {
                    case "6RqTCKcKtmNbaW48i6pC4A==":
                        {
                            // The service is already running, so there is nothing to request and
                            // the activity closes at once.
                            if (DeviceClient.isServiceStarted()) {
                                finish();
                                return;
                            } else {
                                // After the task starts, break reaches finish() below, so the
                                // activity closes in both branches.
                                RemoteRequestTask remoteRequest = new RemoteRequestTask(getApplicationContext(), "Neg75haCQj6IvowoapkZsg==", true);
                                remoteRequest.start();
                            }

                            break;
                        }

                    case "hd0aHEys+iuMJTCJC7BLsw==":
                        {
                            // Records type 0, the same value as STATE_NONE, before the started
                            // check.
                            dialogType = STATE_SHOW_CANCEL;
                            if (DeviceClient.isServiceStarted()) {
                                finish();
                                return;
                            } else {
                                RemoteRequestTask remoteRequest = new RemoteRequestTask(getApplicationContext(), "YXEZk0x66kCemdULzUK9dA==", true);
                                remoteRequest.start();
                            }
                            break;
                        }

                    case "qqHKHP5UhNiMv3jf10TKpA==":
                        {
                            dialogType = STATE_SHOW_MESSAGE;
                            dialogShown = true;
                            // Returning here skips finish(), so the dialog stays up over this
                            // activity.
                            showButtonDialog();
                            return;
                        }

                    case "dwaQIJEFMOGp64HHUHr3vw==":
                        {
                            dialogType = STATE_SHOW_CONFIRM;
                            dialogShown = true;
                            // The confirm state shows the kind 1 MessageDialog, not ConfirmDialog.
                            showMessageDialog();
                            return;
                        }

                    case "odqULp2kmduwYJrIwvBbcg==":
                        {
                            dialogType = STATE_SHOW_CANCEL_CONFIRM;
                            dialogShown = true;
                            // Shows nothing and stays open; onPermissionsGranted closes it later.
                            return;
                        }
                    default:
                        break;
                }
            }

            // Reached by both remote-request cases, by unknown actions and by a null action.
            finish();
        } catch (Exception e) {
            // Any failure during setup or dispatch also closes the activity.
            finish();
        }
    }//onCreate(Bundle)

    @Override
    public final void onPermissionsGranted() {
        // Only the waiting state closes here; the dialog states keep their dialog.
        if(dialogType == STATE_SHOW_CANCEL_CONFIRM){
            finish();
        }
    }

    /**
     * @see android.app.Activity#onConfigurationChanged(Configuration config)
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Each branch dismisses the old dialog before showing a new one, so two never stack.
            // The null check skips any state whose dialog was never built.
            switch (dialogType) {
                case STATE_CONFIRM_DIALOG:
                    if (dialogShown && (confirmDialog != null)) {
                        confirmDialog.dismiss();
                        showConfirmDialog();
                    }
                    break;
                case STATE_SHOW_MESSAGE:
                    if (dialogShown && (buttonDialog != null)) {
                        buttonDialog.dismiss();
                        showButtonDialog();
                    }
                    break;
                case STATE_SHOW_CONFIRM:
                    if (dialogShown && (messageDialog != null)) {
                        messageDialog.dismiss();
                        showMessageDialog();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            String error = e.getMessage();
        }
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public final void onDestroy() {
        // Cleared so this instance no longer asks for a rebuild.
        dialogShown = false;
        dialogType = STATE_NONE;
        super.onDestroy();
    }

    /**
     * Shows the confirmation dialog and wires its two buttons and key handling.
     */
    public final void showConfirmDialog() {
        try {
            // Listeners attach only after show(), so the buttons are read from the dialog once it
            // is displayed. The two buttons get distinct codes: positive 1, negative 2.
            confirmDialog = new ConfirmDialog(this, 1);
            confirmDialog.show();
            confirmDialog.positiveButton.setOnClickListener(new DialogActivityClickListener(this, 1));

            confirmDialog.negativeButton.setOnClickListener(new DialogActivityClickListener(this, 2));
            confirmDialog.setOnKeyListener(new DialogActivityKeyListener(this, 1));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Shows the message dialog of kind 0 and wires its button and key handling.
     */
    public final void showButtonDialog() {
        try {
            // Kind 0 dialog, with click code 3 and key code 2; showMessageDialog uses 0 for both.
            buttonDialog = new MessageDialog(this, 0);
            buttonDialog.show();
            Button positiveButton = (Button) buttonDialog.button;
            positiveButton.setOnClickListener(new DialogActivityClickListener(this, 3));
            buttonDialog.setOnKeyListener(new DialogActivityKeyListener(this, 2));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Shows the message dialog of kind 1 and wires its button and key handling.
     */
    public final void showMessageDialog() {
        try {
            // Reassigning the field drops the previous dialog reference, which
            // onConfigurationChanged has already dismissed.
            messageDialog = new MessageDialog(this, 1);
            messageDialog.show();
            Button positiveButton = (Button) messageDialog.button;
            positiveButton.setOnClickListener(new DialogActivityClickListener(this, 0));
            messageDialog.setOnKeyListener(new DialogActivityKeyListener(this, 0));
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

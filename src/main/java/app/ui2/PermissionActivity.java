/*
 * Base activity that checks a set of permissions when created, registers scanner and init-log
 * broadcast receivers on Android 8.0 and later, and unregisters them on destroy. Subclasses
 * implement onPermissionsGranted, which runs when nothing is missing and again after any
 * permission request returns. The static CaptureSettings.useFastMode flag is set before a request,
 * and an instance created while it is set finishes itself. Every step catches and drops its own
 * exceptions, so a failure never ends the activity.
 */
package app.ui2;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.device.CaptureSettings;
import app.device.DeviceClient;

import com.rentevan.core.rdservice.receiver.InitLogReceiver;
import com.rentevan.core.rdservice.receiver.ScannerReceiver;

import java.util.Arrays;

import dialogs.ConfirmDialog;

public abstract class PermissionActivity extends AppCompatActivity {
    public InitLogReceiver initLogReceiver;
    /**
     * Kept so that onConfigurationChanged can tell whether the dialog is showing and rebuild it.
     */
    public ConfirmDialog progressDialog;
    public ScannerReceiver scannerReceiver;

    /**
     * Shows a non-cancelable ConfirmDialog in mode 2. Its settings button opens the app details
     * screen (action 0) and its cancel button finishes the activity (action 1).
     */
    public final void showProgressDialog() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, 2);
            this.progressDialog = confirmDialog;
            confirmDialog.setCancelable(false);
            this.progressDialog.show();
            this.progressDialog.settingsButton.setOnClickListener(new SettingsClickListener(this, 0));
            this.progressDialog.cancelButton.setOnClickListener(new SettingsClickListener(this, 1));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * One ScannerReceiver handles USB permission, device search, attach, detach and boot actions.
     * The instance is kept so that onDestroy can unregister it.
     */
    public final void registerScanReceivers() {
        try {
            this.scannerReceiver = new ScannerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.rentevan.l1.rdservice.USB_PERMISSION");
            intentFilter.addAction("com.rentevan.l1.FIND_DEVICE");
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            intentFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
            // From Android 8.0 the helper also passes the not-exported flag; before that only the
            // signature permission limits senders.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationHelper.registerScannerReceiver(this, this.scannerReceiver, intentFilter);
            } else {
                registerReceiver(this.scannerReceiver, intentFilter, "com.rentevan.mfs110.rdservice.permission.signature", null);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Adds up the checkSelfPermission results. Granted is 0 and denied is negative, so the sum is
     * 0 only when every permission is granted; for example, one granted and one denied give -1 and
     * a request follows. An empty array sums to 0 and goes straight to onPermissionsGranted.
     */
    public final void checkAndRequestPermissions(String[] permissions) {
        try {
            int length = permissions.length;
            int i = 0;
            boolean showRationale = false;
            int checkSum = 0;
            while (i < length) {
                String permission = permissions[i];
                checkSum += checkSelfPermission(permission);
                // Notification permission never shows a rationale on platforms that lack it
                if (!showRationale && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission))
                        && shouldShowRequestPermissionRationale(permission)) {
                    // Once set, the flag stops further rationale checks, so only the first
                    // permission that needs a rationale is detected.
                    showRationale = true;
                }
                i++;
            }
            if (checkSum == 0) {
                onPermissionsGranted();
                return;
            }
            if (showRationale) {
                CaptureSettings.useFastMode = true;
            } else {
                CaptureSettings.useFastMode = true;
            }
            // Request code 20; the result comes back in onRequestPermissionsResult. Because
            // useFastMode is set by now, a PermissionActivity created while the request is pending
            // finishes in onCreate, which also clears the flag.
            requestPermissions(permissions, 20);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            ConfirmDialog confirmDialog = this.progressDialog;
            if (confirmDialog != null && confirmDialog.isShowing()) {
                this.progressDialog.dismiss();
                showProgressDialog();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean isHome;
        try {
            // finish only schedules closing, so the rest of onCreate still runs, including the
            // permission check and receiver registration.
            if (CaptureSettings.useFastMode) {
                CaptureSettings.useFastMode = false;
                finish();
            }
            // Any subclass whose local class name contains Home takes the notification-permission
            // path below.
            isHome = getLocalClassName().contains("Home");
        } catch (Exception e) {
            e.getMessage();
            return;
        }
        try {
            // Home activities on API 32 and later ask for DeviceClient.notificationPermissions;
            // every other case passes DeviceClient.noStrings.
            if (isHome && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                checkAndRequestPermissions(DeviceClient.notificationPermissions);
            } else {
                checkAndRequestPermissions(DeviceClient.noStrings);
            }
            // Receivers are registered only from Android 8.0, the same check onDestroy uses before
            // unregistering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerScanReceivers();
                try {
                    this.initLogReceiver = new InitLogReceiver();
                    // The helper adds RECEIVER_NOT_EXPORTED from Android 13; before that only the
                    // signature permission restricts senders.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        NotificationHelper.registerInitLogReceiver(this, this.initLogReceiver);
                    } else {
                        registerReceiver(this.initLogReceiver, new IntentFilter("com.rentevan.l1.rdservice.SEND_INIT_LOGS"), "com.rentevan.mfs110.rdservice.permission.signature", null);
                    }
                } catch (Exception e3) {
                    e3.getMessage();
                }
            }
        } catch (Exception e4) {
            e4.getMessage();
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        try {
            // Each receiver is unregistered in its own try, so a failure on the scanner receiver
            // does not skip the init-log receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ScannerReceiver scannerReceiver = this.scannerReceiver;
                    // Null when onCreate never reached registration. A receiver that was created
                    // but failed to register makes unregisterReceiver throw, and that is caught
                    // here.
                    if (scannerReceiver != null) {
                        unregisterReceiver(scannerReceiver);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                try {
                    InitLogReceiver initLogReceiver = this.initLogReceiver;
                    if (initLogReceiver != null) {
                        unregisterReceiver(initLogReceiver);
                    }
                } catch (Exception e3) {
                    e3.getMessage();
                }
            }
        } catch (Exception e4) {
            e4.getMessage();
        }
    }

    /**
     * Called from checkAndRequestPermissions when nothing is missing and from
     * onRequestPermissionsResult after any request, so it can run while permissions are still
     * denied.
     */
    public abstract void onPermissionsGranted();

    @Override // androidx.activity.ComponentActivity, android.app.Activity
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Clearing the flag first means PermissionActivity instances created later are no
            // longer finished on creation.
            CaptureSettings.useFastMode = false;
            for (int result : Arrays.copyOf(grantResults, 1)) {
            }
            // Runs whatever grantResults holds, including denials.
            onPermissionsGranted();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

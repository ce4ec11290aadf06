/*
 * Reacts to system and app broadcasts to find the scanner on USB, request permission for it and
 * initialise it through the native library. onReceive maps each action to a numeric case. It
 * throttles repeated events with 1500 ms windows kept in shared CaptureSettings timestamps, then
 * either calls findDeviceAndRequestPermission directly or starts background threads that receive
 * this receiver. initDevice writes its outcome into a caller-supplied Message: a result code in
 * what, text or the descriptor in obj, and the level in arg1. The static helpers start activities,
 * notifications or toasts through the context stored by the latest onReceive.
 */
package com.rentevan.core.rdservice.receiver;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.rentevan.core.rdservice.DialogActivity;
import com.rentevan.core.rdservice.SBMUpdateActivity;
import com.rentevan.core.rdservice.model.other.RDPolicy;
import com.rentevan.core.rdservice.model.other.ScannerInfo;
import com.rentevan.core.rdservice.sslservice.ForegroundService;
import com.rentevan.mfs110.rdservice.R;
import com.rentevan.midfingerl1.DeviceInfo;
import com.rentevan.midfingerl1.MIDFingerL1Native;

import app.ui.BackgroundTaskRunnable;

import app.database.ClientDatabase;

import app.device.NotificationHelper;
import app.device.CaptureSettings;
import app.device.DeviceClient;

import java.util.ArrayList;
import java.util.Map;

import app.notify.ScannerHandler;

import compat.PermissionChecker;

import discovery.DeviceDiscoveryTask;

import prefs.PrefsEditor;

import fingerprint.FingerprintUtils;

//L1
public class ScannerReceiver extends BroadcastReceiver {

    /**
     * The vendor id and both product ids are parsed from strings and compared against UsbDevice
     * vendor and product ids. Either product id is accepted, but only with this vendor id.
     */
    public final int VID = Integer.parseInt("11279");
    public final int PID = Integer.parseInt("4612");
    public final int PID2 = Integer.parseInt("4613");
    /**
     * Assigned at the start of every onReceive. launchFirmwareCheck and the static launch helpers
     * read it, so they rely on onReceive having run on this instance first.
     */
    public Context context;

    /**
     * Allows initDevice to re-enter itself only while this is 0, after a key pair has been
     * generated. The re-entry sets it to 1.
     */
    public int initRetryCount = 0;
    /**
     * Replaced with a new DeviceClient on every onReceive. The methods below use it for logging,
     * broadcasts and key handling, so they must run after onReceive has assigned it.
     */
    public DeviceClient scannerController;
    /**
     * Both handlers run on the main looper and receive this receiver. They differ only in the last
     * constructor argument, 0 or 1.
     */
    public final ScannerHandler primaryHandler =
            new ScannerHandler(this, Looper.getMainLooper(), 0);
    public final ScannerHandler secondaryHandler =
            new ScannerHandler(this, Looper.getMainLooper(), 1);

    /**
     * findDeviceAndRequestPermission
     **/
    public final void findDeviceAndRequestPermission(Context context, UsbManager usbManager, ClientDatabase clientDatabase) {
        // Takes the first attached device that matches the ids. It requests permission with a
        // broadcast whose action is the one onReceive maps to case 5, so the user's answer comes
        // back into this receiver.
        try {
            Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
            UsbDevice usbDevice = null;
            for (UsbDevice device : deviceList.values()) {
                int product = device.getProductId();
                int vendor = device.getVendorId();

                // && binds tighter than ||, so this reads (VID and PID) or (VID and PID2). Vendor
                // 11279 with product 4613 matches; the same vendor with product 4614 does not.
                if (vendor == VID && product == PID || vendor == VID && product == PID2) {
                    // The stored file descriptor is cleared only when a matching device is found,
                    // before permission is requested.
                    clientDatabase.resetScannerFileDescriptor();
                    usbDevice = device;
                    break;
                }

            }
            // No scanner among the USB devices: nothing to ask permission for.
            if (usbDevice == null) {
                // The device-update broadcast is still sent before returning, so the no-device
                // case is reported too.
                scannerController.sendDeviceUpdateBroadcast();
                return;
            }
            // setPackage limits delivery of the permission result to this app's package.
            Intent intent = new Intent("com.rentevan.l1.rdservice.USB_PERMISSION");
            intent.setPackage("com.rentevan.mfs110.rdservice");
            // From Android 12, a PendingIntent must declare its mutability. FLAG_MUTABLE lets
            // UsbManager add the device and the granted flag as extras when it fires the intent.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_MUTABLE
                    : 0;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    flags
            );
            usbManager.requestPermission(usbDevice, pendingIntent);
        } catch (Exception ex) {
            // Any failure is logged, and the device-update broadcast is still attempted. A failure
            // of that broadcast is swallowed.
            scannerController.writeInfoLog("ScannerReceiver.findDeviceAndRequestPermission.Error :: " + ex.getMessage());
            try {
                scannerController.sendDeviceUpdateBroadcast();
            } catch (Exception exx) {
                exx.getMessage();
            }
        }
    }


    public final void initDevice(int descriptor, final ClientDatabase clientDatabase, final Message m) {
        // Result codes set here: 0 success, 4 native or RTC error text, 5 exception, 6 deactivated
        // or blocked serial, 7 app update required, 8 success with obj replaced by the descriptor,
        // 9 failure text.
        try {
            clientDatabase.resetScannerFileDescriptor();
            FingerprintUtils.initStarted = 1;
            DeviceInfo deviceInfo = new DeviceInfo();
            // The Android id goes to the native layer first. The payload from encryptPayload is
            // then passed as the did argument to InitDevice.
            MIDFingerL1Native.setDid(scannerController.getAndroidId());
            byte[] did = scannerController.encryptPayload();
            //init device
            DeviceClient.nativeCallActive = true;
            // The native call fills deviceInfo. Its Model and SerialNo are read even when ret is
            // non-zero.
            int ret = MIDFingerL1Native.InitDevice(descriptor, "MFS110", did, deviceInfo);
            DeviceClient.nativeCallActive = false;

            if (ret != 0) {
                // There are three outcomes. The eight listed codes give what 9 with ret in the
                // text. -2119 triggers key pair generation and one retry. Any other code gives
                // what 4 with the native description.
                switch (ret) {
                    case -2118:
                    case -2129:
                    case -2131:
                    case -2133:
                    case -2135:
                    case -2138:
                    case -2141:
                    case -2143:
                        // report the failure code once per device
                        if (deviceInfo.Model != null) {
                            if (deviceInfo.SerialNo != null) {
                                // Worked case: ret -2133 with no earlier logs for the serial sends
                                // log code "76", then broadcasts SEND_INIT_LOGS. With a count
                                // above zero, both steps are skipped.
                                int log_code_count = clientDatabase.countL1LogsByDevice(deviceInfo.SerialNo);
                                if (log_code_count == 0) {
                                    // Each init code maps to a fixed log code string, and every
                                    // branch passes "1" as the last argument.
                                    switch (ret) {
                                        case -2118:
                                            scannerController.sendDeviceLog(clientDatabase, deviceInfo.Model, deviceInfo.SerialNo, "66", "1");
                                            break;
                                        case -2133:
                                            scannerController.sendDeviceLog(clientDatabase, deviceInfo.Model, deviceInfo.SerialNo, "76", "1");
                                            break;
                                        case -2135:
                                            scannerController.sendDeviceLog(clientDatabase, deviceInfo.Model, deviceInfo.SerialNo, "78", "1");
                                            break;
                                        case -2138:
                                            scannerController.sendDeviceLog(clientDatabase, deviceInfo.Model, deviceInfo.SerialNo, "81", "1");
                                            break;
                                        case -2141:
                                            scannerController.sendDeviceLog(clientDatabase, deviceInfo.Model, deviceInfo.SerialNo, "84", "1");
                                            break;
                                        case -2143:
                                            scannerController.sendDeviceLog(clientDatabase, deviceInfo.Model, deviceInfo.SerialNo, "86", "1");
                                            break;
                                        case -2129:
                                            scannerController.sendDeviceLog(clientDatabase, deviceInfo.Model, deviceInfo.SerialNo, "72", "1");
                                            break;
                                        case -2131:
                                            scannerController.sendDeviceLog(clientDatabase, deviceInfo.Model, deviceInfo.SerialNo, "74", "1");
                                            break;
                                    }
                                    Intent logIntent = new Intent("com.rentevan.l1.rdservice.SEND_INIT_LOGS");
                                    logIntent.setPackage("com.rentevan.mfs110.rdservice");
                                    // Only receivers holding the named signature permission get
                                    // this broadcast.
                                    scannerController.appContext.sendBroadcast(logIntent, "com.rentevan.mfs110.rdservice.permission.signature");
                                }
                            }
                        }
                        // The failure message is set whether or not a log was sent, including when
                        // Model or SerialNo is null.
                        m.what = 9;
                        m.obj = "Something Went Wrong, Capture Re-voked(" + ret + ")";
                        break;

                    case -2119:
                        RDPolicy rdPolicy = clientDatabase.getPolicy();
                        long keySize = 129600L;
                        try {
                            // Any parse failure keeps 129600, including a null policy, which
                            // throws here and is caught. A parsed int widens into the long.
                            keySize = Integer.parseInt(rdPolicy.keyValidity);
                        } catch (Exception ignored) {
                            // keep the default validity
                        }

                        ret = scannerController.generateDeviceKeyPair(keySize);
                        if (ret == 0) {
                            // The first successful generation sets the counter to 1 and calls
                            // initDevice again with the same descriptor and Message, so the inner
                            // call's result overwrites m. Another -2119 after that reports
                            // replugging instead of recursing.
                            if (this.initRetryCount == 0) {
                                this.initRetryCount++;
                                this.initDevice(descriptor, clientDatabase, m);
                            } else {
                                m.what = 9;
                                m.obj = "Please Sensor unplug and plug again.";
                            }
                        } else {
                            m.what = 9;
                            m.obj = "(" + ret + ") Error While generating device keypair";
                        }
                        break;


                    default:
                        m.what = 4;
                        m.obj = "Error: " + MIDFingerL1Native.GetErrDescription(ret);
                        break;
                }
            } else {
                // Init succeeded, so the checks below run in order: firmware, RTC, serial lists,
                // device code, then saving.
                int iVal = 0;
                boolean checkVersionUpdate = false;

                // -2049 stops with what 7 before the RTC, list checks and save. -2113 continues
                // but flags a firmware update for the end. Both clear the "forcefw" preference,
                // and other values are ignored.
                int validateFwVersion = MIDFingerL1Native.validateFwVersion();

                if (validateFwVersion == -2049) {
                    // The cast assumes managementPrefs.edit() returns a PrefsEditor; otherwise a
                    // ClassCastException ends in the what 5 branch.
                    PrefsEditor editor = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    editor.putBoolean("forcefw", false);
                    editor.apply();
                    m.what = 7;
                    m.obj = "A latest app version is available. You have to download and install it, before you can continue to use this app.";
                    return;
                } else if (validateFwVersion == -2113) {
                    checkVersionUpdate = true;
                    PrefsEditor editor = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    editor.putBoolean("forcefw", false);
                    editor.apply();
                }

                // Success is set early, and each later failure overwrites what and obj before
                // returning.
                m.what = 0;
                m.obj = "Init Success";

                //To set RTC time
                DeviceClient.nativeCallActive = true;
                // A non-zero RTC result returns with what 4, before the list checks and before
                // anything is saved.
                iVal = scannerController.setRtcTimeNow();
                DeviceClient.nativeCallActive = false;
                if (iVal != 0) {
                    m.what = 4;
                    m.obj = "Set RTC Error: " + MIDFingerL1Native.GetErrDescription(iVal);
                    return;
                }

                // Serials are compared ignoring case. A serial in both lists reports as
                // deactivated, because that check comes first.
                boolean flagForDeactivatedList = false, flagForBlockedList = false;
                // A null serial skips both lookups. An exception while fetching a list leaves its
                // flag false, so init carries on.
                if (deviceInfo.SerialNo != null) {
                    try {
                        ArrayList<String> deactivatedList = scannerController.getDeactivatedList();
                        if (deactivatedList != null) {
                            for (int i = 0; i < deactivatedList.size(); i++) {
                                if (deviceInfo.SerialNo.equalsIgnoreCase(deactivatedList.get(i))) {
                                    flagForDeactivatedList = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    try {
                        ArrayList<String> blockedList = scannerController.getBlockedList();
                        if (blockedList != null) {
                            for (int i = 0; i < blockedList.size(); i++) {
                                if (deviceInfo.SerialNo.equalsIgnoreCase(blockedList.get(i))) {
                                    flagForBlockedList = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // A deactivated or blocked serial ends with what 6 and a device-update broadcast,
                // and its scanner info is not saved.
                if (flagForDeactivatedList) {
                    m.what = 6;
                    m.obj = context.getResources().getString(R.string.device_deactivated);

                    scannerController.sendDeviceUpdateBroadcast();
                    return;
                } else if (flagForBlockedList) {
                    m.what = 6;
                    m.obj = context.getResources().getString(R.string.device_blocked);

                    scannerController.sendDeviceUpdateBroadcast();
                    return;
                }
                // Copies the native DeviceInfo fields into ScannerInfo, together with the
                // descriptor.
                ScannerInfo scannerInfo = new ScannerInfo();
                scannerInfo.fd = descriptor;
                scannerInfo.make = deviceInfo.Make;
                scannerInfo.model = deviceInfo.Model;
                scannerInfo.width = deviceInfo.Width;
                scannerInfo.height = deviceInfo.Height;
                scannerInfo.fwver = deviceInfo.FirmwareVersion;
                scannerInfo.sbmfwver = deviceInfo.OTAVersion;
                scannerInfo.serialNo = deviceInfo.SerialNo;
                scannerInfo.pcbno = deviceInfo.PCBSerialNo;

                // The stored record is looked up by serial, and its dc is then overwritten with
                // the code read below.
                ScannerInfo storedScannerInfo = clientDatabase.getScannerInfoBySerial(scannerInfo.serialNo);
                // Read the device code; an all-zero code means level L-1

                String[] res = new String[1];
                // getDeviceCode writes into res[0]. A non-zero return forces the all-zero value,
                // so a failed read lands in the L-1 branch.
                iVal = scannerController.getDeviceCode(res);

                if (iVal != 0) {
                    res[0] = "000000000000000000000000000000000000";
                }
                storedScannerInfo.dc = res[0];
                // A null, empty or all-zero code gives level L-1 with an empty dc. Any other value
                // gives L0 and keeps the code.
                if (storedScannerInfo.dc == null || storedScannerInfo.dc.contains("000000000000000000000000000000000000") || storedScannerInfo.dc.length() <= 0) {
                    scannerInfo.dc = "";
                    scannerInfo.level = "L-1";
                } else {
                    scannerInfo.dc = storedScannerInfo.dc;
                    scannerInfo.level = "L0";
                }

                // arg1 carries the level to the reader: -1 for L-1 and 0 for L0.
                if (scannerInfo.level.equals("L-1")) {
                    m.arg1 = -1;
                } else {
                    m.arg1 = 0;
                }
                if (m.what == 0)
                    FingerprintUtils.initSucceeded = 1;

                // The info is saved before what and obj may be replaced for the firmware update.
                // arg1 is kept in both cases.
                clientDatabase.saveScannerInfo(scannerInfo);

                // Only the -2113 firmware result reaches this, and obj changes from text to the
                // Integer descriptor.
                if (checkVersionUpdate) {
                    m.what = 8;
                    m.obj = descriptor;
                }
            }
        } catch (
                Exception ex) {
            // Covers any exception, including ones from the native calls and database lookups,
            // with what 5.
            m.what = 5;
            m.obj = "Error while usb permission: " + ex + "Please Sensor unplug and plug again.";
        }

    }

    @Override
    public final void onReceive(Context context, final Intent intent) {
        // The context is stored for the helper methods. A fresh DeviceClient and ClientDatabase
        // are built for every broadcast.
        this.context = context;
        try {
            scannerController = new DeviceClient(this.context);
            final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            final ClientDatabase clientDatabase = new ClientDatabase(context);

            // The null checks come after building the controller, because they log through it.
            if (intent == null) {
                scannerController.writeInfoLog("ScannerReceiver.Intent data is null");
                return;
            }

            if (intent.getAction() == null) {
                scannerController.writeInfoLog("ScannerReceiver.Intent action is null");
                return;
            }
            // Actions not listed keep -1 and match no case below, so they do nothing.
            int actionF = -1;
            String action = intent.getAction();

            switch (action) {
                case Intent.ACTION_BOOT_COMPLETED:
                    actionF = 0;
                    break;
                case Intent.ACTION_MY_PACKAGE_REPLACED:
                    actionF = 1;
                    break;
                case "com.rentevan.l1.rdservice.USB_PERMISSION":
                    actionF = 5;
                    break;
                case "com.rentevan.l1.FIND_DEVICE":
                    actionF = 2;
                    break;
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    actionF = 3;
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    actionF = 4;
                    break;
            }
            switch (actionF) {
                case 0: // boot completed

                    // On boot, the saved port is cleared, the service is marked not started, and
                    // the foreground service is started.
                    FingerprintUtils.initStarted = 1;
                    PrefsEditor editor = (PrefsEditor) DeviceClient.managementPrefs.edit();
                    editor.putString("DiscoverStrPort", "");
                    editor.apply();
                    scannerController.setServiceStarted(false);

                    try {
                        // start the foreground service
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            app.ui2.NotificationHelper.startForegroundCompat(
                                    context,
                                    new Intent(context, ForegroundService.class)
                            );
                        } else {
                            context.startService(new Intent(context, ForegroundService.class));
                        }

                        // The restart-log flag is reset only if starting the service did not
                        // throw.
                        scannerController.setRestartLogPending(0);
                    } catch (Exception ignored) {
                        ignored.getMessage();
                    }
                    break;
                case 1: // update service
                    // After uninitialising and clearing all tables, there is no break, so this
                    // case falls through into find-device discovery.
                    MIDFingerL1Native.UninitDevice();
                    clientDatabase.resetScannerFileDescriptor();
                    clientDatabase.clearAllTables();
                case 2: // find device
                    // Discovery is skipped while the update screen reports itself visible.
                    if (SBMUpdateActivity.sbmVisible) {
                        return;
                    }
                    // Worked case: last run at 10,000 ms and now 11,200 ms gives 1,200 < 1500, so
                    // the event is ignored. At 11,600 ms it runs and stamps the new time. Attach
                    // shares this timestamp.
                    if ((SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime) < 1500)
                        return;
                    CaptureSettings.lastCaptureTime = SystemClock.elapsedRealtime();
                    try {
                        findDeviceAndRequestPermission(context, usbManager, clientDatabase);
                    } catch (Exception exx) {
                        scannerController.writeInfoLog("USB Attached Error :: " + exx);
                    }
                    break;

                case 3: // usb attached
                    if ((SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime) < 1500) {
                        return;
                    }
                    CaptureSettings.lastCaptureTime = SystemClock.elapsedRealtime();
                    // Only the attach path sets taskMode to 1 before discovery.
                    DeviceClient.taskMode = 1;
                    try {
                        findDeviceAndRequestPermission(context, usbManager, clientDatabase);
                    } catch (Exception exx) {
                        scannerController.writeInfoLog("USB Attached Error :: " + exx);
                    }
                    break;
                case 4: // usb detached
                    try {
                        // Detach uses its own timestamp, so a recent attach or find does not
                        // suppress it.
                        if ((SystemClock.elapsedRealtime() - CaptureSettings.firstCaptureTime) < 1500) {
                            return;
                        }
                        CaptureSettings.firstCaptureTime = SystemClock.elapsedRealtime();


                        // Discovery runs on a new thread with mode 1, holding this receiver, the
                        // database and the detach intent.
                        new Thread(new DeviceDiscoveryTask(this, clientDatabase, intent, context, 1)).start();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    break;
                case 5: // request permission
                    // Permission results use a third timestamp, so they are throttled
                    // independently of attach and detach.
                    if ((SystemClock.elapsedRealtime() - CaptureSettings.retryDelay) < 1500) {
                        return;
                    }
                    CaptureSettings.retryDelay = SystemClock.elapsedRealtime();
                    // The lock covers only creating and starting the thread. The task itself runs
                    // outside it.
                    synchronized (this) {
                        try {
                            // The worker gets the permission intent, which carries the user's
                            // answer, together with this receiver.
                            new Thread(new BackgroundTaskRunnable(this, intent, context, usbManager, clientDatabase, 1)).start();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void launchDialog(ScannerReceiver scannerReceiver, String model) {
        // The two branches differ only in the action string, chosen by a case-insensitive match on
        // "L-1". NEW_TASK is required because the context is not an Activity.
        try {
            Intent intent;
            if (model.equalsIgnoreCase("L-1")) {
                intent = new Intent(scannerReceiver.context, DialogActivity.class);
                intent.setAction("6RqTCKcKtmNbaW48i6pC4A==");
                intent.setPackage("com.rentevan.mfs110.rdservice");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                scannerReceiver.context.startActivity(intent);
            } else {
                intent = new Intent(scannerReceiver.context, DialogActivity.class);
                intent.setAction("hd0aHEys+iuMJTCJC7BLsw==");
                intent.setPackage("com.rentevan.mfs110.rdservice");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                scannerReceiver.context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public static void launchUpdateActivity(ScannerReceiver scannerReceiver, String description, int descriptor) {
        // description is passed as the download URL extra, with force update "1". CLEAR_TASK
        // replaces any existing task.
        try {
            Intent intent = new Intent(scannerReceiver.context, SBMUpdateActivity.class);
            intent.putExtra("fd", descriptor);
            intent.putExtra("sbmIsForceUpdate", "1");
            intent.putExtra("sbmDownloadUrl", description);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            scannerReceiver.context.startActivity(intent);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public final void launchFirmwareCheck(int descriptor, String pcbNumber) {
        // There is no try/catch here, so a null context or a failed start propagates to the
        // caller, unlike the helpers around it.
        Intent intent = new Intent(context, SBMUpdateActivity.class);
        intent.putExtra("SbmFwChk", true);
        intent.putExtra("fd", descriptor);
        intent.putExtra("pcb", pcbNumber);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    public static void showToast(ScannerReceiver scannerReceiver, Context context, String message) {
        // On Android 13 and later, the notification is shown only when POST_NOTIFICATIONS is
        // granted, while the toast is always shown. Older versions show both.
        try {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    NotificationHelper.showNotification(context.getApplicationContext(), message);
                }
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                NotificationHelper.showNotification(context.getApplicationContext(), message);
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }


}

/*
 * Background job with two modes that share five untyped slots, which are cast per mode. Mode 0
 * tests the proxy for SettingsActivity. It builds an optional proxy address and credential from
 * the entered fields, asks deviceClient for a service response, and posts the result or a failure
 * toast to the UI thread. It then always posts a refresh-dialog dismissal. Any other mode handles
 * a USB permission result for ScannerReceiver. It opens the device, picks an initialisation by
 * vendor and product id, and sends the resulting Message to the receiver's secondaryHandler on
 * every path.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import android.support.v4.media.session.MultiRoleObject;
import com.rentevan.core.rdservice.SBMUpdateActivity;
import com.rentevan.core.rdservice.SettingsActivity;
import com.rentevan.core.rdservice.receiver.ScannerReceiver;
import com.rentevan.midfingerl1.MIDFingerL1Native;
import app.database.ClientDatabase;
import app.device.DeviceClient;
import x2.FingerprintUtils;

public final class BackgroundTaskRunnable implements Runnable {
    /**
     * 0 selects the proxy test. Every other value selects USB permission handling.
     */
    public final int mode;
    /**
     * For mode 0 the slots hold activity, ip, port, username and password. Otherwise they hold
     * receiver, intent, context, UsbManager and ClientDatabase.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public BackgroundTaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                String proxyUrl;
                SettingsActivity activity = (SettingsActivity) first;
                String ip = (String) second;
                String port = (String) third;
                String username = (String) fourth;
                String password = (String) fifth;
                boolean pfxNeeded = false;
                String cred = null;
                try {
                    try {
                        // ipUrl is joined from two strings returned by hiddenString. The first of
                        // these is based on the environment suffix from DeviceClient.
                        MultiRoleObject stringProtection = new MultiRoleObject(15);
                        String part1 = stringProtection.hiddenString(DeviceClient.getEnvironmentSuffix());
                        String part2 = stringProtection.hiddenString("8ZFq7cqO9KK5m6f+11QiRw==");
                        if (!ip.isEmpty()) {
                            if (port.isEmpty()) {
                                proxyUrl = null;
                            } else {
                                pfxNeeded = true;
                                proxyUrl = ip + ":" + port;
                            }
                        } else {
                            proxyUrl = null;
                        }
                        // Credentials follow the same rule: cred is "user:pass" only when both
                        // parts are non-empty, and otherwise it stays null.
                        if (!username.isEmpty()) {
                            if (password.isEmpty()) {
                                cred = null;
                            } else {
                                cred = username + ":" + password;
                            }
                        }
                        String ipUrl = part1 + part2;
                        // One-element array used as an out parameter for fetchServiceResponse. Its
                        // first element goes to ShowTestResultRunnable mode 1, which reports
                        // success only if it contains "True".
                        String[] response = {""};
                        activity.deviceClient.fetchServiceResponse(pfxNeeded, proxyUrl, cred, ipUrl, response);
                        activity.runOnUiThread(new ShowTestResultRunnable(activity, response[0], 1));
                    } catch (Exception e) {
                        // Any exception, including one from MultiRoleObject, is reported as a failed test.
                        activity.runOnUiThread(() -> Toast.makeText(activity, "Test Proxy : failed", Toast.LENGTH_LONG).show());
                    }
                    // This return still runs the finally block, so the refresh dialog is dismissed
                    // after both success and failure.
                    return;
                } finally {
                    // RefreshRunnable calls dismissRefreshDialog for every mode, so the value 3
                    // has no effect of its own.
                    activity.runOnUiThread(new RefreshRunnable(activity, 3));
                }
            default:
                ScannerReceiver scannerReceiver = (ScannerReceiver) first;
                Intent intent = (Intent) second;
                Context context = (Context) third;
                UsbManager usbManager = (UsbManager) fourth;
                ClientDatabase clientDatabase = (ClientDatabase) fifth;
                Handler handler = scannerReceiver.secondaryHandler;
                Message msg = new Message();
                try {
                    // A denied permission gives code 1. It also broadcasts a cancel intent limited
                    // to one package, and only receivers holding the named signature permission
                    // get it.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) == false) {
                        msg.what = 1;
                        msg.obj = "You just denied permission.";
                        Intent cancelIntent = new Intent("com.rentevan.l1.rdservice.serial.CANCEL");
                        cancelIntent.setPackage("com.rentevan.mfs110.rdservice");
                        context.sendBroadcast(cancelIntent, "com.rentevan.mfs110.rdservice.permission.signature");
                    } else {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        int pid = device.getProductId();
                        int vid = device.getVendorId();
                        int fd;
                        UsbDeviceConnection deviceConnection;
                        try {
                            deviceConnection = usbManager.openDevice(device);
                            // Whether openDevice returns null or throws, the result is code 5 and
                            // an early return. The outer finally still sends the message.
                            if (deviceConnection == null) {
                                msg.what = 5;
                                msg.obj = "Error while usb permission: Please Sensor unplug and plug again.";
                                return;
                            }
                            fd = deviceConnection.getFileDescriptor();
                        } catch (Exception e2) {
                            msg.what = 5;
                            msg.obj = "Error while usb permission: " + e2 + "Please Sensor unplug and plug again.";
                            return;
                        }
                        // Devices are matched by vendor and product id. VID with PID goes to
                        // initDevice, with the retry count reset to zero first; initDevice
                        // receives msg to fill in. VID with PID2 runs the native firmware init
                        // below. Any other id closes the connection and sends msg with nothing
                        // set.
                        if (vid == scannerReceiver.VID && pid == scannerReceiver.PID) {
                            scannerReceiver.initRetryCount = 0;
                            scannerReceiver.initDevice(fd, clientDatabase, msg);
                            return;
                        }
                        if (vid != scannerReceiver.VID || pid != scannerReceiver.PID2) {
                            deviceConnection.close();
                            return;
                        }
                        DeviceClient.sleepMillis(100);
                        MIDFingerL1Native.setDid(scannerReceiver.scannerController.getAndroidId());
                        int errorID = MIDFingerL1Native.FWInit(scannerReceiver.scannerController.encryptPayload(), fd);
                        // Error 0 means success and is reported as code 6. The connection stays
                        // open because fd is passed on. A non-zero error becomes code 4 with the
                        // native description, and the connection is closed.
                        if (errorID == 0) {
                            msg.what = 6;
                            msg.obj = "OEM init success.";
                            DeviceClient.sleepMillis(50);
                            int[] romL1Version = new int[1];
                            String chipUniqueId = DeviceClient.getChipUniqueId(romL1Version);
                            // If SBMUpdateActivity is not visible, the firmware check starts with
                            // the chip id. Otherwise an update broadcast goes to the package,
                            // guarded by the same signature permission.
                            if (!SBMUpdateActivity.sbmVisible) {
                                scannerReceiver.launchFirmwareCheck(fd, chipUniqueId);
                                return;
                            }
                            Intent serialUpdate = new Intent("com.rentevan.l1.rdservice.serial.UPDATE");
                            serialUpdate.setPackage("com.rentevan.mfs110.rdservice");
                            scannerReceiver.scannerController.appContext.sendBroadcast(serialUpdate, "com.rentevan.mfs110.rdservice.permission.signature");
                            return;
                        }
                        msg.what = 4;
                        msg.obj = "Error: " + MIDFingerL1Native.GetErrDescription(errorID);
                        deviceConnection.close();
                    }
                } catch (Exception e2) {
                    msg.what = 5;
                    msg.obj = "Error while usb permission: " + e2 + "Please Sensor unplug and plug again.";
                    FingerprintUtils.status = 2;
                    return;
                } finally {
                    handler.sendMessage(msg);
                }
                return;
        }
    }
}

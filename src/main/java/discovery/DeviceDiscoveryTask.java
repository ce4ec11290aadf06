package discovery;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Message;

import com.rentevan.core.rdservice.receiver.ScannerReceiver;
import com.rentevan.midfingerl1.MIDFingerL1Native;

import app.database.ClientDatabase;

/**
 * Handles a USB detach for ScannerReceiver: when the scanner (either product id) went away, the
 * device is released, its stored descriptor cleared, and the primary handler gets what 0 (toast
 * and DEVICE_DISCONNECTED).
 */
public final class DeviceDiscoveryTask implements Runnable {
    public final ScannerReceiver receiver;
    public final ClientDatabase store;
    public final Intent intent;
    public final Context context;
    public final int mode;

    public DeviceDiscoveryTask(ScannerReceiver receiver, ClientDatabase store, Intent intent, Context context, int mode) {
        this.receiver = receiver;
        this.store = store;
        this.intent = intent;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null || device.getVendorId() != receiver.VID
                || (device.getProductId() != receiver.PID && device.getProductId() != receiver.PID2)) {
            return;
        }
        MIDFingerL1Native.UninitDevice();
        store.resetScannerFileDescriptor();
        Message message = new Message();
        message.what = 0;
        message.obj = "Device not connected";
        receiver.primaryHandler.sendMessage(message);
    }
}

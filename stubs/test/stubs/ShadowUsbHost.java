/*
 * Stand-in for the phone's USB host side under Robolectric: the system's "Allow" on the USB
 * permission prompt (the PendingIntent comes back with the device and the grant, as Android sends
 * it), the file descriptor that opening a device yields, and plugging the scanner in and out.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(UsbManager.class)
public class ShadowUsbHost extends ShadowUsbManager
{
    public static final int VENDOR_ID = 11279;
    private static final AtomicInteger nextFd = new AtomicInteger(40);
    private static UsbDevice plugged;

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
        // The system service refuses a null device, as on a phone.
        Objects.requireNonNull(device);
        grantPermission(device);
        Intent result = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        try {
            pendingIntent.send(RuntimeEnvironment.getApplication(), 0, result);
        } catch (PendingIntent.CanceledException ignored) {
        }
    }

    /** Plugs the scanner in with the given product id and sends the attach broadcast. */
    public static UsbDevice plug(int productId) {
        Context app = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        unplug();
        plugged = new UsbDevice.Builder("/dev/bus/usb/001/00" + (productId % 10), VENDOR_ID, productId, 0, 0, 0,
                "Scanner", "MFS110", "1.0", new UsbConfiguration[0], "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
        shadowOf(usb).addOrUpdateUsbDevice(plugged, false);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, plugged));
        return plugged;
    }

    /** Pulls the scanner out and sends the detach broadcast. */
    public static void unplug() {
        if (plugged == null) {
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(plugged);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, plugged));
        plugged = null;
    }

    /** An opened device yields a file descriptor, as the kernel's would. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowConnection extends ShadowUsbDeviceConnection
    {
        private final int fd = nextFd.getAndIncrement();

        @Implementation
        protected int getFileDescriptor() {
            return fd;
        }
    }
}

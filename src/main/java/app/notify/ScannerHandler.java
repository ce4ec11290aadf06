/*
 * Turns messages posted to a looper into toasts, broadcasts and screen launches for a
 * ScannerReceiver. Mode 0 handles only what 0: it shows the message text and broadcasts a
 * device-disconnected intent. Every other mode switches on what from 0 to 9, showing a toast for
 * each and, depending on the value, launching a dialog, sending a device update broadcast, or
 * opening an update screen. Values outside 0 to 9 do nothing. Each branch catches its exceptions,
 * so a failing message is dropped without leaving handleMessage.
 */
package app.notify;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MultiRoleObject;

import com.rentevan.core.rdservice.RDSUpdateActivity;
import com.rentevan.core.rdservice.receiver.ScannerReceiver;

import app.device.DeviceClient;

public final class ScannerHandler extends Handler {
	public final int mode;
	public final ScannerReceiver receiver;
	
	public ScannerHandler(final ScannerReceiver receiver, final Looper looper, final int mode) {
		super(looper);
		this.mode = mode;
		this.receiver = receiver;
	}
	
	@Override
	public final void handleMessage(final Message message) {
		switch (mode) {
			case 0:
				try {
					if (message.what == 0) {
						ScannerReceiver.showToast(receiver, receiver.context.getApplicationContext(), String.valueOf(message.obj));
						final Intent intent = new Intent("com.rentevan.DEVICE_DISCONNECTED");
						// setPackage limits delivery to that one package, and the permission
						// argument limits it to receivers holding that permission.
						intent.setPackage("com.rentevan.mfs110.rdservice");
						receiver.context.sendBroadcast(intent, "com.rentevan.mfs110.rdservice.permission.signature");
					}
				} catch (final Exception e) {
					e.getMessage();
				}
				
				break;
			default:
				try {
					switch (message.what) {
						case 0:
							ScannerReceiver.showToast(receiver, receiver.context.getApplicationContext(), String.valueOf(message.obj));
							// arg1 is appended after "L", so arg1 3 passes "L3".
							ScannerReceiver.launchDialog(receiver, "L" + message.arg1);
							break;
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
							ScannerReceiver.showToast(receiver, receiver.context.getApplicationContext(), String.valueOf(message.obj));
							
							// Values 1, 2, 4 and 5 also send the update broadcast; 3 only shows
							// the toast.
							if (message.what != 3) {
								receiver.scannerController.sendDeviceUpdateBroadcast();
							}
							
							break;
						case 6:
							ScannerReceiver.showToast(receiver, receiver.context.getApplicationContext(), String.valueOf(message.obj));
							break;
						case 7:
							ScannerReceiver.showToast(receiver, receiver.context.getApplicationContext(), String.valueOf(message.obj));
							
							// Opens the forced update screen
							try {
								final Intent intent = new Intent(receiver.context, RDSUpdateActivity.class);
								intent.putExtra("rdsIsForceUpdate", "1");
								intent.putExtra("rdsServerVersion", "RDS");
								// NEW_TASK lets the start succeed from a context that is not an
								// activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								receiver.context.startActivity(intent);
							} catch (final Exception ignored) {
							}
							
							break;
						case 8:
							ScannerReceiver.showToast(receiver, receiver.context.getApplicationContext(), "Device verification is required.");
							
							try {
								final MultiRoleObject codec = new MultiRoleObject(15);
								// The message object's text is parsed as an integer; text such as
								// "abc" throws NumberFormatException, which is caught, so no
								// update screen opens.
								ScannerReceiver.launchUpdateActivity(receiver, codec.hiddenString(DeviceClient.getEnvironmentSuffix()) + codec.hiddenString("AW2YzO5lid+UKK3Sxw+mDg=="), Integer.valueOf("" + message.obj));
							} catch (NumberFormatException e_) {
								e_.getMessage();
							}
							
							break;
						case 9:
							ScannerReceiver.showToast(receiver, receiver.context.getApplicationContext(), String.valueOf(message.obj));
							break;
					}
				} catch (final Exception e) {
					e.getMessage();
				}
				
				break;
		}
	}
}

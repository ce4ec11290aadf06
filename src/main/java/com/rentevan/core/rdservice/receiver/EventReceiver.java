/*
 * Handles a broadcast by starting a remote request unless DeviceClient reports its service as
 * already started. Before the request, old error logs are deleted.
 */
package com.rentevan.core.rdservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.register.RemoteRequestTask;

import app.device.DeviceClient;

public class EventReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            // The client is built before the check, so its constructor runs even on the
            // early-return path.
            final DeviceClient deviceClient = new DeviceClient(context);
            // The check is static, so the result does not depend on the instance just created;
            // when it is true, neither log cleanup nor the request happens.
            if (DeviceClient.isServiceStarted()) {
                return;
            }

            deviceClient.deleteOldErrorLogs();

            // The application context is passed because the task may run after this receiver's
            // onReceive has returned.
            new RemoteRequestTask(context.getApplicationContext(), "YXEZk0x66kCemdULzUK9dA==", false).execute();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

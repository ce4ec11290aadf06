package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui2.NotificationHelper;

import com.rentevan.core.rdservice.sslservice.ForegroundService;

/**
 * Handles com.rentevan.l1.rdservice.STOP_FOREGROUND: closes both local servers and restarts the
 * service, whose next start binds a server again and re-reads the alarm settings.
 */
public final class GenericReceiver extends BroadcastReceiver {
    public final ForegroundService service;

    public GenericReceiver(ForegroundService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            ForegroundService.stopServers(service);
            service.stopSelf();
            NotificationHelper.startForegroundCompat(service, new Intent(service, ForegroundService.class));
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

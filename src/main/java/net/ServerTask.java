package net;

import com.rentevan.core.rdservice.sslservice.ForegroundService;

import app.device.DeviceClient;

import config.Config;

import prefs.PrefsEditor;

/**
 * Runs one local server on its own thread. Task 0 opens the first server (HTTPS when
 * Config.SSL_WORKER_STATE is 1, else HTTP); only one may hold the port at a time. 2, 3, 4 and 5
 * (switch from HTTP) run the HTTPS server; 6 (switch from HTTPS), 7, 8 and 9 run the HTTP server.
 */
public final class ServerTask implements Runnable {
    public final ForegroundService service;
    public final int mode;

    public ServerTask(ForegroundService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The home screen shows the local URLs with the port stored here.
                PrefsEditor editor = DeviceClient.managementPrefs.edit();
                editor.putString("DiscoverStrPort", String.valueOf(ForegroundService.port));
                editor.apply();
                if (Config.SSL_WORKER_STATE == 1) {
                    ForegroundService.startHttpsServer(service);
                } else {
                    ForegroundService.startHttpServer(service);
                }
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                ForegroundService.startHttpsServer(service);
                return;
            default:
                ForegroundService.startHttpServer(service);
                return;
        }
    }
}

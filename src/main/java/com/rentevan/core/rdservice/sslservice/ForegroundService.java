/*
 * Runs as an Android foreground service that listens on a loopback port with a plain HTTP accept
 * loop and a TLS accept loop, and passes each accepted socket to a request handler on a
 * per-protocol single-thread executor. The handlers and the result path share the static callbacks
 * map: a MessageReceiver built with a request key later finds the waiting ResponseCallback there,
 * writes one XML or blank reply, and removes the entry. Each accept loop blocks its calling
 * thread. When a loop ends without its stopped flag set, it starts a ServerTask thread with a code
 * that tells why it ended. onStartCommand posts the notification, starts the first server thread
 * and schedules repeating alarms, and onDestroy sets both stopped flags before closing sockets and
 * executors.
 */
package com.rentevan.core.rdservice.sslservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.os.SystemClock;

import com.rentevan.core.rdservice.HomeActivity;
import com.rentevan.core.rdservice.model.other.RDPolicy;
import com.rentevan.core.rdservice.receiver.EventLogReceiver;
import com.rentevan.core.rdservice.receiver.EventReceiver;
import com.rentevan.core.rdservice.receiver.ScannerReceiver;
import com.rentevan.mfs110.rdservice.R;

import app.device.DeviceClient;
import app.device.KeyConstants;
import app.database.ClientDatabase;
import app.receiver.GenericReceiver;
import app.ui2.NotificationHelper;
import callback.ResponseCallback;
import net.ServerTask;
import notification.NotificationBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Both listeners and the broadcast receivers live on one instance; the socket, executor and flag
 * fields are read and written by the accept threads, by stopServers and by onDestroy without
 * locking.
 */
public class ForegroundService extends Service {

    /**
     * Shared by the HTTP and HTTPS listeners, and also written into the request URL each loop
     * hands to its handlers.
     */
    public static int port = 11100;

    public ScannerReceiver scannerReceiver;


    /**
     * Maps a request key to the ResponseCallback waiting for its result. Each entry is removed
     * after one result. Results arrive on binder threads while handler threads add entries.
     */
    public static final Map callbacks = new ConcurrentHashMap();

    /**
     * One instance is created per request key. onReceiveResult answers the callback stored under
     * that key at most once, because the finally block removes the entry.
     */
    @SuppressLint("ParcelCreator")
    public static class MessageReceiver extends ResultReceiver {
        @Override
        public final void onReceiveResult(int rdServiceResultCode, Bundle resultData) {

            // Stays null when the key was never added, was already answered, or was cleared by
            // onDestroy, and then the result is dropped with no reply.
            ResponseCallback rdServiceCallback = null;

            Iterator iterator = callbacks.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                if (key.equals(requestKey)) {
                    rdServiceCallback = (ResponseCallback)callbacks.get(requestKey);
                    break;
                }
            }

            if (rdServiceCallback == null) {
                return;
            }

            try {
                // A code other than RESULT_OK, or no bundle, still sends a blank reply so the HTTP
                // client is not left waiting.
                if (rdServiceResultCode == Activity.RESULT_OK && resultData != null) {
                    // Keys are tested in a fixed order, so a bundle holding several of them is
                    // answered from RD_SERVICE_INFO first, then DEVICE_INFO, then PID_DATA.
                    if (resultData.get("RD_SERVICE_INFO") != null) {
                        String rdServiceInfoXML = resultData.getString("RD_SERVICE_INFO");
                        // A non-string value under the key makes getString return null, which
                        // turns into the blank reply here.
                        if (rdServiceInfoXML == null) {
                            rdServiceInfoXML = "Response Blank";
                        }

                        if (rdServiceInfoXML != null) {
                            // Rewrites action names inside the info XML into the HTTP paths this
                            // server serves, so callers see /rd/info and /rd/capture as the
                            // endpoints.
                            rdServiceInfoXML = rdServiceInfoXML.replaceAll("in.gov.uidai.rdservice.fp.INFO", "/rd/info");
                        }

                        if (rdServiceInfoXML != null) {
                            rdServiceInfoXML = rdServiceInfoXML.replaceAll("in.gov.uidai.rdservice.fp.CAPTURE", "/rd/capture");
                        }

                        if (rdServiceInfoXML != null) {
                            rdServiceCallback.writeResponse(rdServiceInfoXML);
                            return;
                        }
                    } else if (resultData.get("DEVICE_INFO") != null) {
                        String deviceInfoXML = resultData.getString("DEVICE_INFO");
                        if (deviceInfoXML != null) {
                            rdServiceCallback.writeResponse(deviceInfoXML);
                            return;
                        }
                    } else if (resultData.get("PID_DATA") != null) {
                        String pidXML = resultData.getString("PID_DATA");

                        if (pidXML != null) {
                            rdServiceCallback.writeResponse(pidXML);
                            return;
                        }
                    }

                    // Reached when the key found has a non-string value, or when none of the three
                    // keys is present.
                    rdServiceCallback.writeResponse("Response Blank");
                } else {
                    rdServiceCallback.writeResponse("Response Blank");
                }
            } catch (Exception e) {
                // Any failure while building or writing the reply falls back to one more blank
                // write. An exception from that write still reaches the finally block.
                rdServiceCallback.writeResponse("Response Blank");
            } finally {
                callbacks.remove(requestKey);
            }
        }

        /**
         * Must equal the key under which the handler stored its callback in callbacks, because
         * lookups compare strings with equals.
         */
        public final String requestKey;

        public MessageReceiver(String requestKey) {
            // With no Handler, onReceiveResult runs on whatever thread delivers the result instead
            // of being posted to a looper.
            super((Handler)null);
            this.requestKey = requestKey;
        }
    }



    /**
     * Set while an accept loop is running and nulled when it ends or is stopped, so a non-null
     * value means a listener may be open.
     */
    public ServerSocket httpServerSocket = null;
    public SSLServerSocket httpsServerSocket = null;
    /**
     * Set by stopServers and onDestroy before a socket is closed, so the accept loop that then
     * wakes with an exception exits without scheduling a restart.
     */
    public boolean httpStopped = false;
    public boolean httpsStopped = false;

    /**
     * Passed to every request handler next to the service itself, and assigned in both onCreate
     * and onStartCommand.
     */
    public ForegroundService serviceInstance;
    /**
     * Created lazily by the start methods and nulled by stopServers, so a restart after a stop
     * gets a fresh executor.
     */
    public ExecutorService httpExecutor;
    public ExecutorService httpsExecutor;

    public DeviceClient deviceHelper;

    /**
     * Blocks the calling thread for the whole life of the listener, so it must run off the main
     * thread.
     */
    public static void startHttpServer(ForegroundService service) {
        if (service.httpExecutor == null) {
            service.httpExecutor = Executors.newSingleThreadExecutor();
        }

        // Restart task: 7 when the accept loop ends, 8 after an exception, 9 after any other throwable
        int restartTask = 9;
        try {
            service.httpServerSocket = new ServerSocket();
            // getByName(null) resolves to the loopback address, so only clients on the device
            // itself can connect.
            service.httpServerSocket.bind(new InetSocketAddress(InetAddress.getByName(null), port));
            service.httpServerSocket.setReuseAddress(true);

            String requestUrl = "http://0.0.0.0:" + port + "/";
            service.httpStopped = false;

            int i = 0;
            while (true) {
                if (service.httpStopped) {
                    break;
                }
                try {
                    // accept blocks. When stopServers closes the socket, it throws, the exception
                    // is swallowed, and the next loop test sees httpStopped and breaks.
                    Socket socket = service.httpServerSocket.accept();
                    // The executor has a single thread, so connections are served one at a time in
                    // accept order while later sockets wait in its queue.
                    service.httpExecutor.execute(new RdServiceRequestHandler(service, service.serviceInstance, requestUrl, socket));
                } catch (Exception e) {
                }
                // Counts every pass, failed accepts included. After 2147483646 passes the loop
                // ends with code 7, and a restart follows unless stopped.
                i++;
                if (i >= 2147483646) {
                    break;
                }
            }
            restartTask = 7;

        } catch (Exception e) {
            e.getMessage();
            restartTask = 8;
        } finally {

            if (service.httpServerSocket != null) {
                try {
                    service.httpServerSocket.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            service.httpServerSocket = null;

            // A listener that ends while still wanted, whether by the counter or by a bind or
            // accept setup failure, is relaunched on a new thread with its end code.
            if (!service.httpStopped) {
                new Thread(new ServerTask(service, restartTask)).start();
            }
        }
    }

    /**
     * Same accept-and-restart cycle as startHttpServer, but over a TLS socket from
     * createSslServerSocket and with its own flag, executor and end codes.
     */
    public static void startHttpsServer(ForegroundService service) {
        if (service.httpsExecutor == null) {
            service.httpsExecutor = Executors.newSingleThreadExecutor();
        }

        // Restart task: 2 when the accept loop ends, 3 after an exception, 4 after any other throwable
        int restartTask = 4;
        try {
            service.httpsServerSocket = service.createSslServerSocket();
            // Binds the same loopback address and port as the plain listener.
            service.httpsServerSocket.bind(new InetSocketAddress(InetAddress.getByName(null), port));
            service.httpsServerSocket.setReuseAddress(true);

            String requestUrl = "https://0.0.0.0:" + port + "/";
            service.httpsStopped = false;

            int i = 0;
            while (true) {
                if (service.httpsStopped) {
                    break;
                }
                try {
                    Socket socket = service.httpsServerSocket.accept();
                    service.httpsExecutor.execute(new RdServiceRequestHandler(service, service.serviceInstance, requestUrl, socket));
                    // Only accepted connections count towards the limit
                    i++;
                    if (i >= 2147483646) {
                        break;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            restartTask = 2;

        } catch (Exception e) {
            e.getMessage();
            restartTask = 3;
        } finally {

            if (service.httpsServerSocket != null) {
                try {
                    service.httpsServerSocket.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            service.httpsServerSocket = null;

            if (!service.httpsStopped) {
                new Thread(new ServerTask(service, restartTask)).start();
            }
        }
    }


    /**
     * Each close sits in its own try, so a failure on one socket does not stop the other socket or
     * the executors from being shut down.
     */
    public static void stopServers(ForegroundService service) {

        try {
            if (service.httpServerSocket != null && !service.httpServerSocket.isClosed()) {
                // The flag is set before close so the accept loop, woken by the close, treats the
                // end as a stop and not as a failure to restart.
                service.httpStopped = true;
                service.httpServerSocket.close();
                service.httpServerSocket = null;
            }
        } catch (IOException e) {
            e.getMessage();
        }
        try {
            if (service.httpsServerSocket != null && !service.httpsServerSocket.isClosed()) {
                service.httpsStopped = true;
                service.httpsServerSocket.close();
                service.httpsServerSocket = null;
            }
        } catch (IOException e) {
            e.getMessage();
        }
        try {
            if (service.httpExecutor != null && !service.httpExecutor.isShutdown()) {
                // shutdownNow interrupts the running handler and discards queued sockets without
                // serving them.
                service.httpExecutor.shutdownNow();
                service.httpExecutor = null;
            }
            if (service.httpsExecutor != null && !service.httpsExecutor.isShutdown()) {
                service.httpsExecutor.shutdownNow();
                service.httpsExecutor = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Builds a TLS server socket from a PKCS12 asset used twice: once as the key store that
     * supplies the server certificate and once as the trust store. It returns the socket unbound,
     * so the caller must bind it.
     */
    public final SSLServerSocket createSslServerSocket() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        InputStream pfxKeySel = getAssets().open("CEIS1602167783Pfx.pfx");
        // The store and key passwords are taken from KeyConstants and decoded with the platform
        // default charset.
        char[] kKyPass = new String(KeyConstants.getEncodedBlob()).toCharArray();
        char[] kKePass = new String(KeyConstants.getEncodedBlob()).toCharArray();

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");

        try {
            keyStore.load(pfxKeySel, kKyPass);
        } finally {
            if (pfxKeySel != null) {
                pfxKeySel.close();
            }
        }

        keyManagerFactory.init(keyStore, kKePass);

        KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
        InputStream pfxTrustSel = getAssets().open("CEIS1602167783Pfx.pfx");
        char[] kTyPass = new String(KeyConstants.getEncodedBlob()).toCharArray();

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        KeyStore trustStore = KeyStore.getInstance("PKCS12");

        try {
            trustStore.load(pfxTrustSel, kTyPass);
        } finally {
            if (pfxTrustSel != null) {
                pfxTrustSel.close();
            }
        }

        // Loading AndroidCAStore with null parameters reads the device's system and user CA
        // certificates.
        KeyStore caStore = KeyStore.getInstance("AndroidCAStore");
        if (caStore != null) {
            caStore.load(null, null);
            Enumeration aliases = caStore.aliases();

            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                Certificate cert = caStore.getCertificate(alias);
                try {
                    // Aliases already in the asset's trust store keep their own entry. A
                    // certificate that cannot be added is skipped, and copying goes on.
                    if (!trustStore.containsAlias(alias)) {
                        trustStore.setCertificateEntry(alias, cert);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        trustManagerFactory.init(trustStore);
        sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());

        SSLServerSocket sslServerSocket = (SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket();
        String[] enabledProtocols = sslServerSocket.getEnabledProtocols();
        sslServerSocket.setEnabledProtocols(enabledProtocols);
        // The socket acts as the TLS server and does not ask clients for certificates, so
        // connecting clients need no key material of their own.
        sslServerSocket.setUseClientMode(false);
        sslServerSocket.setWantClientAuth(false);
        sslServerSocket.setNeedClientAuth(false);

        return sslServerSocket;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs when started.
        return null;
    }

    /**
     * Registered in onCreate for the STOP_FOREGROUND action and unregistered in onDestroy.
     */
    public final GenericReceiver stopReceiver = new GenericReceiver(this);

    @Override
    public final void onCreate() {
        super.onCreate();
        // Each receiver is registered in its own try, so a failure registering the scanner
        // receiver does not prevent the stop receiver from being registered.
        try {
            this.scannerReceiver = new ScannerReceiver();

            IntentFilter scannerFilter = new IntentFilter();
            scannerFilter.addAction("com.rentevan.l1.rdservice.USB_PERMISSION");
            scannerFilter.addAction("com.rentevan.l1.FIND_DEVICE");
            scannerFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            scannerFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            scannerFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            scannerFilter.addAction("android.intent.action.QUICKBOOT_POWERON");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationHelper.registerScannerReceiver(this, scannerReceiver, scannerFilter);
            } else {
                // Before Android 13, only senders holding this signature permission can deliver
                // these broadcasts.
                registerReceiver(scannerReceiver, scannerFilter, "com.rentevan.mfs110.rdservice.permission.signature", null);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        try {

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.rentevan.l1.rdservice.STOP_FOREGROUND");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationHelper.registerGenericReceiver(this, stopReceiver, filter);
            } else {
                registerReceiver(stopReceiver, filter, "com.rentevan.mfs110.rdservice.permission.signature", null);
            }

        } catch (Exception e) {
            e.getMessage();
        }

        this.serviceInstance = this;

        this.deviceHelper = new DeviceClient(this);


        // Lifts all StrictMode thread checks on the main thread, so disk or network work done
        // there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public final void onDestroy() {

        try {
            // unregisterReceiver throws when the receiver was never registered, for example if
            // registration failed in onCreate. The catch keeps shutdown going.
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            if (this.scannerReceiver != null) {
                unregisterReceiver(this.scannerReceiver);
            }
        } catch (Exception e) {
            try {
                e.getMessage();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }

        // Both servers stop with the service. Pending requests are dropped without a reply. Results
        // that arrive later find no callback and are ignored.
        httpStopped = httpsStopped = true;
        stopServers(this);
        callbacks.clear();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        serviceInstance = this;
        deviceHelper = new DeviceClient(this);

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel channel = NotificationHelper.createServiceChannel();

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
            }

            // Tapping the notification opens HomeActivity. FLAG_IMMUTABLE keeps other apps from
            // filling in the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE);


            NotificationBuilder builder = new NotificationBuilder(this, "com.rentevan.MFS110.RECEIVED");
            builder.contentTitle = NotificationBuilder.limitLength("Acme MFS110 RDService");
            builder.contentText = NotificationBuilder.limitLength("acme MFS110 RDService Running.");
            builder.notification.icon = R.mipmap.ic_notification;
            builder.contentIntent = pendingIntent;
            Notification notification = builder.build();

            // Must follow the channel creation above on Android 8 and later, or the notification
            // has no channel to post to.
            startForeground(1, notification);

        } catch (Exception x) {
            x.getMessage();
        }

        // Task 0 starts one server off the main thread; the other is started when a request
        // switches protocol. Every onStartCommand starts another such thread.
        new Thread(new ServerTask(this, 0)).start();


        AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);


        try {

            // Removes the alarms from an earlier start so the schedule below begins again from
            // now.
            cancelAlarms();

            ClientDatabase clientDatabase = new ClientDatabase(this.getApplicationContext());

            deviceHelper = new DeviceClient(this);

            // If the database or the policy read throws, the outer catch skips both alarms for
            // this start.
            RDPolicy policy = clientDatabase.getPolicy();

            PendingIntent alarmIntent;
            long triggerTime;

            int flagReInit = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            int reInitHours = 24;
            try {
                // A null policy or non-numeric reInitTime keeps the 24-hour default. For example,
                // "6" gives 6 × 3600000 = 21,600,000 ms between broadcasts.
                reInitHours = Integer.parseInt(policy.reInitTime);
            } catch (Exception x) {
                x.getMessage();
            }
            alarmIntent = PendingIntent.getBroadcast(this, 19, new Intent(this, EventReceiver.class), flagReInit);
            // The product is int arithmetic, so it stays exact only up to 596 hours (596 × 3600000
            // = 2,145,600,000).
            triggerTime = SystemClock.elapsedRealtime() + (reInitHours * 3600000);
            // ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the
            // device; a missed alarm fires when the device next wakes.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerTime, (reInitHours * 3600000), alarmIntent);

            int logInterval = 0;
            try {
                logInterval = DeviceClient.getLogInterval();
            } catch (Exception x) {
                x.getMessage();
            }
            // A log interval of zero or less, or a failed lookup, schedules no log alarm. For
            // example, 15 minutes gives 15 × 60000 = 900,000 ms.
            if(logInterval>0){

                int flagLog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                // Request codes 19 and 21 with these receiver classes must match those in
                // cancelAlarms, or cancellation would not reach these alarms.
                alarmIntent = PendingIntent.getBroadcast(this, 21, new Intent(this, EventLogReceiver.class), flagLog);
                triggerTime = SystemClock.elapsedRealtime() + (logInterval * 60000);
                manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerTime, (logInterval * 60000), alarmIntent);
            }


        } catch (Exception e) {
            e.getMessage();
        }

        // After the process is killed the service is recreated with a null intent, which this
        // method never reads.
        return START_STICKY;
    }

    /**
     * Rebuilds the two PendingIntents with the same request codes and targets used in
     * onStartCommand, then cancels both the alarms and the intents. Each is handled in its own
     * try, so one failure does not skip the other.
     */
    public final void cancelAlarms() {

        AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent. On Android 12 and
        // later, a mutability flag is required, so FLAG_MUTABLE is added to match the flags used
        // when scheduling.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;

        try {

            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 19, new Intent(this, EventReceiver.class), flags);
            manager.cancel(alarmIntent);
            alarmIntent.cancel();
        } catch (Exception e) {
            e.getMessage();
        }
        try {

            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 21, new Intent(this, EventLogReceiver.class), flags);
            manager.cancel(alarmIntent);
            alarmIntent.cancel();
        } catch (Exception e) {
            e.getMessage();
        }
    }

}

package com.rentevan.core.rdservice.sslservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;

import app.database.ClientDatabase;
import app.device.CaptureSettings;
import app.device.DeviceClient;
import app.device.KeyConstants;

import com.rentevan.core.rdservice.model.sysconfig.res.SysConfig;

import config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.FutureTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.Phone;

/** The local server on 127.0.0.1:11100, called as a browser or client program calls it. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest
{
    /**
     * Minimal PidOptions body sent with CAPTURE calls where the test only needs a capture to
     * answer.
     */
    private static final String PID_OPTIONS = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" env=\"P\"/></PidOptions>";
    private static final int PORT = 11100;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** Sends one raw request; the reply is all the server wrote before it closed ("" dropped, null refused). */
    private FutureTask<String> sendLater(boolean tls, String request) {
        FutureTask<String> call = new FutureTask<>(() -> {
            // The TLS client trusts only the asset's certificate, so the handshake fails if the
            // server presents any other certificate.
            try (Socket socket = tls ? trustingAsset().getSocketFactory().createSocket("127.0.0.1", PORT) : new Socket("127.0.0.1", PORT)) {
                // The 20 s read timeout keeps a stalled server from holding the thread past the 25
                // s wait in send.
                socket.setSoTimeout(20000);
                socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
                // readAllBytes returns only at end of stream, so the reply is everything the
                // server wrote before closing.
                return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            } catch (ConnectException e) {
                // Nothing listening on the port gives null; any other socket error, such as a
                // reset, a failed handshake or a read timeout, gives "".
                return null;
            } catch (IOException e) {
                return "";
            }
        });
        new Thread(call).start();
        return call;
    }

    private String send(boolean tls, String request) throws Exception {
        FutureTask<String> call = sendLater(tls, request);
        // If the task is still running after the 25 s wait, get() blocks until it ends.
        phone.waitFor(call::isDone, 25000);
        return call.get();
    }

    /** Sends until the server answers (a request in the other scheme only makes it switch, when dropped counts). */
    private String sendUntilAnswered(boolean tls, String request, boolean dropped) throws Exception {
        String reply = null;
        // At most 40 tries, 200 ms apart. The loop repeats while the reply is null (refused), and
        // also while it is "" (dropped) when dropped is true. For example, the first HTTP request
        // after HTTPS returns "" and the second gets the answer.
        for (int i = 0; i < 40 && (reply == null || dropped && reply.isEmpty()); i++) {
            phone.waitFor(() -> false, 200);
            reply = send(tls, request);
        }
        return reply;
    }

    /** A TLS client that trusts only the certificate of the app's PKCS12 asset. */
    private SSLContext trustingAsset() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = phone.app.getAssets().open("CEIS1602167783Pfx.pfx")) {
            // The keystore password is the encoded blob turned into chars using the platform's
            // default charset.
            store.load(in, new String(KeyConstants.getEncodedBlob()).toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are given, so the client presents no certificate of its own.
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    private static String request(String method, String path, String body) {
        // The Origin header is echoed back in ACCESS-CONTROL-ALLOW-ORIGIN. Content-Length counts
        // UTF-8 bytes, not chars, which matters for multi-byte bodies.
        return method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1:" + PORT + "\r\nOrigin: http://shop.example\r\n"
                + (body == null ? "" : "Content-Type: text/xml\r\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\n")
                + "\r\n" + (body == null ? "" : body);
    }

    @Test
    public void homeScreenServerAnswersTheRdCallsOverHttpsAndHttp() throws Exception {
        phone.launch();
        phone.waitFor(() -> false, 1600);
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
        phone.plugScanner("2024LT000001").code = phone.server.enrol("2024LT000001").dc;
        // Up to 60 s for the screen text, the ready toast and the cleared service flag to hold at
        // the same time.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Device ready")
                && ShadowToast.showedToast("Device is ready to use.") && !DeviceClient.isServiceStarted(), 60000));
        ForegroundService service = (ForegroundService) phone.services.get(ForegroundService.class.getName()).get();
        assertEquals("Acme MFS110 RDService", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        // The daily re-init alarm has to be set by the time the device is ready.
        assertTrue(alarmEvery(24 * 3600000L));

        // The home screen has the server start as HTTPS.
        String info = sendUntilAnswered(true, request("RDSERVICE", "/", null), true);
        // Header names come back in capitals, except Access-Control-Allow-Private-Network.
        assertTrue(info, info.startsWith("HTTP/1.1 200 OK\r\nCONTENT-TYPE: TEXT/XML\r\nCONNECTION: CLOSE\r\nCACHE-CONTROL: NO-CACHE\r\n"));
        assertTrue(info, info.contains("LOCATION: https://127.0.0.1:" + PORT + "/\r\nACCESS-CONTROL-ALLOW-ORIGIN: http://shop.example\r\nAccess-Control-Allow-Private-Network: true\r\n"));
        assertTrue(info, info.contains("<RDService status=\"READY\" info=\"Secure Acme MFS110 Authentication Vendor Device Manager\">\n"
                + "   <Interface id=\"CAPTURE\" path=\"/rd/capture\"/>\n   <Interface id=\"DEVICEINFO\" path=\"/rd/info\"/>"));
        assertTrue(send(true, request("DEVICEINFO", "/rd/info", null)).contains("<Param name=\"srno\" value=\"2024LT000001\"/>"));
        assertTrue(send(true, request("CAPTURE", "/rd/capture", PID_OPTIONS)).contains("<Resp errCode=\"0\""));
        // The OPTIONS answer allows any origin and lists the three RD methods.
        assertTrue(send(true, "OPTIONS / HTTP/1.1\r\n\r\n").contains("HTTP/1.1 200 OK\r\nAccess-Control-Allow-Private-Network: true\r\nACCESS-CONTROL-ALLOW-ORIGIN: *\r\n"
                + "ACCESS-CONTROL-ALLOW-METHODS: RDSERVICE,DEVICEINFO,CAPTURE\r\nACCESS-CONTROL-ALLOW-HEADERS: Content-Type\r\n"));
        // A method the server does not serve gets 405.
        assertTrue(send(true, request("GET", "/", null)).startsWith("HTTP/1.1 405 Method Not Allowed\r\n"));
        // A plain request makes the one port switch to HTTP; it is itself dropped.
        assertEquals("", send(false, request("RDSERVICE", "/", null)));
        String plain = sendUntilAnswered(false, request("RDSERVICE", "/", null), true);
        assertTrue(plain, plain.contains("LOCATION: http://127.0.0.1:" + PORT + "/") && plain.contains("info=\"Acme MFS110 Authentication"));
        assertTrue(send(false, request("CAPTURE", "/rd/capture", PID_OPTIONS)).contains("<PidData>"));
        // And back: HTTPS answers again after its own switch.
        assertTrue(sendUntilAnswered(true, request("RDSERVICE", "/", null), true).contains("info=\"Secure "));
    }

    @Test
    public void requestsAreCheckedAndEachResultIsWrittenWhole() throws Exception {
        phone.startService(new Intent(phone.app, ForegroundService.class));
        assertTrue(sendUntilAnswered(false, "OPTIONS /rd/info HTTP/1.1\r\n\r\n", false).contains("ACCESS-CONTROL-ALLOW-HEADERS: Content-Type\r\n"));
        // Each line has a wrong path, a wrong HTTP version or a method on the wrong path:
        // RDSERVICE on /other, HTTP/1.0, DEVICEINFO on / and CAPTURE on /rd/info. Each must get
        // 405 with CONNECTION: CLOSE.
        for (String line : new String[]{"RDSERVICE /other HTTP/1.1", "RDSERVICE / HTTP/1.0", "DEVICEINFO / HTTP/1.1", "CAPTURE /rd/info HTTP/1.1"}) {
            assertTrue(line, send(false, line + "\r\n\r\n").startsWith("HTTP/1.1 405 Method Not Allowed\r\nCONNECTION: CLOSE\r\n"));
        }

        // The body goes whole to the RD service screen, here with letters of more than one byte.
        String options = "<PidOptions ver=\"1.0\"><Demo><Pi name=\"\u0930\u093e\u092e\"/></Demo></PidOptions>";
        // CAPTURE must open the screen with action L1.BROWSE.CAPTURE, TYPE 3, and the body passed
        // unchanged as PID_OPTIONS.
        ResultReceiver receiver = startedRequest(request("CAPTURE", "/rd/capture", options), "L1.BROWSE.CAPTURE", 3, options);
        // 120000 copies of a three-byte UTF-8 character plus the 9- and 10-char tags make 360019
        // bytes. The reply must carry that exact length and the whole body.
        String pid = "<PidData>" + "\u0930".repeat(120000) + "</PidData>";
        Bundle result = new Bundle();
        result.putString("PID_DATA", pid);
        // Result code -1 is Activity.RESULT_OK, here carrying PID_DATA.
        receiver.send(-1, result);
        String reply = pending.get();
        assertTrue(reply.contains("CONTENT-LENGTH: " + pid.getBytes(StandardCharsets.UTF_8).length + "\r\n") && reply.contains("\r\n\r\n" + pid + "\r\n"));

        // Back on the screen: no result, but the client still gets an answer.
        receiver = startedRequest(request("DEVICEINFO", "/rd/info", null), "L1.BROWSE.INFO", 2, null);
        // Code 0 with no bundle still ends the request. The body is "Response Blank", 14 bytes,
        // followed by two CRLFs.
        receiver.send(0, null);
        assertTrue(pending.get().endsWith("CONTENT-LENGTH: 14\r\nLOCATION: http://127.0.0.1:" + PORT + "/\r\nACCESS-CONTROL-ALLOW-ORIGIN: http://shop.example\r\n"
                + "Access-Control-Allow-Private-Network: true\r\n\r\nResponse Blank\r\n\r\n"));
    }

    /**
     * Holds the request that startedRequest sends, so a test can read its reply after answering
     * the receiver; each call replaces it.
     */
    private FutureTask<String> pending;

    /** Sends the request and returns the receiver of the RD service screen it opens, once the server waits on it. */
    private ResultReceiver startedRequest(String request, String action, int type, String options) throws Exception {
        pending = sendLater(false, request);
        Intent started = null;
        // Polls every 20 ms, for up to 20 s, for the activity intent the request starts.
        for (long end = System.currentTimeMillis() + 20000; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            started = shadowOf(phone.app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(action, started.getAction());
        assertEquals(type, started.getIntExtra("TYPE", 0));
        assertEquals(options, started.getStringExtra("PID_OPTIONS"));
        assertEquals(0x18000000, started.getFlags());
        ForegroundService.MessageReceiver receiver = started.getParcelableExtra("KEY_RECEIVER");
        // Waits up to 5 s for the service to register a callback under the receiver's requestKey,
        // so the test's result cannot arrive before the server is waiting for it.
        for (long end = System.currentTimeMillis() + 5000; !ForegroundService.callbacks.containsKey(receiver.requestKey) && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        return receiver;
    }

    @Test
    public void stopForegroundBroadcastStopsTheServerAndTheServiceStartsAgain() throws Exception {
        ForegroundService service = (ForegroundService) phone.startService(new Intent(phone.app, ForegroundService.class));
        assertTrue(sendUntilAnswered(false, "OPTIONS / HTTP/1.1\r\n\r\n", false).startsWith("HTTP/1.1 200 OK"));
        Config.SSL_WORKER_STATE = 1;
        // Interval 15 must become a 15 × 60000 ms log alarm once the service restarts.
        DeviceClient.managementPrefs.edit().putInt("Elog_LogInterval", 15).apply();
        // A refresh cleared the tables; the policy saved last after it sets the re-init alarm.
        ClientDatabase store = new ClientDatabase(phone.app);
        SysConfig policy = new SysConfig();
        policy.reinitTime = "24";
        store.savePolicy(policy);
        // Clearing between the saves leaves only the later policies; the last one, 6 hours, must
        // set a 6 × 3600000 ms alarm.
        store.clearAllTables();
        policy.reinitTime = "12";
        store.savePolicy(policy);
        policy.reinitTime = "6";
        store.savePolicy(policy);

        // The signature permission is passed as the receiver permission, so only receivers holding
        // it get the stop broadcast.
        phone.app.sendBroadcast(new Intent("com.rentevan.l1.rdservice.STOP_FOREGROUND"), "com.rentevan.mfs110.rdservice.permission.signature");
        // phone.step() lets the broadcast be handled before the stop is checked.
        phone.step();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A different instance in the service map shows the service was started again.
        assertNotSame(service, phone.services.get(ForegroundService.class.getName()).get());
        // Started again, it opens one server afresh (HTTPS now) and sets the log alarm it reads now.
        assertTrue(sendUntilAnswered(true, "OPTIONS / HTTP/1.1\r\n\r\n", false).startsWith("HTTP/1.1 200 OK"));
        assertTrue(alarmEvery(15 * 60000L));
        assertTrue(alarmEvery(6 * 3600000L));
        // Destroyed, the service takes its server with it.
        phone.services.remove(ForegroundService.class.getName()).destroy();
        // After destroy nothing listens on the port, so the connect is refused and send returns
        // null.
        assertNull(send(true, "OPTIONS / HTTP/1.1\r\n\r\n"));
    }

    private boolean alarmEvery(long millis) {
        // True if any scheduled alarm repeats at exactly this interval, whatever it targets.
        return shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream().anyMatch(a -> a.interval == millis);
    }
}

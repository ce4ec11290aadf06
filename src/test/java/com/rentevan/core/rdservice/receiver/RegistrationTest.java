/*
 * Follows a scanner through plug-in, init and registration with the test server, then unplugging.
 * Other tests cover how the app reacts to local block lists, server refusals, clock skew, forced
 * updates, a key-validity change and an expired device key. Results are read from toasts, the home
 * screen text and status icon, started activities, broadcasts, preferences and ClientDatabase
 * rows. plugAfterLaunch, replug and findDevice each wait for the 1600 ms gap after
 * CaptureSettings.lastCaptureTime before acting. plugAfterLaunch is static so BackgroundJobsTest
 * can reuse it.
 */
package com.rentevan.core.rdservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;

import com.rentevan.core.rdservice.DialogActivity;
import com.rentevan.core.rdservice.RDSUpdateActivity;
import com.rentevan.core.rdservice.SBMUpdateActivity;
import com.rentevan.mfs110.rdservice.R;
import com.rentevan.midfingerl1.MIDFingerL1Native;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import app.database.ClientDatabase;
import app.device.CaptureSettings;
import app.device.DeviceClient;
import stubs.Phone;
import stubs.ShadowMIDFingerL1Native;
import stubs.ShadowUsbHost;

/** Attach, permission and init, registration with the server, detach. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest
{
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** Opens the home screen and plugs the scanner in once the app's find/attach debounce has passed. */
    static ShadowMIDFingerL1Native.Device plugAfterLaunch(Phone phone, String serial) throws Exception {
        phone.launch();
        // A fixed 1600 ms pause follows the launch (the condition never holds), and only then is
        // the gap since lastCaptureTime measured.
        phone.waitFor(() -> false, 1600);
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
        return phone.plugScanner(serial);
    }

    /** Plugs another scanner in once the app's find/attach debounce has passed. */
    private ShadowMIDFingerL1Native.Device replug(String serial) throws Exception {
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
        return phone.plugScanner(serial);
    }

    private void findDevice() throws Exception {
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
        // Sends the app's own find broadcast, limited to its package, so detection runs again
        // against the scanner already plugged in.
        phone.app.sendBroadcast(new Intent("com.rentevan.l1.FIND_DEVICE").setPackage(phone.app.getPackageName()));
    }

    private boolean toast(String text, long millis) throws Exception {
        return phone.waitFor(() -> ShadowToast.showedToast(text), millis);
    }

    private int marker(Activity home) {
        // Reads the resource id the status image's drawable was created from, so the marker can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) home.findViewById(R.id.imgDeviceStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void attachRegistersTheScannerAndDetachClearsTheRow() throws Exception {
        ShadowMIDFingerL1Native.Device device = plugAfterLaunch(phone, "2024LT000001");
        int sent = shadowOf(phone.app).getBroadcastIntents().size();
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast("Device is ready to use."), 30000));
        // register (L-1) -> 512 -> system-config refresh (hd0a) -> ready
        assertTrue(ShadowToast.showedToast("Requesting for register device.\nPlease do not disconnect device."));
        assertTrue(ShadowToast.showedToast("You have successfully converted aadhaar L1 registered device."));
        assertTrue(ShadowToast.showedToast("Please wait for a moment..."));
        // The code written to the scanner must equal the one the server holds for the serial,
        // which shows registration reached the device.
        assertEquals(phone.server.registry.get("2024LT000001").dc, device.code);
        ClientDatabase store = new ClientDatabase(phone.app);
        assertEquals("L1", store.getConnectedScannerInfo().level);
        assertEquals("1", store.getDeviceConfig(store.getConnectedScannerInfo().uniqueID).deviceStatus);
        List<Intent> broadcasts = shadowOf(phone.app).getBroadcastIntents();
        // Broadcasts accumulate over the test, so only the newest one is checked; it must be the
        // device UPDATE action.
        assertEquals("com.rentevan.l1.rdservice.device.UPDATE", broadcasts.get(broadcasts.size() - 1).getAction());
        assertFalse(DeviceClient.isServiceStarted());

        Activity home = phone.launch();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Device ready | MFS110 | 2024LT000001"), 5000));
        // A ready device shows the green_half status marker.
        assertEquals(R.drawable.green_half, marker(home));

        // Two-step wait: the scanner lost its session, the RD service asks for it and waits for the UPDATE.
        MIDFingerL1Native.UninitDevice();
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
        // Starting the info action while the session is gone must show the verifying message at
        // once. The activity must finish within 20 s with status READY in its RD_SERVICE_INFO
        // result.
        Activity rd = phone.start(new Intent("in.gov.uidai.rdservice.fp.INFO"));
        assertTrue(phone.screen().contains("Device is verifying on the server. Please wait..."));
        assertTrue(phone.waitFor(rd::isFinishing, 20000));
        assertTrue(shadowOf(rd).getResultIntent().getStringExtra("RD_SERVICE_INFO").contains("status=\"READY\""));

        // After unplugging, the home screen must fall back to the not-ready text.
        ShadowUsbHost.unplug();
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast("Device not connected"), 5000));
        phone.launch();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Device not ready | http"), 5000));
    }

    @Test
    public void listedAndServerBlockedSerialsAreRefused() throws Exception {
        new DeviceClient(phone.app);
        // 2024LT000002 is in both lists, yet the deactivated toast is expected. The blocked entry
        // 2024lt000003 is lower case, while the plugged serial is upper case, so the block check
        // has to match regardless of case.
        DeviceClient.storeValuePrefs.edit().putString("isDeactive", "[\"2024LT000002\"]")
                .putString("isBlock", "[\"2024LT000002\",\"2024lt000003\"]").apply();
        // An enrolled serial with server status "2" is refused by the server rather than by the
        // local lists, which gives a different toast.
        phone.server.enrol("2024LT000004").status = "2";
        plugAfterLaunch(phone, "2024LT000002");
        assertTrue(toast("This device is deactivated.", 10000));
        replug("2024LT000003");
        assertTrue(toast("This device is blocked.", 10000));
        // Serials refused by the local lists never reach the server registry.
        assertFalse(phone.server.registry.containsKey("2024LT000002") || phone.server.registry.containsKey("2024LT000003"));
        replug("2024LT000004");
        assertTrue(toast("Your device is blocked", 20000));
        phone.waitFor(() -> !DeviceClient.isServiceStarted(), 5000);
        assertFalse(ShadowToast.showedToast("Device is ready to use."));
        ClientDatabase store = new ClientDatabase(phone.app);
        // A refused device's config row keeps a null entryTime.
        assertNull(store.getDeviceConfig(store.getConnectedScannerInfo().uniqueID).entryTime);
    }

    @Test
    public void serverAnswersStopOrRedirectTheRegistration() throws Exception {
        // A make other than the expected one is rejected with Invalid Data before anything is
        // registered.
        plugAfterLaunch(phone, "2024LT000005").make = "OTHER";
        assertTrue(toast("Invalid Data", 15000));
        assertFalse(phone.server.registry.containsKey("2024LT000005"));

        // The server clock is 12 × 60000 ms = 12 minutes ahead. That must produce the date-time
        // toast and open DialogActivity with the fixed action checked below.
        phone.server.clockOffset = 12 * 60000;
        replug("2024LT000006");
        assertTrue(toast("Please sync date time", 15000));
        assertTrue(phone.waitFor(() -> phone.find(DialogActivity.class) != null, 5000));
        assertEquals("dwaQIJEFMOGp64HHUHr3vw==", phone.find(DialogActivity.class).getIntent().getAction());

        phone.server.clockOffset = 0;
        // A newer forced app version and a forced firmware entry must open both update screens,
        // each with its force flag "1", and set the forcefw preference.
        phone.server.rdAppVer = "1.4.0";
        phone.server.rdAppForceUpd = "1";
        phone.server.firmware.put(2, "fw2");
        phone.server.sbmForceUpd = "1";
        replug("2024LT000007").code = phone.server.enrol("2024LT000007").dc;
        assertTrue(phone.waitFor(() -> phone.find(SBMUpdateActivity.class) != null && phone.find(RDSUpdateActivity.class) != null, 15000));
        assertEquals("1", phone.find(SBMUpdateActivity.class).getIntent().getStringExtra("sbmIsForceUpdate"));
        assertEquals("1", phone.find(RDSUpdateActivity.class).getIntent().getStringExtra("rdsIsForceUpdate"));
        assertTrue(DeviceClient.managementPrefs.getBoolean("forcefw", false));
    }

    @Test
    public void keyValidityChangeRotatesTheKeyAndRefreshDropsAnInactiveDevice() throws Exception {
        new DeviceClient(phone.app);
        // Stage environment, so the second find below asks the server again.
        DeviceClient.storeValuePrefs.edit().putString("Environment", "S").apply();
        // A key validity of 64800 minutes (45 days) differs from the stored value, so registration
        // must request a key rotation and store the new value.
        phone.server.keyValidity = "64800";
        plugAfterLaunch(phone, "2024LT000008");
        assertTrue(toast("key Validity Changed.", 15000));
        assertTrue(DeviceClient.isKeyRotationRequested());
        assertEquals("64800", DeviceClient.getKeyValidity());

        // The next find carries out the rotation: the device is ready again and the request flag
        // is cleared.
        findDevice();
        assertTrue(toast("Device is ready to use.", 15000));
        assertFalse(DeviceClient.isKeyRotationRequested());
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getDecoder().decode(new DeviceClient(phone.app).getDevicePubKey(new int[1]))));
        // The new certificate must expire about 64800 minutes from now. The gap in ms is divided
        // by 60000 and may be off by 2 minutes.
        assertEquals(64800, (cert.getNotAfter().getTime() - System.currentTimeMillis()) / 60000.0, 2);

        // Server status "0" for the registered serial makes the next refresh report the device
        // inactive, stop the service and clear entryTime.
        phone.server.registry.get("2024LT000008").status = "0";
        findDevice();
        assertTrue(toast("Your device is inactive", 15000));
        phone.waitFor(() -> !DeviceClient.isServiceStarted(), 5000);
        ClientDatabase store = new ClientDatabase(phone.app);
        assertNull(store.getDeviceConfig(store.getConnectedScannerInfo().uniqueID).entryTime);
    }

    @Test
    public void expiredDeviceKeyIsRenewedOnInit() throws Exception {
        ShadowMIDFingerL1Native.Device device = plugAfterLaunch(phone, "2024LT000013");
        device.code = phone.server.enrol("2024LT000013").dc;
        // The scanner holds a key that ran out: InitDevice answers -2119 until a new key pair is made.
        DeviceClient.generateDeviceKeyPair(1);
        device.clockOffset = 10 * 60000;
        assertTrue(toast("Device is ready to use.", 20000));
        // The renewal must happen without asking the user to unplug and replug.
        assertFalse(ShadowToast.showedToast("Please Sensor unplug and plug again."));
    }
}

/*
 * Drives the home screen through a simulated phone under Robolectric. Each test launches the app
 * and waits until the home activity reports itself initialized and the foreground service's HTTPS
 * socket is open. It then checks the screen's rows, dialogs, started intents or copied files
 * against that running service. A new Phone is built before every test and closed after it. The
 * helpers start, service, serving and marker are shared by all the tests.
 */
package com.rentevan.core.rdservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import app.device.DeviceClient;

import com.rentevan.core.rdservice.sslservice.ForegroundService;
import com.rentevan.mfs110.rdservice.R;

import dialogs.ConfirmDialog;
import dialogs.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
    /**
     * Rebuilt in setUp, so every test begins from its own launch.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private HomeActivity start() throws Exception {
        // Launch and wait belong together: reading the home rows before the service's server is up
        // would test a half-started screen.
        phone.launch();
        // Waits up to 5 s; the assertion fails the test at once instead of letting later checks
        // run on a screen that never finished starting.
        assertTrue(phone.waitFor(() -> phone.find(HomeActivity.class).initialized && serving(service()), 5000));
        return phone.find(HomeActivity.class);
    }

    private ForegroundService service() {
        // Gives null while no service entry exists; otherwise the entry's get() yields the running
        // instance, which the restart test compares by identity.
        return phone.services.isEmpty() ? null : (ForegroundService) phone.services.get(ForegroundService.class.getName()).get();
    }

    /** The service's local server is up. */
    private static boolean serving(ForegroundService service) {
        // Only the HTTPS socket counts here, and a null service or socket gives false instead of
        // throwing.
        ServerSocket socket = service == null ? null : service.httpsServerSocket;
        return socket != null && socket.isBound() && !socket.isClosed();
    }

    private static int marker(ImageView view) {
        // Reads back the drawable resource the image was created from, so a status marker is
        // checked by id: red_half for not ready, green_half for ready.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The home screen after the grant, without a scanner; the menu opens the settings. */
    @Test
    public void homeShowsVersionUrlsAndDeviceRow() throws Exception {
        HomeActivity home = start();
        assertEquals("Ver : 1.3.0", home.versionText.getText().toString());
        // With no scanner plugged, the device row starts as not ready with an empty model.
        assertEquals("Device not ready", home.deviceStatusText.getText().toString());
        assertEquals(R.drawable.red_half, marker(home.deviceStatusImage));
        assertEquals("", home.modelText.getText().toString());
        // The menu icon starts SettingsActivity, and the wait gives that start up to 2 s to be
        // processed.
        home.menuImage.performClick();
        assertTrue(phone.waitFor(() -> phone.find(SettingsActivity.class) != null, 2000));
        // Back on the home screen the URLs carry the port the service stored.
        phone.find(SettingsActivity.class).finish();
        // Polled instead of read once, because the URL text changes only after the settings screen
        // has finished; both URLs must show port 11100.
        assertTrue(phone.waitFor(() -> home.urlText.getText().toString().equals("http://127.0.0.1:11100"), 3000));
        assertEquals("https://127.0.0.1:11100", home.secureUrlText.getText().toString());
    }

    /** Opened again while the service runs, the home screen restarts it if a restart is pending. */
    @Test
    public void reopenedHomeRestartsAPendingService() throws Exception {
        // Finishing the first home screen leaves the service running; its instance is kept so that
        // a replacement can be detected later.
        start().finish();
        ForegroundService service = service();
        // Marks a restart as pending in the management preferences before the second launch.
        DeviceClient.setRestartLogPending(1);
        phone.step();
        start();
        // A different instance that is also serving shows that the old service was stopped and a
        // new one started.
        assertTrue(phone.waitFor(() -> service() != service && serving(service()), 3000));
        // The pending flag is cleared to 0; reading it with default 1 means a missing key would
        // also fail.
        assertEquals(0, DeviceClient.managementPrefs.getInt("RestartLogPending", 1));
    }

    /** A registered scanner shows model, serial and a green marker; unplugged it goes red. */
    @Test
    public void scannerRowFollowsTheScanner() throws Exception {
        HomeActivity home = start();
        // Advances the main looper 1.6 s, so the scanner is plugged after the start-up find/attach
        // debounce has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        phone.plugScanner("2024LT000042");
        // Registration with the server can take long, hence the 20 s limit.
        assertTrue(phone.waitFor(() -> home.deviceStatusText.getText().toString().equals("Device ready"), 20000));
        assertEquals("MFS110", home.modelText.getText().toString());
        assertEquals("2024LT000042", home.serialNoText.getText().toString());
        assertEquals(R.drawable.green_half, marker(home.deviceStatusImage));
        // The scanner is removed both from the simulated USB host and from the native layer.
        stubs.ShadowUsbHost.unplug();
        stubs.ShadowMIDFingerL1Native.detach();
        assertTrue(phone.waitFor(() -> home.deviceStatusText.getText().toString().equals("Device not ready"), 5000));
        assertEquals(R.drawable.red_half, marker(home.deviceStatusImage));
        // On detach the serial row empties and the marker turns red; the model row is not checked.
        assertEquals("", home.serialNoText.getText().toString());
    }

    /** The status check marks the internet and server rows; the internet check runs again when the screen comes back. */
    @Test
    public void statusCheckMarksInternetAndServer() throws Exception {
        HomeActivity home = start();
        // Waits up to 8 s for the status check to report the server; the internet and server rows
        // are then both green.
        assertTrue(phone.waitFor(() -> home.serviceText.getText().toString().equals("Server reachable"), 8000));
        assertEquals("Internet available", home.internetText.getText().toString());
        assertEquals(R.drawable.green_half, marker(home.internetImage));
        assertEquals(R.drawable.green_half, marker(home.serviceImage));
        // The first activity is paused and stopped, and the stub base URL is pointed at port 1,
        // which the test expects to be unreachable, so the check run on restart/resume must fail.
        phone.activities.get(0).pause().stop();
        System.setProperty("stubs.baseUrl", "http://127.0.0.1:1/");
        phone.activities.get(0).restart().resume();
        // Only the internet row is polled: its turning red shows that the check ran again on
        // resume with the new address.
        assertTrue(phone.waitFor(() -> home.internetText.getText().toString().equals("Internet not available"), 8000));
    }

    /** With the server out of reach both rows turn red. */
    @Test
    public void statusCheckWithoutServer() throws Exception {
        // Set before launch, so the very first status check already uses the unreachable address.
        System.setProperty("stubs.baseUrl", "http://127.0.0.1:1/");
        HomeActivity home = start();
        assertTrue(phone.waitFor(() -> home.serviceText.getText().toString().equals("Server not reachable"), 8000));
        assertEquals("Internet not available", home.internetText.getText().toString());
        assertEquals(R.drawable.red_half, marker(home.serviceImage));
        assertEquals(R.drawable.red_half, marker(home.internetImage));
    }

    /** The overlay dialog on first start; Allow opens the system page and is asked again. */
    @Test
    public void overlayDialogAllowDenyLater() throws Exception {
        HomeActivity home = start();
        // The overlay permission is not granted here, so the home screen shows this dialog at
        // first start.
        MessageDialog dialog = home.permissionDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Allow draw over other apps permission.", dialog.messageText.getText().toString());
        // Allow closes the dialog, stores DisplayOverAppPermission as true, and starts the system
        // overlay page for a result.
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(DeviceClient.managementPrefs.getBoolean("DisplayOverAppPermission", false));
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent targets the app's own package URI.
        assertEquals("package:com.rentevan.mfs110.rdservice", settings.getDataString());
        // Back without the permission: asked again; Deny keeps it from coming back at start.
        shadowOf(home).receiveResult(settings, 0, null);
        assertTrue(home.permissionDialog.isShowing());
        MessageDialog again = home.permissionDialog;
        again.negativeButton.performClick();
        assertFalse(again.isShowing());
        assertTrue(DeviceClient.managementPrefs.getBoolean("DisplayOverAppPermission", false));
        // A third cancelled result brings the dialog back once more, so its third button can be
        // checked.
        shadowOf(home).receiveResult(settings, 0, null);
        ((android.widget.Button) home.permissionDialog.neutralButton).performClick();
        // The third button clears the dialog field to null and stores the preference as false.
        assertNull(home.permissionDialog);
        // Reading it with default true proves the stored value is false and not merely absent.
        assertFalse(DeviceClient.managementPrefs.getBoolean("DisplayOverAppPermission", true));
    }

    /** The secure URL row tells the overlay state or leads to its settings page. */
    @Test
    public void secureUrlRowShowsOverlayState() throws Exception {
        // With overlays already granted, no permission dialog is created at start.
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = start();
        assertNull(home.permissionDialog);
        home.secureUrlLayout.performClick();
        assertEquals("Display over the apps permission is granted.", ShadowToast.getTextOfLatestToast());
        // The row reads the permission at click time, so revoking it changes what the next click
        // does.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.secureUrlLayout.performClick();
        // After revocation the row's dialog is a ConfirmDialog, and its positive button starts the
        // same overlay settings page.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    /** Both CA certificates land in the media folder. */
    @Test
    public void caCertificatesCopiedToMediaFolder() throws Exception {
        HomeActivity home = start();
        // The certificates go into a named subfolder of the first external media directory.
        File dir = new File(home.getExternalMediaDirs()[0], "MantraCert");
        for (String name : new String[] {"msiplrdca.crt", "mantrardca.crt"}) {
            File file = new File(dir, name);
            // Polled because the copy happens after start; a non-empty file is taken as written.
            assertTrue(phone.waitFor(() -> file.length() > 0, 3000));
            try (InputStream in = home.getAssets().open(name)) {
                // Each copy must equal, byte for byte, the bundled asset of the same name.
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
            }
        }
    }
}

/*
 * Covers the settings screen, reached from the home screen's menu icon, one list entry at a time.
 * Each test opens it with open(), taps a position with tap(), and checks the dialog, toast,
 * preference, system property or started intent that follows. As the tests use them, positions 0
 * to 4 are USB diagnostic, refresh, restart, support and proxy. A seventh tap on the background
 * opens a hidden environment dialog. Overlays are granted in setUp so that no permission dialog
 * covers the home screen.
 */
package com.rentevan.core.rdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import app.database.ClientDatabase;
import app.device.CaptureSettings;
import app.device.DeviceClient;

import com.rentevan.core.rdservice.sslservice.ForegroundService;
import com.rentevan.mfs110.rdservice.R;

import dialogs.CancelDialog;
import dialogs.EnvDialog;
import dialogs.ProxyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;

import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    private Phone phone;
    /**
     * Set by open(); tap() and dialogText() rely on it, so open() must run first.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        // Granting overlays keeps the home screen's overlay permission dialog from being shown.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** The home screen's menu icon opens the settings screen. */
    private HomeActivity launch() throws Exception {
        phone.launch();
        // Waits up to 5 s until the home activity is initialized and the service is serving on
        // either socket.
        assertTrue(phone.waitFor(() -> phone.find(HomeActivity.class).initialized && serving(service()), 5000));
        return phone.find(HomeActivity.class);
    }

    private SettingsActivity open() throws Exception {
        (phone.activities.isEmpty() ? launch() : phone.find(HomeActivity.class)).menuImage.performClick();
        assertTrue(phone.waitFor(() -> phone.find(SettingsActivity.class) != null, 2000));
        settings = phone.find(SettingsActivity.class);
        return settings;
    }

    /** Taps an entry of the list, two seconds after the last one. */
    private void tap(int position) {
        // Idling comes before the click, so even the first tap after open() is at least two
        // seconds after the menu click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = settings.findViewById(R.id.lvSettings);
        // The row view comes from the adapter; performItemClick returns false when no item
        // listener ran, which fails the assertion.
        assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, 0));
    }

    private String dialogText() {
        // The greedy, dot-all pattern drops everything up to the last [dialog] marker, leaving
        // only the topmost dialog's text, e.g. " | Restarting Service. Please wait...\n".
        return phone.screen().replaceAll("(?s).*\\[dialog\\]", "");
    }

    /** USB diagnostic tells whether the phone has USB host. */
    @Test
    public void usbDiagnostic() throws Exception {
        open();
        // Without the USB host feature, the first message is the unsupported one.
        tap(0);
        CancelDialog dialog = settings.usbDialog;
        assertEquals(settings.getString(R.string.usb_host_not_support), dialog.messageView.getText().toString());
        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
        // Once the feature is declared, the next tap reports support through the dialog read again
        // from the field.
        shadowOf(phone.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        tap(0);
        assertEquals(settings.getString(R.string.usb_host_support), settings.usbDialog.messageView.getText().toString());
    }

    /** Refresh clears the tables and the scanner is found and registered again. */
    @Test
    public void refreshRegistersTheScannerAgain() throws Exception {
        launch();
        // Lets the start-up find/attach debounce pass before plugging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        phone.plugScanner("2024LT000077");
        assertTrue(phone.waitFor(() -> phone.screen().contains("Device ready"), 20000));
        open();
        // Opens the same database the app writes, to watch the scanner row vanish and come back.
        ClientDatabase db = new ClientDatabase(phone.app);
        // While a capture runs only a toast.
        CaptureSettings.usePreview = true;
        tap(1);
        assertEquals("capture is running.", ShadowToast.getTextOfLatestToast());
        // The running capture blocks the refresh, so no refresh dialog is created.
        assertNull(settings.refreshDialog);
        CaptureSettings.usePreview = false;
        tap(1);
        assertEquals(" | Refreshing RDService. Please wait...\n", dialogText());
        // The tables are already empty while the refresh dialog is still showing.
        assertNull(db.getConnectedScannerInfo());
        // The dialog field returns to null when the refresh ends, and only then is the scanner
        // registered again.
        assertTrue(phone.waitFor(() -> settings.refreshDialog == null, 20000));
        assertEquals("2024LT000077", db.getConnectedScannerInfo().serialNo);
        assertTrue(phone.waitFor(() -> phone.screen().contains("Device ready"), 5000));
    }

    /** Restart stops the service, which comes back; the dialog closes after 3 s. */
    @Test
    public void restartBringsTheServiceBack() throws Exception {
        open();
        ForegroundService before = service();
        tap(2);
        assertEquals(" | Restarting Service. Please wait...\n", dialogText());
        // The restart dialog uses the same refreshDialog field, which becomes null when it closes
        // after about 3 s.
        assertTrue(phone.waitFor(() -> settings.refreshDialog == null, 5000));
        // The old instance's socket is closed and a different instance now holds the service
        // entry.
        assertFalse(serving(before));
        assertTrue(service() != before);
        assertTrue(phone.waitFor(() -> serving(service()), 3000));
    }

    private ForegroundService service() {
        return phone.services.isEmpty() ? null : (ForegroundService) phone.services.get(ForegroundService.class.getName()).get();
    }

    /** The service's local server is up. */
    private static boolean serving(ForegroundService service) {
        // Unlike the home tests, the HTTP socket is checked when there is no HTTPS socket.
        ServerSocket socket = service == null ? null : service.httpsServerSocket == null ? service.httpServerSocket : service.httpsServerSocket;
        return socket != null && socket.isBound() && !socket.isClosed();
    }

    /** Support opens the about screen, whose phone row dials. */
    @Test
    public void supportOpensAboutAndDials() throws Exception {
        open();
        tap(3);
        // Support starts AboutUsActivity, and a step lets that start happen before the activity is
        // looked up.
        phone.step();
        AboutUsActivity about = phone.find(AboutUsActivity.class);
        about.findViewById(R.id.tvPhone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; nothing is
        // called.
        assertEquals("tel:01234567890", dial.getDataString());
        about.findViewById(R.id.imgBack).performClick();
        assertTrue(about.isFinishing());
    }

    /** The proxy dialog saves its fields, and the screen shows them again. */
    @Test
    public void proxySettingsSaved() throws Exception {
        open();
        tap(4);
        ProxyDialog dialog = settings.proxyDialog;
        assertEquals("", dialog.proxyIpInput.getText().toString());
        dialog.proxyEnabledCheck.setChecked(true);
        dialog.proxyIpInput.setText("127.0.0.1");
        dialog.proxyPortInput.setText("1");
        dialog.userNameInput.setText("user");
        dialog.passwordInput.setText("secret");
        dialog.saveButton.performClick();
        assertFalse(dialog.isShowing());
        // Saving sets JVM-wide properties: the HTTPS proxy host and port, and the SOCKS user name
        // and password.
        assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
        assertEquals("1", System.getProperty("https.proxyPort"));
        assertEquals("user", System.getProperty("java.net.socks.username"));
        assertEquals("secret", System.getProperty("java.net.socks.password"));
        tap(4);
        ProxyDialog again = settings.proxyDialog;
        // The reopened dialog is filled from the stored values.
        assertTrue(again.proxyEnabledCheck.isChecked());
        assertEquals("127.0.0.1", again.proxyIpInput.getText().toString());
        assertEquals("1", again.proxyPortInput.getText().toString());
        assertEquals("user", again.userNameInput.getText().toString());
        assertEquals("secret", again.passwordInput.getText().toString());
        // The server calls go through the stored proxy, here one nobody answers.
        assertTrue(new DeviceClient(phone.app).callService(System.getProperty("stubs.baseUrl"), new int[1], null) != 0);
        // Reset clears the fields only; Close closes without saving.
        again.resetButton.performClick();
        // Reset empties the inputs only; the stored IP is still present after Close, as the last
        // assertion shows.
        assertEquals("", again.proxyIpInput.getText().toString());
        assertEquals("", again.passwordInput.getText().toString());
        again.closeButton.performClick();
        assertFalse(again.isShowing());
        assertEquals("127.0.0.1", DeviceClient.managementPrefs.getString("ProxyIp", ""));
    }

    /** The proxy test calls the server's hello through the proxy. */
    @Test
    public void proxyTest() throws Exception {
        open();
        tap(4);
        ProxyDialog dialog = settings.proxyDialog;
        dialog.proxyIpInput.setText("127.0.0.1");
        dialog.testButton.performClick();
        // With only the IP filled, the test is refused with a toast and no request is made.
        assertEquals("Incomplete Proxy Configuration.", ShadowToast.getTextOfLatestToast());
        // Pointing the proxy at the stub server's own port lets the hello call succeed through it.
        dialog.proxyPortInput.setText(String.valueOf(new URL(phone.server.baseUrl()).getPort()));
        dialog.testButton.performClick();
        assertTrue(dialogText().contains("Testing Proxy. Please wait..."));
        assertTrue(phone.waitFor(() -> "Test Proxy : Success".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The progress dialog, kept in the refreshDialog field, closes after the success toast.
        assertTrue(phone.waitFor(() -> settings.refreshDialog == null, 2000));
        dialog.proxyPortInput.setText("1");
        dialog.testButton.performClick();
        // Port 1 is expected to fail; the longer limit allows for the failed connection.
        assertTrue(phone.waitFor(() -> "Test Proxy : failed".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** Seven taps on the background open the environment and quality dialog. */
    @Test
    public void hiddenEnvironmentDialog() throws Exception {
        open();
        for (int i = 0; i < 6; i++) {
            // Six background taps leave the dialog unopened; the seventh opens it.
            settings.findViewById(R.id.rlSettings).performClick();
        }
        assertNull(settings.envDialog);
        settings.findViewById(R.id.rlSettings).performClick();
        EnvDialog dialog = settings.envDialog;
        Spinner spinner = (Spinner) dialog.headerView;
        // The defaults are environment P and quality 60.
        assertEquals("P", spinner.getSelectedItem());
        assertEquals("60", dialog.messageView.getText().toString());
        spinner.setSelection(2);
        // Selecting index 2 picks S, and idling lets the spinner's posted selection run before the
        // quality is typed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.messageView.setText("150");
        // Clearing the recorded broadcasts makes FIND_DEVICE the first one recorded after saving.
        shadowOf(phone.app).clearBroadcastIntents();
        // The negative button is the one that saves here.
        dialog.negativeButton.performClick();
        assertFalse(dialog.isShowing());
        // Quality 150 is stored as 100, so entered values are capped at 100.
        assertEquals(100, DeviceClient.managementPrefs.getInt("quality", 0));
        // The environment is stored as S, the toast names both environments, and a FIND_DEVICE
        // broadcast asks for the scanner to be found again.
        assertEquals("S", DeviceClient.getEnvironment());
        assertEquals("Environment changed from Production to Stage", ShadowToast.getTextOfLatestToast());
        assertEquals("com.rentevan.l1.FIND_DEVICE", shadowOf(phone.app).getBroadcastIntents().get(0).getAction());
        for (int i = 0; i < 7; i++) {
            settings.findViewById(R.id.rlSettings).performClick();
        }
        // Seven more taps reopen the dialog, which now shows the stored S.
        assertEquals("S", ((Spinner) settings.envDialog.headerView).getSelectedItem());
        settings.envDialog.messageView.setText("5");
        settings.envDialog.negativeButton.performClick();
        // Quality 5 is stored as 20, so entered values are raised to at least 20.
        assertEquals(20, DeviceClient.managementPrefs.getInt("quality", 0));
    }
}

/*
 * Drives the app to its two update screens through the stub server and the simulated scanner. A
 * newer, forced app version on the server or the scanner's firmware state opens RDSUpdateActivity,
 * and server firmware or a scanner already at PID 4613 opens SBMUpdateActivity. Each test
 * launches, waits out the debounce, and plugs a scanner, enrolling it when server answers are
 * needed. It then polls for the screen and acts on its dialog. Forced dialogs hide their cancel or
 * negative button and ignore Back; the optional one can be cancelled or backed out of.
 */
package com.rentevan.core.rdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import app.device.CaptureSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;
import stubs.ShadowMIDFingerL1Native;
import stubs.ShadowUsbHost;

/** The app-update and firmware-verification screens, opened by the server's and the scanner's answers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScreensTest
{
    /**
     * One serial is shared by every test's scanner.
     */
    private static final String SERIAL = "2024LT000007";
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** Opens the home screen and waits out the find/attach debounce. */
    private void launch() throws Exception {
        phone.launch();
        // The condition never holds, so this is a flat 1.6 s pause; then it waits until 1.6 s have
        // passed since the last capture.
        phone.waitFor(() -> false, 1600);
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
    }

    /** Plugs in a scanner the server knows. */
    private ShadowMIDFingerL1Native.Device plugRegistered() throws Exception {
        launch();
        ShadowMIDFingerL1Native.Device device = phone.plugScanner(SERIAL);
        // Enrols the serial with the stub server and copies part of its answer into the simulated
        // scanner, so the server recognises it.
        device.code = phone.server.enrol(SERIAL).dc;
        return device;
    }

    private static boolean back(android.app.Dialog dialog) {
        // Sends only a key-down Back and returns whether the dialog handled it.
        return dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void newerAppOnTheServerOpensTheForcedUpdateScreen() throws Exception {
        // Offers 1.3.1, newer than the installed 1.3.0 shown on the home screen, and marks it as
        // forced.
        phone.server.rdAppVer = "1.3.1";
        phone.server.rdAppForceUpd = "1";
        plugRegistered();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.find(RDSUpdateActivity.class) != null, 60000));
        RDSUpdateActivity screen = phone.find(RDSUpdateActivity.class);
        assertTrue(screen.updateDialog.isShowing());
        assertTrue(phone.screen(), phone.screen().contains("MFS110 RD Service | Update 1.3.1 is available to download."));
        assertEquals(View.GONE, screen.updateDialog.cancelButton.getVisibility());
        // Back is ignored: after a step the dialog still shows and the activity is not finishing.
        back(screen.updateDialog);
        phone.step();
        assertTrue(screen.updateDialog.isShowing());
        assertFalse(screen.isFinishing());

        // Update starts a view intent for the store details page of this package and clears the
        // dialog field.
        screen.updateDialog.updateButton.performClick();
        Intent market = shadowOf(phone.app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.rentevan.mfs110.rdservice", market.getDataString());
        assertNull(screen.updateDialog);
    }

    @Test
    public void outdatedFirmwareForcesTheUpdateAndAnOptionalOneCanBeLeft() throws Exception {
        launch();
        // The firmware state set on the simulated scanner alone, with no enrolment, opens the
        // forced update screen.
        phone.plugScanner(SERIAL).fwState = -2049;
        assertTrue(phone.waitFor(() -> phone.find(RDSUpdateActivity.class) != null, 20000));
        RDSUpdateActivity forced = phone.find(RDSUpdateActivity.class);
        assertTrue(phone.screen().contains("A latest app version is available. You have to download and install it"));
        assertEquals(View.GONE, forced.updateDialog.cancelButton.getVisibility());

        // The optional case is started directly, with a force flag of 0 and a server version as
        // the extras the screen reads.
        Intent optional = new Intent(phone.app, RDSUpdateActivity.class).putExtra("rdsIsForceUpdate", "0").putExtra("rdsServerVersion", "1.4.0");
        RDSUpdateActivity left = (RDSUpdateActivity) phone.start(optional);
        assertEquals(View.VISIBLE, left.updateDialog.cancelButton.getVisibility());
        left.updateDialog.cancelButton.performClick();
        // Cancel finishes the optional screen, and Back on a fresh one finishes it too.
        assertTrue(left.isFinishing());
        RDSUpdateActivity backed = (RDSUpdateActivity) phone.start(optional);
        back(backed.updateDialog);
        assertTrue(backed.isFinishing());
    }

    @Test
    public void newerScannerFirmwareSendsTheScannerToItsBootLoader() throws Exception {
        // The server offers firmware under key 2 and forces the scanner update.
        phone.server.firmware.put(2, "fw2");
        phone.server.sbmForceUpd = "1";
        ShadowMIDFingerL1Native.Device device = plugRegistered();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.find(SBMUpdateActivity.class) != null, 60000));
        SBMUpdateActivity screen = phone.find(SBMUpdateActivity.class);
        assertTrue(phone.screen(), phone.screen().contains("Device verification is required."));
        assertEquals(View.GONE, screen.updateDialog.negativeButton.getVisibility());
        // Turned, the screen shows the same forced dialog again.
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        assertTrue(phone.screen(), phone.screen().contains("Device verification is required."));
        assertEquals(View.GONE, screen.updateDialog.negativeButton.getVisibility());
        back(screen.updateDialog);
        assertFalse(screen.isFinishing());

        // The positive button starts verification; the poll on the simulated device's pid shows
        // when it has switched.
        screen.updateDialog.positiveButton.performClick();
        assertTrue(phone.waitFor(() -> device.pid == 4613, 30000));
        // Back as the boot loader (PID 4613), the scanner answers the firmware calls and the screen closes.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.find(SBMUpdateActivity.class) == null, 30000));
        // The last toast shows that the firmware calls finished.
        assertEquals("OEM init success.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerInBootLoaderIsVerifiedWithTheServer() throws Exception {
        phone.server.firmware.put(2, "fw2");
        launch();
        // The scanner is attached at the native layer and on USB already at PID 4613, without
        // enrolment.
        ShadowMIDFingerL1Native.attach(SERIAL).pid = 4613;
        ShadowUsbHost.plug(4613);
        assertTrue(phone.waitFor(() -> phone.find(SBMUpdateActivity.class) != null, 20000));
        SBMUpdateActivity screen = phone.find(SBMUpdateActivity.class);
        // The screen records that a firmware check was requested.
        assertTrue(screen.fwCheckRequested);
        assertEquals(View.GONE, screen.updateDialog.negativeButton.getVisibility());
        screen.updateDialog.positiveButton.performClick();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Please do not disconnect the device (651)."), 20000));
        assertTrue(phone.waitFor(() -> phone.find(SBMUpdateActivity.class) == null, 20000));
        // After the screen closes, the scanner is still at PID 4613.
        assertEquals(4613, ShadowMIDFingerL1Native.device().pid);
    }
}

/*
 * Each test builds a fresh Phone and drives the app into one notice screen, through the stub
 * server, a started intent or a direct call. It then acts on that notice's dialog and checks the
 * outcome: the activity finishing, the process exiting, or the service stopping.
 */
package com.rentevan.core.rdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import app.device.CaptureSettings;
import app.device.DeviceClient;

import com.rentevan.core.rdservice.sslservice.ForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import stubs.Phone;

/** The notice screens: error acknowledgement, system deactivated, pushed message, permission helper. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest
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

    @Test
    public void serverClockSkewAsksToSyncTheDateAndTheNoticeIsAcknowledged() throws Exception {
        // Shifts the stub server's clock by 12 minutes (12 × 60000 ms), which the app is expected
        // to answer with a date-sync notice.
        phone.server.clockOffset = 12 * 60000;
        phone.launch();
        // The condition never holds, so this is a flat 1.6 s pause; the next wait then holds until
        // 1.6 s have passed since the last capture, so the plug is not lost to the debounce.
        phone.waitFor(() -> false, 1600);
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
        // Enrols the serial with the stub server and copies part of its answer into the simulated
        // scanner, so the server recognises this scanner.
        phone.plugScanner("2024LT000020").code = phone.server.enrol("2024LT000020").dc;
        // The notice arrives only after the scanner is found and the server answers, so the wait
        // allows up to 30 s.
        assertTrue(phone.waitFor(() -> phone.find(DialogActivity.class) != null, 30000));
        DialogActivity notice = phone.find(DialogActivity.class);
        // The date-sync request comes as a toast alongside the notice dialog.
        assertTrue(ShadowToast.showedToast("Please sync date time"));
        assertTrue(notice.messageDialog.isShowing());
        notice.messageDialog.positiveButton.performClick();
        // Acknowledging both closes the dialog and finishes the activity.
        assertTrue(notice.isFinishing() && !notice.messageDialog.isShowing());
    }

    @Test
    public void deactivatedSystemGetsNoAnswerAndItsNoticeStopsTheService() throws Exception {
        // The service is started directly, without any home screen.
        phone.startService(new Intent(phone.app, ForegroundService.class));
        // Stores this phone's ANDROID_ID as the app's DeviceImei value, so the stored device id
        // matches the phone.
        DeviceClient.storeValuePrefs.edit().putString("DeviceImei", Settings.Secure.getString(phone.app.getContentResolver(), Settings.Secure.ANDROID_ID)).apply();
        // An external INFO request; the requesting activity gets no result intent, and the
        // deactivated notice opens in its place.
        Activity request = phone.start(new Intent("in.gov.uidai.rdservice.fp.INFO"));
        phone.step();
        assertNull(shadowOf(request).getResultIntent());
        NotificationMsgActivity notice = phone.find(NotificationMsgActivity.class);
        assertNotNull(notice);
        // The screen dump is passed as the failure message, so a mismatch shows what was on
        // screen.
        assertTrue(phone.screen(), phone.screen().contains("[dialog] | This system is deactivated. | Close"));
        // Only Close is offered; the positive button is hidden.
        assertEquals(View.GONE, notice.messageDialog.positiveButton.getVisibility());

        List<Integer> exits = new ArrayList<>();
        // Intercepts System.exit: the status is recorded and an exception is thrown so the test
        // JVM keeps running, while the empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            notice.messageDialog.negativeButton.performClick();
        } finally {
            // Restored in finally, so later tests run without the manager even if the click
            // throws.
            System.setSecurityManager(null);
        }
        // Close exited exactly once, with status 0.
        assertEquals(List.of(0), exits);
        phone.step();
        // After one step the service entry is gone, so Close also stopped the service.
        assertFalse(phone.services.containsKey(ForegroundService.class.getName()));
    }

    @Test
    public void pushedMessageWakesTheScreenWithASound() throws Exception {
        // Registers a 500 ms entry with no preparation delay for the default notification sound,
        // so the simulated player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(phone.app, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player the app creates, so the first one can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The payload extra carries the message text that the notice shows.
        Intent push = new Intent("xKqSGhL6Ok9FSZvfXUWrGYDl").setClass(phone.app, NotificationMsgActivity.class).putExtra("FCM_PAYLOAD", "Service notice");
        NotificationMsgActivity screen = (NotificationMsgActivity) phone.start(push);
        assertTrue(screen.messageDialog.isShowing());
        // A wake lock was taken to turn the screen on.
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        screen.messageDialog.positiveButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionHelperSurvivesRotationAndOpensTheAppSettings() throws Exception {
        NotificationMsgActivity screen = (NotificationMsgActivity) phone.start(new Intent(phone.app, NotificationMsgActivity.class));
        // Opened without extras, the screen is told directly to show its permission helper dialog.
        screen.showProgressDialog();
        ActivityController<?> controller = phone.activities.get(0);
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The controller still returning the same activity shows it handled the rotation itself
        // instead of being recreated.
        controller.configurationChange(landscape);
        assertEquals(screen, controller.get());
        assertTrue(screen.progressDialog.isShowing());
        assertTrue(phone.screen().contains("Required permissions are denied. Please allow them in Settings."));
        // The settings button opens this package's app details page and finishes the helper.
        screen.progressDialog.settingsButton.performClick();
        Intent settings = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.rentevan.mfs110.rdservice", settings.getDataString());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Drives the app's background entry points through a simulated phone and checks their effects: the
 * boot and package-replaced broadcasts, the daily re-init alarm, the event-log alarm and a failed
 * init. Results are read from the foreground service, the stored scanner, the preferences and the
 * event logs the test server receives. plugRegistered and readyAgain are the shared steps. They
 * plug in an enrolled serial once the find/attach gap has passed, then wait for a new ready toast.
 * Alarm cases move the main looper's clock forward with idleFor instead of waiting in real time.
 */
package com.rentevan.core.rdservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.rentevan.core.rdservice.sslservice.ForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.database.ClientDatabase;
import app.device.CaptureSettings;
import app.device.DeviceClient;
import stubs.Phone;

/** Boot and package replaced, the re-init alarm, event-log uploads. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest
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

    /** Plugs in a scanner the server already knows (level L0), once the find/attach debounce has passed. */
    private void plugRegistered(String serial) throws Exception {
        // Waits until more than 1600 ms have passed since CaptureSettings.lastCaptureTime. The
        // result is ignored, so after 5 s the plug happens anyway.
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
        // Giving the plugged device the code the server issued at enrolment is what makes the
        // scanner one the server already knows.
        phone.plugScanner(serial).code = phone.server.enrol(serial).dc;
    }

    /**
     * Only a toast shown after the count taken before the step counts, and the latest toast must
     * be the ready text, so an earlier ready toast cannot satisfy the wait.
     */
    private boolean readyAgain(int toastsBefore) throws Exception {
        return phone.waitFor(() -> ShadowToast.shownToastCount() > toastsBefore
                && "Device is ready to use.".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void bootStartsTheServiceAndPackageReplacedFindsTheScannerAgain() throws Exception {
        phone.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot must lead to ForegroundService running, which shows as its class name appearing in
        // the phone's service map.
        assertTrue(phone.waitFor(() -> phone.services.containsKey(ForegroundService.class.getName()), 5000));
        plugRegistered("2024LT000009");
        assertTrue(readyAgain(0));

        // The count is taken before the package-replaced broadcast, so readyAgain accepts only a
        // ready toast caused by that broadcast.
        int toasts = ShadowToast.shownToastCount();
        phone.waitFor(() -> SystemClock.elapsedRealtime() - CaptureSettings.lastCaptureTime > 1600, 5000);
        phone.app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(readyAgain(toasts));
        ClientDatabase store = new ClientDatabase(phone.app);
        // The scanner found again after the replace must still be the one stored as connected.
        assertEquals("2024LT000009", store.getConnectedScannerInfo().serialNo);
    }

    @Test
    public void reInitAlarmRefreshesTheRegistration() throws Exception {
        new DeviceClient(phone.app);
        // Stage: no one-day shortcut, every refresh asks the server.
        DeviceClient.storeValuePrefs.edit().putString("Environment", "S").apply();
        phone.startService(new Intent(phone.app, ForegroundService.class));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(EventReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm targets EventReceiver and repeats every 24 × 3600000 = 86400000 ms.
        assertEquals(24 * 3600000L, alarm.interval);
        plugRegistered("2024LT000010");
        assertTrue(readyAgain(0));

        // After the 24-hour jump fires the alarm, the refreshed registration must take lInt=30 as
        // the log interval and lc=5 as the stored Elog_LogCount.
        phone.server.eLConf = "lc=5,lInt=30,ftl=67,lVal=48";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        assertTrue(phone.waitFor(() -> DeviceClient.getLogInterval() == 30, 10000));
        assertEquals(5, DeviceClient.managementPrefs.getInt("Elog_LogCount", 0));
    }

    @Test
    public void eventLogAlarmUploadsThePendingLogs() throws Exception {
        DeviceClient client = new DeviceClient(phone.app);
        // A log count of 5 and an interval of 15 set up the event-log alarm that the 15-minute
        // idle below fires.
        DeviceClient.setLogCount(5);
        DeviceClient.setLogInterval(15);
        ClientDatabase store = new ClientDatabase(phone.app);
        // as a capture logs a finger event
        client.sendDeviceLog(store, "MFS110", "2024LT000011", "67", "2");
        phone.startService(new Intent(phone.app, ForegroundService.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(phone.waitFor(() -> !phone.server.eLogs.isEmpty(), 10000));
        // A fixed 500 ms pause (the condition never holds) lets any further uploads arrive, so the
        // exact list check would also catch a duplicate.
        phone.waitFor(() -> false, 500);
        assertEquals("[2024LT000011:67]", phone.server.eLogs.toString());
        // The uploaded entry must no longer be among the recent pending logs.
        assertEquals(0, store.getRecentPendingL1Logs(5).eLog.size());
    }

    @Test
    public void initLogIsUploadedOnce() throws Exception {
        // Init result -2118 makes the scanner fail init. The failure must upload exactly one
        // entry, with code 66, show the revoked toast and leave nothing pending upload; the 1000
        // ms pause gives a second upload time to show up.
        RegistrationTest.plugAfterLaunch(phone, "2024LT000012").initResult = -2118;
        assertTrue(phone.waitFor(() -> !phone.server.eLogs.isEmpty(), 10000));
        phone.waitFor(() -> false, 1000);
        assertEquals("[2024LT000012:66]", phone.server.eLogs.toString());
        assertTrue(ShadowToast.showedToast("Something Went Wrong, Capture Re-voked(-2118)"));
        assertEquals(0, new ClientDatabase(phone.app).getUploadPendingL1Logs().eLog.size());
    }
}

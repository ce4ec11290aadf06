package com.rentevan.core.rdservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
import app.device.DeviceClient;
import stubs.Phone;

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

    @Test
    public void bootStartsTheServiceThatFindsTheScanner() throws Exception {
        phone.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        phone.step();
        System.out.println(phone.services.keySet());
        assertTrue(phone.services.get(ForegroundService.class.getName()) != null);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) System.out.println("alarm " + a.operation + " " + a.interval);
        phone.waitFor(() -> false, 1600);
        phone.plugScanner("2024LT000009");
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast("Device is ready to use."), 30000));
    }

    @Test
    public void reInitAlarmRefreshesTheRegistration() throws Exception {
        new DeviceClient(phone.app);
        DeviceClient.storeValuePrefs.edit().putString("Environment", "S").apply();
        phone.launch();
        phone.waitFor(() -> false, 1600);
        phone.plugScanner("2024LT000010").code = phone.server.enrol("2024LT000010").dc;
        assertTrue(phone.waitFor(() -> ShadowToast.showedToast("Device is ready to use."), 30000));
        phone.server.eLConf = "lc=5,lInt=30,ftl=67,lVal=48";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        assertTrue(phone.waitFor(() -> DeviceClient.managementPrefs.getInt("Elog_LogInterval", 0) == 30, 10000));
        phone.waitFor(() -> false, 3000);
        System.out.println(phone.services.keySet());
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) System.out.println("alarm " + a.operation + " " + a.interval);
    }

    @Test
    public void eventLogAlarmUploadsThePendingLogs() throws Exception {
        DeviceClient client = new DeviceClient(phone.app);
        DeviceClient.setLogCount(5);
        DeviceClient.setLogInterval(15);
        ClientDatabase store = new ClientDatabase(phone.app);
        client.sendDeviceLog(store, "MFS110", "2024LT000011", "67", "2");
        phone.startService(new Intent(phone.app, ForegroundService.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(phone.waitFor(() -> !phone.server.eLogs.isEmpty(), 10000));
        phone.waitFor(() -> false, 500);
        System.out.println(phone.server.eLogs);
        assertEquals(0, store.getRecentPendingL1Logs(5).eLog.size());
    }

    @Test
    public void initLogIsUploadedOnce() throws Exception {
        phone.launch();
        phone.waitFor(() -> false, 1600);
        phone.plugScanner("2024LT000012").initResult = -2118;
        assertTrue(phone.waitFor(() -> !phone.server.eLogs.isEmpty(), 10000));
        phone.waitFor(() -> false, 1000);
        assertEquals("[2024LT000012:66]", phone.server.eLogs.toString());
        assertTrue(ShadowToast.showedToast("Something Went Wrong, Capture Re-voked(-2118)"));
        assertEquals(0, new ClientDatabase(phone.app).getUploadPendingL1Logs().eLog.size());
    }
}

/*
 * Stand-in for the phone's system side under Robolectric, shared by the launcher and the tests:
 * it points the app at the management-server stand-in, gives it the key store, starts each activity
 * and service the app asks for, runs the main looper in step with real time, plugs the scanner in,
 * and can print what the screen shows.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.ClientDatabase;
import app.device.CaptureSettings;
import app.device.DeviceClient;

import com.rentevan.core.rdservice.SBMUpdateActivity;

import config.Config;

import fingerprint.FingerprintUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

public final class Phone
{
    public final Application app = RuntimeEnvironment.getApplication();
    public final ManagementServer server;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Object> answered = new HashSet<>();
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    private long clock = System.currentTimeMillis();

    public Phone() throws Exception {
        freshProcess();
        // A phone has been up for a while before the app starts (the clock starts near zero here).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // Every phone has its own ANDROID_ID (Robolectric's is blank).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c3a9e21b7d4c8");
        AndroidKeyStoreProvider.install();
        ShadowAlarmManager.setAutoSchedule(true);
        server = new ManagementServer().start();
        System.setProperty("stubs.baseUrl", server.baseUrl());
        ShadowMIDFingerL1Native.onReattach = () -> ShadowUsbHost.plug(4613);
    }

    /** A new app process: the app's static state as it is when its classes load. */
    private static void freshProcess() {
        ClientDatabase.readableDb = null;
        ClientDatabase.writableDb = null;
        CaptureSettings.firstCaptureTime = 0;
        CaptureSettings.lastCaptureTime = 0;
        CaptureSettings.retryDelay = 0;
        CaptureSettings.timeoutMillis = 0;
        CaptureSettings.captureCount = 0;
        CaptureSettings.usePreview = false;
        CaptureSettings.useFastMode = false;
        DeviceClient.managementPrefs = null;
        DeviceClient.storeValuePrefs = null;
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("java.net.socks.username");
        System.clearProperty("java.net.socks.password");
        FingerprintUtils.state = 0;
        FingerprintUtils.taskState = 0;
        FingerprintUtils.initStarted = 0;
        FingerprintUtils.initSucceeded = 0;
        FingerprintUtils.requestState = 0;
        FingerprintUtils.runMode = 0;
        FingerprintUtils.status = 0;
        DeviceClient.managementPrefs = null;
        DeviceClient.storeValuePrefs = null;
        DeviceClient.idleMode = 0;
        DeviceClient.taskMode = 1;
        DeviceClient.retryCount = 1;
        DeviceClient.nativeCallActive = false;
        Config.SSL_WORKER_STATE = 0;
        SBMUpdateActivity.sbmVisible = false;
        SBMUpdateActivity.statusText = "";
    }

    /** The process ends: its screens, services and the local server go, the scanner is unplugged. */
    public void close() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        listRunning();
        // The screens go through stop and destroy, so their timers and threads end with them.
        for (ActivityController<? extends Activity> controller : activities) {
            try {
                controller.get().finish();
                if (!paused.remove(controller)) {
                    controller.pause();
                }
                controller.stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("[phone] " + controller.get().getClass().getSimpleName() + " on close: " + e);
            }
        }
        activities.clear();
        ShadowUsbHost.unplug();
        ShadowMIDFingerL1Native.detach();
        server.stop();
    }

    /** Opens the app's launcher activity, as tapping its icon does. */
    public Activity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Plugs a scanner with this serial in (first as the USB device 4612). */
    public ShadowMIDFingerL1Native.Device plugScanner(String serial) {
        ShadowMIDFingerL1Native.Device device = ShadowMIDFingerL1Native.attach(serial);
        ShadowUsbHost.plug(4612);
        return device;
    }

    /** One step: the main looper catches up with real time, then what the app asked for starts. */
    public void step() throws Exception {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        // A service that stopped itself is destroyed; a later start makes a new one.
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        listRunning();
        for (ActivityController<? extends Activity> controller : activities) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                allow(controller.get(), request);
            }
        }
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                if (!paused.remove(controller)) {
                    controller.pause();
                }
                controller.stop().destroy();
                it.remove();
            }
        }
        // The screen below comes back to the front once the ones above it are gone.
        if (!activities.isEmpty() && paused.remove(activities.get(activities.size() - 1))) {
            activities.get(activities.size() - 1).resume();
        }
    }

    /** The system's list of running services, which the app reads before it starts its own again. */
    private void listRunning() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ServiceController<? extends Service> service : services.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service.get().getClass());
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The user taps Allow on the system's permission prompt. */
    private void allow(Activity activity, ShadowActivity.PermissionsRequest request) {
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Steps until the condition holds; false when the time runs out first. */
    public boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> cls) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (cls.isInstance(controller.get())) {
                return (T) controller.get();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return null;
            }
            System.out.println("[phone] another app would open: " + intent);
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The screen in front goes to the back of the new one.
        if (!activities.isEmpty() && paused.add(activities.get(activities.size() - 1))) {
            activities.get(activities.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        activities.add(controller);
        return controller.setup().get();
    }

    @SuppressWarnings("unchecked")
    public Service startService(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            return null;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, service);
            listRunning();
        }
        service.withIntent(intent).startCommand(0, 1);
        listRunning();
        return service.get();
    }

    /** The text of each visible view of each open screen and of the dialog on top. */
    public String screen() {
        StringBuilder text = new StringBuilder();
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            if (!activity.isFinishing() && activity.getWindow() != null) {
                text.append('[').append(activity.getClass().getSimpleName()).append(']');
                collect(activity.getWindow().getDecorView(), text);
                text.append('\n');
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]");
            collect(dialog.getWindow().getDecorView(), text);
            text.append('\n');
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}

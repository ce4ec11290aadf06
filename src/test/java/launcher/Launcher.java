package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: does the phone's part for the app under Robolectric. Opens the launcher activity, starts
 * what the app starts, runs the main looper in step with real time, prints what the screen shows, and
 * keeps the process (and the app's server on 127.0.0.1:11100) up for -Dseconds=N seconds.
 * Run by the README's start command; surefire picks up no class of this name by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private String shown = "";

    @Test
    public void run() throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("seconds", 60) * 1000;
        ShadowAlarmManager.setAutoSchedule(true);
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
            for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> controller = it.next();
                if (controller.get().isFinishing() && activities.size() > 1) {
                    controller.pause().stop().destroy();
                    it.remove();
                }
            }
            printScreen();
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        if (intent.getComponent() == null) {
            System.out.println("[launcher] no activity for " + intent);
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        activities.add(Robolectric.buildActivity(cls, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    private void printScreen() {
        StringBuilder text = new StringBuilder();
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            if (!activity.isFinishing() && activity.getWindow() != null) {
                text.append("[").append(activity.getClass().getSimpleName()).append("]");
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
        if (!text.toString().equals(shown)) {
            shown = text.toString();
            System.out.print(shown);
            System.out.flush();
        }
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

package launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;

/**
 * The start: the app on Robolectric's phone, with the management-server stand-in up and a scanner
 * plugged in. Opens the launcher activity, prints what the screens show whenever it changes, and
 * keeps the process (and the app's server on 127.0.0.1:11100) up for -Dseconds=N seconds.
 * Run by the README's start command; surefire picks up no class of this name by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void run() throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("seconds", 60) * 1000;
        Phone phone = new Phone();
        phone.launch();
        long plugAt = Boolean.getBoolean("noScanner") ? Long.MAX_VALUE : System.currentTimeMillis() + 3000;
        String shown = "";
        while (System.currentTimeMillis() < end) {
            if (System.currentTimeMillis() > plugAt) {
                plugAt = Long.MAX_VALUE;
                phone.plugScanner(System.getProperty("serial", "2024LT000001"));
            }
            phone.step();
            String screen = phone.screen();
            if (!screen.equals(shown)) {
                shown = screen;
                System.out.print(screen);
                System.out.flush();
            }
            Thread.sleep(50);
        }
        phone.server.stop();
    }
}

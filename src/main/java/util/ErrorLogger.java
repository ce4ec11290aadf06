/*
 * Groups small string and null-check helpers with logging under the RDService tag. log(Object) and
 * logPayload write to logcat at info level. logError and log(message, e, device) write at error
 * level and, given a device with an appContext, also append one line to a per-day file in the
 * app's Error_Logs folder.
 */
package util;

import android.util.Log;

import app.device.DeviceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's one error logger: errors go to files/Error_Logs (one file a day), which
 * DeviceClient.deleteOldErrorLogs prunes after 15 days. app.logging and logging name it too.
 */
public class ErrorLogger
{
    private static final String TAG = "RDService";

    /**
     * Gives the builder's whole text after the message; a null message adds "null".
     */
    public static String appendMessage(IOException e, StringBuilder builder) {
        return builder.append(e.getMessage()).toString();
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static boolean isBlank(String value) {
        // True for null, empty or whitespace-only text such as "  ".
        return value == null || value.trim().isEmpty();
    }

    public static String format(String prefix, Exception e) {
        return prefix + e;
    }

    public static void log(Object value) {
        Log.i(TAG, String.valueOf(value));
    }

    public static void logPayload(Serializable payload) {
        log(payload);
    }

    public static void logError(String message, Exception e, DeviceClient device) {
        log(message, e, device);
    }

    public static void log(String message, Exception e, DeviceClient device) {
        Log.e(TAG, message, e);
        if (device == null || device.appContext == null) {
            return;
        }
        File dir = new File(device.appContext.getFilesDir(), "Error_Logs");
        dir.mkdirs();
        // Locale.ENGLISH keeps the digits ASCII. The day names the file Error_yyyy_MM_dd.txt,
        // which is opened in append mode, so one day's errors share a file.
        String day = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Error_" + day + ".txt"), true)) {
            // The line is the time, a space, the message, then e's toString with no separator;
            // write failures are ignored.
            out.write((time + " " + message + e + "\n").getBytes("UTF-8"));
        } catch (IOException ignored) {
        }
    }
}

package cleanup;

import android.content.Context;

import app.device.DeviceClient;

/**
 * Run when the server has a newer RD service version: drops the app's cached files.
 */
public final class AppCleaner {
    public static void clean(Context context) {
        DeviceClient.deleteRecursively(context.getCacheDir());
    }
}

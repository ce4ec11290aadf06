package callbacks;

import app.device.DeviceClient;

import java.util.function.Consumer;

import prefs.PrefsEditor;

import tasks.FirebaseTask;

/**
 * Completion listener of a token task (kind 14, DeviceClient.initFirebaseMessaging): a token that
 * arrives is stored as FCMToken.
 */
public final class TaggedCallback implements Consumer<FirebaseTask> {
    public final int kind;
    public final DeviceClient client;

    public TaggedCallback(int kind, DeviceClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void accept(FirebaseTask task) {
        Object result = task.result;
        if (result instanceof String && !((String) result).isEmpty()) {
            PrefsEditor editor = DeviceClient.managementPrefs.edit();
            editor.putString("FCMToken", (String) result);
            editor.apply();
        }
    }
}

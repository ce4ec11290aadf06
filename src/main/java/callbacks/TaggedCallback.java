package callbacks;

import app.device.DeviceClient;

import prefs.PrefsEditor;

/**
 * Completion listener of a token task (kind 14, DeviceClient.initFirebaseMessaging): a token that
 * arrives is stored as FCMToken.
 */
public final class TaggedCallback {
    public final int kind;
    public final DeviceClient client;

    public TaggedCallback(int kind, DeviceClient client) {
        this.kind = kind;
        this.client = client;
    }

    public void onComplete(Object result) {
        if (result instanceof String && !((String) result).isEmpty()) {
            PrefsEditor editor = (PrefsEditor) DeviceClient.managementPrefs.edit();
            editor.putString("FCMToken", (String) result);
            editor.apply();
        }
    }
}

package messaging;

import android.content.res.Resources;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

/** The "gcm.n." fields of a push message, read from its bundle. */
public class NotificationData {
    public final Bundle bundle;

    public NotificationData(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The key without its "gcm.n." prefix, for messages about it. */
    public static String describeKey(String key) {
        return key.startsWith("gcm.n.") ? key.substring(6) : key;
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public Integer getInteger(String key) {
        try {
            return Integer.valueOf(getString(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The text under key (a localised resource name under key + "_loc_key" is not looked up). */
    public String getLocalizedString(Resources resources, String packageName, String key) {
        return getString(key);
    }

    public Bundle getAnalyticsBundle() {
        Bundle analytics = new Bundle();
        for (String key : bundle.keySet()) {
            if (key.startsWith("google.c.a.")) {
                analytics.putString(key, bundle.getString(key));
            }
        }
        return analytics;
    }

    /** "gcm.n.light_settings" as [argb, on ms, off ms], or null. */
    public int[] getLightSettings() {
        try {
            JSONArray array = new JSONArray(getString("gcm.n.light_settings"));
            return new int[] { android.graphics.Color.parseColor(array.getString(0)), array.getInt(1), array.getInt(2) };
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    public long[] getVibrateTimings() {
        try {
            JSONArray array = new JSONArray(getString("gcm.n.vibrate_timings"));
            long[] timings = new long[array.length()];
            for (int i = 0; i < timings.length; i++) {
                timings[i] = array.getLong(i);
            }
            return timings;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}

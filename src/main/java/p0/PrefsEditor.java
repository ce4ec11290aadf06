package p0;

import android.content.SharedPreferences;

/** The editor of prefs.EncryptedPrefs (prefs.PrefsEditor), under the name this caller casts to. */
public interface PrefsEditor extends SharedPreferences.Editor
{
}

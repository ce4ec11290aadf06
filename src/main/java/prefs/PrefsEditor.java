/*
 * Writes preferences encrypted through one SharedPreferences.Editor taken from the EncryptedPrefs
 * store when the editor is built. Every typed put turns its value into text with String.valueOf,
 * encrypts it with prefs.encrypt and stores it as a string under EncryptedPrefs.storedName(key).
 * Nothing reaches the store until commit or apply.
 */
package prefs;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * The editor of EncryptedPrefs: values go in encrypted, as text. p0.PrefsEditor and
 * app.prefs.Editor are the names other callers cast it to.
 */
public class PrefsEditor implements p0.PrefsEditor, app.prefs.Editor {
    public final EncryptedPrefs prefs;
    public final SharedPreferences.Editor editor;

    public PrefsEditor(EncryptedPrefs prefs) {
        this.prefs = prefs;
        this.editor = prefs.store.edit();
    }

    /**
     * putInt(k, 5) stores the encryption of "5" and putBoolean(k, true) that of "true", so every
     * type shares one string form.
     */
    public PrefsEditor putValue(String key, Object value) {
        editor.putString(EncryptedPrefs.storedName(key), prefs.encrypt(String.valueOf(value)));
        return this;
    }

    @Override
    public PrefsEditor putString(String key, String value) {
        // A null string removes the key rather than storing the text "null".
        return value == null ? remove(key) : putValue(key, value);
    }

    @Override
    public PrefsEditor putInt(String key, int value) {
        return putValue(key, value);
    }

    @Override
    public PrefsEditor putLong(String key, long value) {
        return putValue(key, value);
    }

    @Override
    public PrefsEditor putFloat(String key, float value) {
        return putValue(key, value);
    }

    @Override
    public PrefsEditor putBoolean(String key, boolean value) {
        return putValue(key, value);
    }

    @Override
    public PrefsEditor putStringSet(String key, Set<String> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PrefsEditor remove(String key) {
        editor.remove(EncryptedPrefs.storedName(key));
        return this;
    }

    @Override
    public PrefsEditor clear() {
        // On commit or apply, Android runs clear before this editor's puts, whatever order they
        // were called in.
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }
}

package prefs;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;

/**
 * Builds the master key of EncryptedPrefs: the AES key that the KeyGenParameterSpec describes,
 * kept in the Android key store under its alias and generated there the first time.
 */
public final class MasterKeyBuilder {
    public final Context context;
    public KeyGenParameterSpec spec;

    public MasterKeyBuilder(Context context) {
        this.context = context;
    }

    public void setKeyGenParameterSpec(KeyGenParameterSpec spec) {
        this.spec = spec;
    }

    public Key build() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (!keyStore.containsAlias(spec.getKeystoreAlias())) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(spec);
            generator.generateKey();
        }
        return keyStore.getKey(spec.getKeystoreAlias(), null);
    }
}

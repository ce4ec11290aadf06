/*
 * Resolves a sender id for an app instance and derives a short id from an RSA public key kept in
 * private shared preferences. The constructor checks the app with ensureValid before each read,
 * opens the preferences and takes the sender id, falling back to parsing the application id.
 * computeFid later reads the stored key under a lock on those preferences, decodes it as X.509,
 * hashes it with SHA-1 and encodes eight bytes of the digest. Any missing key or decode or
 * algorithm failure makes it return null.
 */
package app.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import core.AppInstance;

public final class InstanceIdStore {
  public static final String[] TOKEN_TYPES = new String[] {"*", "FCM", "GCM", ""};

  /**
   * Null when neither the sender id nor the application id yields a usable value.
   */
  public final String appId;
  public final SharedPreferences preferences;

  public InstanceIdStore(AppInstance firebaseApp) {
    Context context;
    String gmpAppId;

    firebaseApp.ensureValid();
    context = firebaseApp.context;
    preferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);

    firebaseApp.ensureValid();
    gmpAppId = firebaseApp.options.senderId;
    if (gmpAppId == null) {
      firebaseApp.ensureValid();
      gmpAppId = firebaseApp.options.applicationId;
      // Ids of the form "1:<number>:..." carry the sender id in their second part
      if (gmpAppId.startsWith("1:") || gmpAppId.startsWith("2:")) {
        String[] parts = gmpAppId.split(":");
        // Only exactly four colon-separated parts count: "1:123:android:abc" gives "123", while
        // "1:123" gives null; ids starting with neither prefix are kept whole.
        if (parts.length != 4) {
          gmpAppId = null;
        } else {
          gmpAppId = parts[1];
          if (gmpAppId.isEmpty()) {
            gmpAppId = null;
          }
        }
      }
    }
    appId = gmpAppId;
  }

  public final String computeFid() {
    // Reading and hashing run while holding the preferences object, so code that locks the same
    // object cannot interleave with it.
    synchronized (preferences) {
      final String base64Key = preferences.getString("|S||P|", null);

      if (base64Key == null) {
        return null;
      }
      Key publicKey = null;
      try {
        // Malformed base64 throws IllegalArgumentException, which is caught below and ends in a
        // null result.
        byte[] publicKeyData = Base64.decode(base64Key, Base64.URL_SAFE);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        publicKey = kf.generatePublic(new X509EncodedKeySpec(publicKeyData));
      } catch (IllegalArgumentException e) {
        e.toString();
        publicKey = null;
      } catch (InvalidKeySpecException e) {
        e.toString();
        publicKey = null;
      } catch (NoSuchAlgorithmException e) {
        e.toString();
        publicKey = null;
      }
      if (publicKey == null) {
        return null;
      } else {
        final byte[] fidByte = publicKey.getEncoded();
        // Short id from the first 8 bytes of the key's SHA-1, with a fixed high nibble
        try {
          byte[] digest = MessageDigest.getInstance("SHA1").digest(fidByte);
          // Keeps the low four bits and adds 112 (0x70), so 0xAB becomes 0x7B and the first
          // character's range is fixed.
          digest[0] = (byte) ((digest[0] & 0xf) + 112 & 0xff);
          // Eight bytes encode to 11 characters, since padding and line wrapping are turned off.
          return Base64.encodeToString(digest, 0, 8, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
          return null;
        }
      }
    }
  }
}

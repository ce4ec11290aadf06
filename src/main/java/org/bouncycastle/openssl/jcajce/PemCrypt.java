package org.bouncycastle.openssl.jcajce;

import org.bouncycastle.jcajce.util.JcaJceHelper;
import org.bouncycastle.openssl.PEMException;

/** PEM (OpenSSL) encryption and decryption of a block under a password. */
public final class PemCrypt {
    public static byte[] crypt(boolean encrypt, JcaJceHelper helper, byte[] bytes, char[] password, String dekAlgName, byte[] iv) throws PEMException {
        return PEMUtilities.crypt(encrypt, helper, bytes, password, dekAlgName, iv);
    }
}

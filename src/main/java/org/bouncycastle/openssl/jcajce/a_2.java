package org.bouncycastle.openssl.jcajce;

import org.bouncycastle.jcajce.util.JcaJceHelper;
import org.bouncycastle.openssl.PEMException;

/** PEM (OpenSSL) encryption and decryption of a block under a password. */
public final class a_2 {
    public static byte[] a(boolean encrypt, JcaJceHelper helper, byte[] bytes, char[] password, String dekAlgName, byte[] iv) throws PEMException {
        return PEMUtilities.crypt(encrypt, helper, bytes, password, dekAlgName, iv);
    }
}

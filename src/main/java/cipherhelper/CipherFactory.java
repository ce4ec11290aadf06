package cipherhelper;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.util.DefaultJcaJceHelper;
import org.bouncycastle.jcajce.util.JcaJceHelper;

/** Makes ciphers by algorithm OID; cipherNames maps an OID to a JCA name, else the OID is used. */
public class CipherFactory {
    public static final Map<ASN1ObjectIdentifier, String> cipherNames = new HashMap<>();
    public JcaJceHelper helper = new DefaultJcaJceHelper();

    public Cipher createCipher(ASN1ObjectIdentifier algorithm) throws GeneralSecurityException {
        String name = cipherNames.get(algorithm);
        return helper.createCipher(name != null ? name : algorithm.getId());
    }
}

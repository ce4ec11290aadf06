package org.bouncycastle.cms.jcajce;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

/** Stream that feeds what is written into the signature c. */
public class s_2 extends OutputStream {
    public Object c;

    @Override
    public void write(int b) throws IOException {
        try {
            ((Signature) c).update((byte) b);
        } catch (SignatureException e) {
            throw new IOException(e);
        }
    }
}

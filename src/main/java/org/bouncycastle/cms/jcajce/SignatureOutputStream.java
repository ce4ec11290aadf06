package org.bouncycastle.cms.jcajce;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

/** Stream that feeds what is written into the signature. */
public class SignatureOutputStream extends OutputStream {
    public Object signature;

    @Override
    public void write(int b) throws IOException {
        try {
            ((Signature) signature).update((byte) b);
        } catch (SignatureException e) {
            throw new IOException(e);
        }
    }
}

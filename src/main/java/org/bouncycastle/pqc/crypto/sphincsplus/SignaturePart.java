package org.bouncycastle.pqc.crypto.sphincsplus;

/** One part of a SPHINCS+ signature: its value and authentication path. */
public class SignaturePart {
    public final byte[] value;
    public final byte[][] authPath;

    public SignaturePart(byte[] value, byte[][] authPath) {
        this.value = value;
        this.authPath = authPath;
    }
}

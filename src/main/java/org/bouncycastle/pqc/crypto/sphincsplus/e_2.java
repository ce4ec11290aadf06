package org.bouncycastle.pqc.crypto.sphincsplus;

/** One part of a SPHINCS+ signature: its value and authentication path. */
public class e_2 {
    public final byte[] value;
    public final byte[][] authPath;

    public e_2(byte[] value, byte[][] authPath) {
        this.value = value;
        this.authPath = authPath;
    }
}

package org.bouncycastle.jcajce.provider.asymmetric.x509;

/** Certificate factory a PEM-section p_2 (kind 20) belongs to. */
public class b_2 {
}

package org.bouncycastle.jcajce.provider.asymmetric.x509;

/** Certificate factory a PEM-section MultiRoleObject (kind 20) belongs to. */
public class b_2 {
}

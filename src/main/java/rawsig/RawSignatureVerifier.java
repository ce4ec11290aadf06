/*
 * Adds a second path to the streamed check of SignatureVerifier: verify(digest, expected) gives an
 * already-computed digest to a separate Signature, rawSignature, whose state never mixes with the
 * streamed one.
 */
package rawsig;

import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.RawContentVerifier;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

import sigverify.SignatureVerifier;

/** A SignatureVerifier that can also check a signature over a digest computed elsewhere. */
public class RawSignatureVerifier extends SignatureVerifier implements RawContentVerifier {
    private final Signature rawSignature;

    public RawSignatureVerifier(JcaContentVerifierProviderBuilder builder, AlgorithmIdentifier algorithm, Signature signature, Signature rawSignature) {
        super(builder, algorithm, signature);
        this.rawSignature = rawSignature;
    }

    @Override
    public boolean verify(byte[] digest, byte[] expected) {
        try {
            // rawSignature sees only these bytes, never the streamed content; its
            // SignatureException leaves as RuntimeOperatorException.
            rawSignature.update(digest);
            return rawSignature.verify(expected);
        } catch (SignatureException e) {
            throw new RuntimeOperatorException("exception obtaining raw signature: " + e.getMessage(), e);
        }
    }
}

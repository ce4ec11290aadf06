/*
 * Checks a signature over streamed content: bytes written to getOutputStream update the given JCA
 * Signature, which has to be initialised for verification already, and verify compares the result
 * with the expected signature bytes. The algorithm identifier is only stored and handed back.
 */
package sigverify;

import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jcajce.io.OutputStreamFactory;
import org.bouncycastle.operator.ContentVerifier;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

/** Verifier over an initialised JCA signature: data written to the stream is checked by verify. */
public class SignatureVerifier implements ContentVerifier {
    private final AlgorithmIdentifier algorithm;
    protected final Signature signature;
    private final OutputStream stream;

    public SignatureVerifier(JcaContentVerifierProviderBuilder builder, AlgorithmIdentifier algorithm, Signature signature) {
        this.algorithm = algorithm;
        this.signature = signature;
        this.stream = OutputStreamFactory.createStream(signature);
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return algorithm;
    }

    @Override
    public OutputStream getOutputStream() {
        return stream;
    }

    @Override
    public boolean verify(byte[] expected) {
        try {
            // Signature.verify resets the signature to its state after initVerify, so later writes
            // start a new message; a SignatureException leaves as the unchecked
            // RuntimeOperatorException.
            return signature.verify(expected);
        } catch (SignatureException e) {
            throw new RuntimeOperatorException("exception obtaining signature: " + e.getMessage(), e);
        }
    }
}

package app.verification;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Checks the scanner's device certificate (mc: Base64 of its DER form, as DeviceClient
 * getDevicePubKey gives it): it must be an X.509 certificate that is valid now.
 */
public final class ServerVerifier {
    public final Context context;

    public ServerVerifier(Context context) {
        this.context = context;
    }

    public boolean verify(String mc) {
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(mc, Base64.NO_WRAP)));
            certificate.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

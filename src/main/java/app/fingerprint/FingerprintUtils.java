package app.fingerprint;

/** The shared state holder fingerprint.FingerprintUtils, under this package's name. */
public class FingerprintUtils extends fingerprint.FingerprintUtils
{
}

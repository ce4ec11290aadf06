package x2;

/** The shared state holder fingerprint.FingerprintUtils, under this package's name. */
public class FingerprintUtils extends fingerprint.FingerprintUtils
{
}

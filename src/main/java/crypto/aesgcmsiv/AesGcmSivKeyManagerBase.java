package crypto.aesgcmsiv;

/**
 * Base of the AES-GCM-SIV key manager.
 */
public abstract class AesGcmSivKeyManagerBase
{
}

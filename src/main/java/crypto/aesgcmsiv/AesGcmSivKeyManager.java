/*
 * Declares an empty final subclass of AesGcmSivKeyManagerBase that adds no members.
 */
package crypto.aesgcmsiv;

public final class AesGcmSivKeyManager extends AesGcmSivKeyManagerBase
{
}

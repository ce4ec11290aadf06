package crypto.aesgcmsiv;

/**
 * Makes new keys of a manager's type from key formats of the given class; the mode selects the
 * key type.
 */
public final class KeyFactory
{
    public KeyFactory(AesGcmSivKeyTypeManager manager, Class keyFormatClass, int mode) {
    }
}

package crypto.aesgcmsiv;

/**
 * Makes the primitive of the given class from a key; the mode selects the key type.
 */
public final class PrimitiveFactory
{
    public PrimitiveFactory(Class primitiveClass, int mode) {
    }
}

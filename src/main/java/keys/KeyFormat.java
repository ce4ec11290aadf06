package keys;

import com.google.crypto.tink.proto.AesGcmSivKeyFormat;

/**
 * A key format with its output prefix type.
 */
public final class KeyFormat
{
    public KeyFormat(AesGcmSivKeyFormat keyFormat, int outputPrefixType) {
    }
}

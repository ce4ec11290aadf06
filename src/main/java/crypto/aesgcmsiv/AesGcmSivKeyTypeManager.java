package crypto.aesgcmsiv;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.security.GeneralSecurityException;

import keymanager.KeyTypeManager;
import keys.KeyFormat;
import primitive.Aead;
import proto.AesGcmSivKey;
import proto.AesGcmSivKeyFormat;
import proto.KeyMaterialType;
import validation.Validators;

/**
 * Binds the AesGcmSivKey proto to the Aead primitive and checks stored keys before use.
 */
public final class AesGcmSivKeyTypeManager extends KeyTypeManager
{
    public AesGcmSivKeyTypeManager() {
        super(AesGcmSivKey.class, new PrimitiveFactory(Aead.class, 4));
    }

    /**
     * Builds a key format whose key size is n bytes; n2 is passed unchanged to the KeyFormat
     * constructor.
     */
    public static KeyFormat createKey(final int n, final int n2) {
        final com.google.crypto.tink.shaded.protobuf.j0_2 builder = AesGcmSivKeyFormat.newBuilder();
        builder.f();
        AesGcmSivKeyFormat.setKeySize((AesGcmSivKeyFormat) builder.b, n);
        return new KeyFormat(
                (AesGcmSivKeyFormat) builder.b(),
                n2
        );
    }

    @Override
    public final String getKeyType() {
        // This key type string has to match exactly the type recorded in stored keys, or those
        // keys will not resolve to this manager.
        return "type.googleapis.com/google.crypto.tink.AesGcmSivKey";
    }

    @Override
    public final KeyFactory keyFactory() {
        return new KeyFactory(this, AesGcmSivKeyFormat.class, 4);
    }

    @Override
    public final KeyMaterialType keyMaterialType() {
        return KeyMaterialType.SYMMETRIC;
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.b_2 parseKey(final ByteString byteString) throws InvalidProtocolBufferException {
        return AesGcmSivKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final void validateKey(final com.google.crypto.tink.shaded.protobuf.b_2 message) throws GeneralSecurityException {
        final AesGcmSivKey key = (AesGcmSivKey) message;
        Validators.validateVersion(key.getVersion());
        Validators.validateKeySize(key.getKeyValue().size());
    }
}

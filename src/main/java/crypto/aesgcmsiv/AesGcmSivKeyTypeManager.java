/*
 * Describes Tink's AES-GCM-SIV key type to the KeyTypeManager base: its type URL, its symmetric
 * key material, how a serialized AesGcmSivKey is parsed and what makes a key valid. Keys come from
 * the KeyFactory that keyFactory() returns, and Aead primitives come from the PrimitiveFactory
 * given to the constructor.
 */
package crypto.aesgcmsiv;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.proto.AesGcmSivKey;
import com.google.crypto.tink.proto.AesGcmSivKeyFormat;
import com.google.crypto.tink.proto.KeyData.KeyMaterialType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.subtle.Validators;

import java.security.GeneralSecurityException;

import keymanager.KeyTypeManager;
import keys.KeyFormat;

public final class AesGcmSivKeyTypeManager extends KeyTypeManager
{
    public AesGcmSivKeyTypeManager() {
        super(AesGcmSivKey.class, new PrimitiveFactory(Aead.class, 4));
    }

    /**
     * Builds a key format whose key size is keySize bytes; outputPrefixType is passed unchanged to
     * the KeyFormat constructor.
     */
    public static KeyFormat createKeyFormat(final int keySize, final int outputPrefixType) {
        return new KeyFormat(
                AesGcmSivKeyFormat.newBuilder().setKeySize(keySize).build(),
                outputPrefixType
        );
    }

    @Override
    public final String getKeyType() {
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
    public final MessageLite parseKey(final ByteString byteString) throws InvalidProtocolBufferException {
        // Parses without extensions, and malformed bytes throw InvalidProtocolBufferException.
        return AesGcmSivKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final void validateKey(final MessageLite message) throws GeneralSecurityException {
        final AesGcmSivKey key = (AesGcmSivKey) message;
        // validateVersion rejects a key whose version is above 0, and validateAesKeySize rejects a
        // key length that Tink does not accept for AES, each with a GeneralSecurityException.
        Validators.validateVersion(key.getVersion(), 0);
        Validators.validateAesKeySize(key.getKeyValue().size());
    }
}

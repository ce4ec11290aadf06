package keymanager;

import com.google.crypto.tink.proto.KeyData.KeyMaterialType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.security.GeneralSecurityException;

import crypto.aesgcmsiv.KeyFactory;
import crypto.aesgcmsiv.PrimitiveFactory;

/**
 * Manages one Tink key type: its type URL, key material type, parsing and checks of stored keys,
 * and the factory for new keys.
 */
public abstract class KeyTypeManager
{
    public KeyTypeManager(Class keyClass, PrimitiveFactory primitiveFactory) {
    }

    public abstract String getKeyType();

    public abstract KeyFactory keyFactory();

    public abstract KeyMaterialType keyMaterialType();

    public abstract MessageLite parseKey(ByteString byteString) throws InvalidProtocolBufferException;

    public abstract void validateKey(MessageLite message) throws GeneralSecurityException;
}

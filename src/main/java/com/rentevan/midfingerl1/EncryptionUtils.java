/*
 * Encrypts a byte array with AES in GCM mode and returns the IV and the ciphertext joined in one
 * array, so the receiver can split the IV off the front.
 */
package com.rentevan.midfingerl1;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {
    private final String cipherGCMTransformation = "AES/GCM/NoPadding";

    private final String characterEncoding = "UTF-8";

    private final String aesEncryptionAlgorithm = "AES";

    /**
     * The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException. doFinal appends the
     * GCM tag, which is 16 bytes by default, so a 12-byte IV and 100-byte plaintext yield 12 + 100
     * + 16 = 128 bytes. The output starts with the IV.
     */
    public byte[] encrypt(byte[] plainTextBytes, byte[] skeyBytes, byte[] ivBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(skeyBytes, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
        byte[] cipherText = cipher.doFinal(plainTextBytes);
        byte[] res = new byte[ivBytes.length + cipherText.length];
        System.arraycopy(ivBytes, 0, res, 0, ivBytes.length);
        System.arraycopy(cipherText, 0, res, ivBytes.length, cipherText.length);
        return res;
    }
}

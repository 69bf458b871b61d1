package com.ixrino.basemediaapp.common.encryption;

import android.util.Base64;

import com.ixrino.basemediaapp.common.utility.DebugHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of stored preference values, kept as Base64 text. The key is the first 8 bytes
 * of the SHA-256 of the pass phrase.
 */
public class DesEncrypter {
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private final SecretKeySpec key;

    public DesEncrypter(String passPhrase) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(hash, 8), "DES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing value ("") gives "". A value that does not decrypt is logged with its preference
     * key and read as "".
     */
    public String decrypt(String prefKey, String encryptedValue) {
        if (encryptedValue.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(encryptedValue, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            DebugHelper.printException("Cannot decrypt preference " + prefKey, e);
            return "";
        }
    }
}

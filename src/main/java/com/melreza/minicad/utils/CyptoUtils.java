package com.melreza.minicad.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short strings (the stored login password). The caller's key string and
 * a random salt give a 128-bit AES key by PBKDF2; AES-GCM with a random IV encrypts. The result is
 * Base64 of salt, IV and cipher text, so equal texts differ when stored. encode and decode with
 * the same key give back the original text.
 */
public class CyptoUtils {

    private static final String ALGORITHM = "AES/GCM/NoPadding";
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static SecretKeySpec keyOf(String key, byte[] salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 10000, 128);
        byte[] bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(bytes, "AES");
    }

    /**
     * Encrypts data with key. Null or empty data gives "".
     */
    public static String encode(String key, String data) {
        if (data == null || data.isEmpty()) return "";
        try {
            byte[] salt = new byte[SALT_LENGTH];
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(salt);
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key, salt), new GCMParameterSpec(128, iv));
            byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
            byte[] all = new byte[SALT_LENGTH + IV_LENGTH + bytes.length];
            System.arraycopy(salt, 0, all, 0, SALT_LENGTH);
            System.arraycopy(iv, 0, all, SALT_LENGTH, IV_LENGTH);
            System.arraycopy(bytes, 0, all, SALT_LENGTH + IV_LENGTH, bytes.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decrypts what encode produced with the same key. Null, empty or unreadable data gives "".
     */
    public static String decode(String key, String data) {
        if (data == null || data.isEmpty()) return "";
        try {
            byte[] all = Base64.decode(data, Base64.NO_WRAP);
            byte[] salt = Arrays.copyOfRange(all, 0, SALT_LENGTH);
            byte[] iv = Arrays.copyOfRange(all, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key, salt), new GCMParameterSpec(128, iv));
            byte[] bytes = cipher.doFinal(all, SALT_LENGTH + IV_LENGTH, all.length - SALT_LENGTH - IV_LENGTH);
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

package com.melreza.minicad.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short strings (the stored login password). The caller's key string is
 * turned into a 128-bit AES key by MD5; the cipher text is Base64. encode and decode with the same
 * key give back the original text.
 */
public class CyptoUtils {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * Encrypts data with key. Null or empty data gives "".
     */
    public static String encode(String key, String data) {
        if (data == null || data.isEmpty()) return "";
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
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
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            byte[] bytes = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

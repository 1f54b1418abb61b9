/*
 * Provides string ciphers that all use one key built from AES256Cipher.crownKey(). The CBC pair
 * also takes AES256Cipher.ivBytes, while the ECB pair uses no IV. Plain text is encoded to UTF-8
 * before encryption and decoded from UTF-8 after decryption. sha256 returns the digest as
 * lower-case hex.
 */
package com.dalsavik.membership.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The field cipher shared with the server: AES-256 with the key and zero IV of {@link AES256Cipher},
 * in URL-safe Base64 without line breaks, as its values travel unescaped in query strings.
 * The ECB pair is the bank-account check's cipher.
 */
public class AES {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private static SecretKeySpec key() {
        // The key is the UTF-8 bytes of the string, so its byte length sets the AES key size; any
        // length other than 16, 24 or 32 bytes makes Cipher.init throw.
        return new SecretKeySpec(AES256Cipher.crownKey().getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(AES256Cipher.ivBytes));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), FLAGS);
    }

    public static String decrypt(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(AES256Cipher.ivBytes));
        // A wrong key or altered input usually fails the padding check, and the exception goes to
        // the caller.
        return new String(cipher.doFinal(Base64.decode(encoded, FLAGS)), StandardCharsets.UTF_8);
    }

    public static String encryptECB(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key());
        // This uses the standard Base64 alphabet with '+' and '/', so its output is not
        // interchangeable with the URL-safe strings of the CBC pair.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptECB(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key());
        // DEFAULT decoding also accepts input that contains line breaks.
        return new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    public static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // For a byte, %02x formats the unsigned value, so the byte -1 becomes "ff" and the
            // result is always 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

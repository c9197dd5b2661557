package com.norbetix.xmw.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norbetix.xmw.app.AppController;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the remembered password encrypted. The app makes one random AES key the first time it is
 * needed and keeps it in its private preferences; a password is stored as Base64 of a random
 * 12-byte IV followed by its AES-GCM cipher text.
 */
public class Crypto {

    private static final String KEY_PREFS = "XmwCryptoKey";
    private static final String KEY_NAME = "password_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * Returns the app's key, making and storing a new one when there is none yet. Returns null if
     * the key can't be had; encrypt and decrypt then fail and the callers fall back.
     */
    public static synchronized Key checkSecretKeyExists() {
        try {
            SharedPreferences prefs = AppController.getContext()
                    .getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_NAME, null);
            if (stored != null) {
                return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            }
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, new SecureRandom());
            Key key = generator.generateKey();
            prefs.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String plainText, Key key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + cipherText.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encryptedText, Key key) throws Exception {
        byte[] in = Base64.decode(encryptedText, Base64.NO_WRAP);
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}

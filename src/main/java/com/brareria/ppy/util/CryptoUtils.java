package com.brareria.ppy.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC (PKCS5 padding) for the request signature header.
 */
public class CryptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Encrypts text with a 16-byte key and iv and returns the cipher text as Base64 without line
     * breaks. Returns "" if the cipher fails, so the value can always go into a header.
     */
    public static String encrypt(String text, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and iv are UTF-8 bytes. A 16-byte key gives AES-128. An iv of other than 16
            // bytes throws, and the method returns "". Null arguments throw a
            // NullPointerException, which is not caught.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(UTF_8)));
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
            // NO_WRAP because a header value cannot hold line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }
}

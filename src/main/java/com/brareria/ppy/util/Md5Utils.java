/*
 * Turns text into its lowercase hexadecimal MD5 digest.
 */
package com.brareria.ppy.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * The text is encoded as UTF-8, and the 16 digest bytes become 32 hex characters; if hashing
     * or encoding fails, the input is returned unchanged.
     */
    public static String md5(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(password.getBytes("UTF-8"));
            byte[] md5s = md5.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md5s.length; i++) {
                // Bytes below 0x10 give one hex digit and get a leading zero, e.g. 0x0A becomes
                // "0a", keeping two characters per byte.
                if (Integer.toHexString((0xFF & md5s[i])).length() == 1) {
                    sb.append("0").append(Integer.toHexString((0xFF & md5s[i])));
                } else {
                    sb.append(Integer.toHexString((0xFF & md5s[i])));
                }
            }
            password = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return password;
    }
}

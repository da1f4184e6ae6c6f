/*
 * Turns a string into a 32-character lower-case hex MD5 digest.
 */
package com.CytaVio.utils;

import java.security.MessageDigest;

public class SecurityUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask keeps a negative byte such as -1 as "ff", and %02x pads 10 to
                // "0a", so every byte gives two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

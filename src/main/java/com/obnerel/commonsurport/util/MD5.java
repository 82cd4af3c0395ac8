/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; on failure it
 * logs the error and returns an empty string.
 */
package com.obnerel.commonsurport.util;

import com.obnerel.commonsurport.MLog;

import java.security.MessageDigest;

public class MD5 {
    public static String getMd5Str(String str) {
        StringBuilder hex = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
                // "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            MLog.w("MD5", "", e);
        }
        return hex.toString();
    }
}

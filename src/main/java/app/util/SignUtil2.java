/*
 * Hashes text to a hex string for signed requests.
 */
package app.util;

import java.security.MessageDigest;

/**
 * The mac of a signed request: MD5 of the UTF-8 text, as 32 lower-case hex digits.
 */
public class SignUtil2 {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so -1 prints as ff rather than as a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields an empty string rather than an exception.
            return "";
        }
    }
}

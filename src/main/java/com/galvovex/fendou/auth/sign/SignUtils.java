/*
 * Computes an HMAC-SHA256 over UTF-8 data with a UTF-8 key and returns 64 lower-case hex
 * characters.
 */
package com.galvovex.fendou.auth.sign;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs page URLs: HMAC-SHA256 of the data with the key, in lower-case hex.
 */
public class SignUtils {
    public static String sign(String key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            // %02x prints a byte as two unsigned hex digits, so -1 becomes "ff" and 10 becomes
            // "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

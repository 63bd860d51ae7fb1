/*
 * Replaces a value with the lowercase hex SHA-256 digest of its bytes, always 64 characters for
 * non-null input.
 */
package com.callalin.datasdk.feature.logfilter;

import com.callalin.datasdk.util.NPAStringUtil;
import com.callalin.datasdk.util.NXDLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NPAHashingFilter implements INPAFilter {
    @Override
    public String filter(String data) { return sha256(data); }

    // SHA-256 Hashing
    public String sha256(String value) {
        // Null passes through as null, and the manager then keeps the original value.
        if (value == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(value.getBytes());
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            NXDLogger.INSTANCE.e("sha256(), NoSuchAlgorithmException : " + e.getMessage());
            // If SHA-256 is unavailable, the value is returned unhashed instead of failing.
            return value;
        }
    }

    public String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, e.g. 0x0a gives "0a" and 0xff gives
            // "ff", so 32 digest bytes yield 64 characters.
            builder.append(NPAStringUtil.formatWithUSLocale("%02x", b));
        }
        return builder.toString();
    }
}

/*
 * Stateless static conversions; each returns a new array or string and leaves its input untouched.
 */
package com.callalin.core.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte helpers of the SDK: hex text, UTF-8 bytes of password char arrays, base64 and in-place
 * replacement of a placeholder in a request body.
 */
public class NXByteUtil {

    public static String bytesToHexString(byte[] src) {
        // Null in gives null out.
        if (src == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(src.length * 2);
        for (byte b : src) {
            // b & 0xFF widens the byte to 0..255, so byte -1 prints as ff.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    public static byte[] HexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }

        // An odd length drops the last digit: "abc" gives the single byte 0xab.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // The high digit shifted left four bits plus the low digit: "7f" gives 7*16+15 = 127.
            bytes[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) + Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return bytes;
    }

    /**
     * UTF-8 bytes of the chars without going through a String, so no copy of a password stays
     * behind in the string pool.
     */
    public static byte[] charArrayToBytes(char[] chars) {
        ByteBuffer byteBuffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        // The encoder's array can be longer than its output, so only the span from position to
        // limit is copied.
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        // This clears only the encoder's copy; the caller still holds the chars and the returned
        // bytes.
        Arrays.fill(byteBuffer.array(), (byte) 0);
        return bytes;
    }

    public static byte[] base64Decode(String src) {
        return Base64.decode(src, Base64.NO_WRAP);
    }

    /**
     * Every occurrence of target in src is replaced with replacement.
     */
    public static byte[] replace(byte[] src, byte[] target, byte[] replacement) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < src.length) {
            // An empty target never matches, and the bound check stops a compare from running past
            // the end; [1,2,3,2,3] with target [2,3] and replacement [9] gives [1,9,9].
            if (target.length > 0 && i + target.length <= src.length
                    && Arrays.equals(Arrays.copyOfRange(src, i, i + target.length), target)) {
                out.write(replacement, 0, replacement.length);
                i += target.length;
            } else {
                out.write(src[i]);
                i++;
            }
        }
        return out.toByteArray();
    }
}

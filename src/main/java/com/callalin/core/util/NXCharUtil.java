/*
 * Char-array helpers for text that is kept out of Strings: JSON-style escape and unescape of
 * control characters, quotes and slashes, UTF-8 byte decoding, and null-tolerant emptiness and
 * equality checks. escape, unescape and toCharArray overwrite the builders or buffers they used
 * with zeros after copying out the result.
 */
package com.callalin.core.util;

import android.text.GetChars;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

@SuppressWarnings("unused")
public class NXCharUtil {

    public static char[] escape(char[] chars) {
        StringBuilder result = new StringBuilder();

        for (char c : chars) {
            switch (c) {
                case '\f':
                    result.append("\\f");
                    break;

                case '\r':
                    result.append("\\r");
                    break;

                case '\n':
                    result.append("\\n");
                    break;

                case '\t':
                    result.append("\\t");
                    break;

                case '\b':
                    result.append("\\b");
                    break;

                // Backslash, slash and double quote get a backslash prefix. Other characters up to
                // 0x1F become a backslash, the letter u and four hex digits, so char 0x01 ends in
                // u0001.
                case '\\': case '/': case '"':
                    result.append('\\').append(c);
                    break;

                default:
                    // 0~31 ASCII Control Code
                    if (c <= 0x1F) {
                        result.append(String.format("\\u%04x", (int)c));
                    }
                    else {
                        result.append(c);
                    }
                    break;
            }
        }

        char[] resultChar = new char[result.length()];
        result.getChars(0, result.length(), resultChar, 0);
        for (int i = 0; i < result.length(); i++) {
            result.setCharAt(i, (char)0);
        }
        return resultChar;
    }

    public static char[] unescape(char[] chars) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // At the last index the next character is taken as a backslash, so a trailing lone
            // backslash matches the backslash case and is kept as one backslash.
            char next = i == chars.length - 1 ? '\\' : chars[i + 1];
            if (c != '\\') {
                result.append(c);
            } else {
                switch (next) {
                    case 'f':
                        result.append('\f');
                        i++;
                        break;

                    case 'r':
                        result.append('\r');
                        i++;
                        break;

                    case 'n':
                        result.append('\n');
                        i++;
                        break;

                    case 't':
                        result.append('\t');
                        i++;
                        break;

                    case 'b':
                        result.append('\b');
                        i++;
                        break;

                    case '\\': case '/': case '"': case '\'':
                        result.append(next);
                        i++;
                        break;

                    case 'u': {
                        // Four hex digits must follow the u; for example, backslash u0041 gives
                        // 'A' and advances i by five. With fewer characters left, only the letter
                        // u is appended and the backslash is dropped. Non-hex digits make
                        // Integer.parseInt throw NumberFormatException, which is not caught here.
                        if (i < chars.length - 5) {
                            String codePoint = "" + chars[i + 2] + chars[i + 3] + chars[i + 4] + chars[i + 5];
                            result.append(Character.toChars(Integer.parseInt(codePoint, 16)));
                            i += 5;
                        } else {
                            // ignore
                            result.append(next);
                            i++;
                        }
                    }
                    break;

                    case 'U': {
                        // The capital U form reads eight hex digits as one code point.
                        // Character.toChars turns values above 0xFFFF into a surrogate pair and
                        // throws IllegalArgumentException for values that are not valid code
                        // points.
                        if (i < chars.length - 9) {
                            String codePoint = "" + chars[i + 2] + chars[i + 3] + chars[i + 4] + chars[i + 5] + chars[i + 6] + chars[i + 7] + chars[i + 8] + chars[i + 9];
                            result.append(Character.toChars(Integer.parseInt(codePoint, 16)));
                            i += 9;
                        } else {
                            // ignore
                            result.append(next);
                            i++;
                        }
                    }
                    break;

                    default:
                        // unknown escape: keeps the backslash and skips the next character
                        result.append(c);
                        i++;
                        break;
                }
            }
        }
        char[] resultChar = new char[result.length()];
        result.getChars(0, result.length(), resultChar, 0);
        for (int i = 0; i < result.length(); i++) {
            result.setCharAt(i, (char)0);
        }
        return resultChar;
    }

    public static char[] getChars(GetChars src) {
        char[] result = new char[src.length()];
        src.getChars(0, src.length(), result, 0);
        return result;
    }

    public static boolean equals(char[] first, char[] second) {
        // Arrays.equals treats two null arrays as equal and a null array against a non-null one as
        // unequal.
        return Arrays.equals(first, second);
    }

    public static boolean isNullOrEmpty(char[] c) {
        return c == null || c.length == 0;
    }

    public static boolean isNotEmpty(char[] c) {
        return !NXCharUtil.isNullOrEmpty(c);
    }

    public static char[] toCharArray(byte[] src) {
        ByteBuffer srcByteBuffer = ByteBuffer.wrap(src);

        Charset set = Charset.forName("UTF-8");
        CharBuffer charBuffer = set.decode(srcByteBuffer);
        // The decoded buffer's backing array can be longer than the text, so only position to
        // limit is copied. Malformed UTF-8 bytes are replaced by the replacement character rather
        // than raising an error.
        char[] result = Arrays.copyOfRange(charBuffer.array(), charBuffer.position(), charBuffer.limit());

        Arrays.fill(charBuffer.array(), (char) 0);
        // ByteBuffer.wrap shares the source array, so this also zeroes the caller's byte array.
        Arrays.fill(srcByteBuffer.array(), (byte) 0);

        return result;
    }
}

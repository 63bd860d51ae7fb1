/*
 * Replaces the second half of a value with asterisks, keeping the first half; null or empty input
 * is returned as it is.
 */
package com.callalin.datasdk.feature.logfilter;

public class NPAMaskingFilter implements INPAFilter {
    @Override
    public String filter(String data) {
        return maskingToStar(data);
    }

    public String maskingToStar(String data) {
        if (data == null || data.isEmpty()) {
            return data;
        }

        StringBuilder masking = new StringBuilder(data);
        int len = masking.length();
        // Masking starts at len / 2 rounded down, so "abcdef" becomes "abc***" and "abcde" becomes
        // "ab***", with the extra character masked.
        for (int i = len / 2; i < len; i++) {
            masking.setCharAt(i, '*');
        }
        return masking.toString();
    }
}

/*
 * Makes ULIDs from one shared generator: the time goes into the first ten characters, and ten
 * random bytes fill the other sixteen.
 */
package com.callalin.datasdk.util;

import java.security.SecureRandom;

/**
 * ULID: 48 bits of epoch milliseconds and 80 random bits in Crockford base32, 26 characters, so
 * ids sort by creation time.
 */
public class NPAUlidGenerator {
    private static final char[] ENCODING = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    private final SecureRandom random = new SecureRandom();

    public static NPAUlidGenerator getInstance() {
        return NPAUlidGenerator.Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final NPAUlidGenerator INSTANCE = new NPAUlidGenerator();
    }

    public String randomULID() {
        long timestamp = System.currentTimeMillis();
        char[] ulid = new char[26];
        // Fills positions 9 down to 0 five bits at a time; e.g. a timestamp of 37 puts '5' at 9,
        // '1' at 8 and '0' in the rest.
        for (int i = 9; i >= 0; i--) {
            ulid[i] = ENCODING[(int) (timestamp & 0x1F)];
            timestamp >>>= 5;
        }
        byte[] entropy = new byte[10];
        random.nextBytes(entropy);
        long high = 0;
        long low = 0;
        // Each 40-bit half takes five bytes, and eight 5-bit characters use all 40 bits: high
        // fills positions 10-17 and low fills 18-25.
        for (int i = 0; i < 5; i++) {
            high = (high << 8) | (entropy[i] & 0xFF);
            low = (low << 8) | (entropy[i + 5] & 0xFF);
        }
        for (int i = 0; i < 8; i++) {
            ulid[17 - i] = ENCODING[(int) (high & 0x1F)];
            high >>>= 5;
            ulid[25 - i] = ENCODING[(int) (low & 0x1F)];
            low >>>= 5;
        }
        return new String(ulid);
    }
}

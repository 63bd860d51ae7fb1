/*
 * Checks two byte helpers behind the Kotlin requests: hex text is read pair by pair, and a small
 * JSON body sealed with the COMMON crypto type opens back to the same bytes.
 */
package com.callalin.core_ktx.core.extensions;

import com.callalin.core.util.CipherUtil;
import com.callalin.core_ktx.core.networking.NXPCryptoType;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;

/** Hex text to bytes, as the COMMON key of the Kotlin requests is read. */
public class NXPStringsHexTest {

    @Test
    public void anOddLengthStopsAtTheLastWholePairAndTheCommonKeyRoundTrips() {
        // "ab0cd" splits into "ab" and "0c". The lone trailing "d" has no partner, so the result
        // is the two bytes 0xab and 0x0c, not an error.
        assertArrayEquals(new byte[] {(byte) 0xab, 0x0c}, NXPStringsKt.hexStringToBytes("ab0cd"));

        byte[] plain = "{\"mnc\":0,\"mcc\":0}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = CipherUtil.Companion.encrypt(plain, NXPCryptoType.COMMON, 0L);
        assertArrayEquals(plain, CipherUtil.Companion.decrypt(sealed, NXPCryptoType.COMMON, 0L));
    }
}

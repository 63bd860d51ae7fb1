/*
 * decrypt declares Exception, so callers must catch a failure or pass it on.
 */
package com.callalin.core.util.NXCrypto.interfaces;

/**
 * One decryption of NXCrypto, chosen by the crypto type.
 */
public interface NXToyDecrypt {

    byte[] decrypt(byte[] encryptingData) throws Exception;
}

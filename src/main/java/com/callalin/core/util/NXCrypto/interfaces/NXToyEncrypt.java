/*
 * encrypt declares Exception, so callers must catch a failure or pass it on.
 */
package com.callalin.core.util.NXCrypto.interfaces;

/**
 * One encryption of NXCrypto, chosen by the crypto type.
 */
public interface NXToyEncrypt {

    byte[] encrypt(byte[] encryptingData) throws Exception;
}

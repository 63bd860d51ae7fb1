/*
 * Constants carry no key or number of their own; the chosen constant alone tells NXCrypto what to
 * apply.
 */
package com.callalin.core.requestpostman.constants;

/**
 * How a bolt body is encrypted and its answer decrypted (see NXCrypto): not at all, with the key
 * made from the user's npsn, with the common key, or with the sign-up key.
 */
public enum NXToyCryptoType {
    NONE,
    NPSN,
    COMMON,
    NXCOMSIGNUP
}

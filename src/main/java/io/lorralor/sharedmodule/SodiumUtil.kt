/*
 * Holds a replaceable suspend encryptor. encryptCode forwards its three arrays to the one most
 * recently installed through setCodeEncryptor.
 */
package io.lorralor.sharedmodule

object SodiumUtil {
    private var encryptor: suspend (UByteArray, UByteArray, UByteArray) -> String = { _, _, _ -> "" }

    suspend fun encryptCode(secretKey: UByteArray, salt: UByteArray, nonce: UByteArray): String {
        return encryptor(secretKey, salt, nonce)
    }

    fun setCodeEncryptor(newEncryptor: suspend (UByteArray, UByteArray, UByteArray) -> String) {
        this.encryptor = newEncryptor
    }
}

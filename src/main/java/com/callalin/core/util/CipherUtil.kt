/*
 * Encrypts and decrypts byte payloads with AES in ECB mode with PKCS5 padding, picking the key
 * from an NXPCryptoType. The typed encrypt and decrypt entry points choose a key source (a
 * hex-decoded shared key, a string key, or a key built from npsn), and the key-and-mode helpers
 * all lead into cipherWithAES128. Every failure path returns null instead of throwing, so callers
 * must treat null as failure.
 */
package com.callalin.core.util

import com.callalin.core_ktx.core.extensions.hexStringToBytes
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class CipherUtil {
    enum class CipherMode(val value: Int) {
        ENCRYPT(Cipher.ENCRYPT_MODE),
        DECRYPT(Cipher.DECRYPT_MODE),
    }

    companion object {
        private const val AES_KEY_SIZE_16 = 16

        private const val COMMON_AES_KEY = "YOUR_COMMON_AES_KEY_HEX"

        private const val NXCOM_SIGNUP_AES_KEY = "YOUR_NXCOM_SIGNUP_AES_KEY"

        private const val ALGORITHM_AES = "AES"
        private const val TRANSFORMATION_AES_ECB = "AES/ECB/PKCS5Padding"

        /**
         * Any key length is accepted: a 5-byte key becomes those 5 bytes plus 11 zero bytes, and a
         * 20-byte key keeps only its first 16. Any exception, such as bad padding on decrypt, is
         * logged and becomes null.
         */
        fun cipherWithAES128(keyBytes: ByteArray, destBytes: ByteArray, mode: CipherMode): ByteArray? {
            try {
                val cipher = Cipher.getInstance(TRANSFORMATION_AES_ECB)

                // Key is zero-padded or truncated to 16 bytes
                val keyCorrectSizeBytes = ByteArray(AES_KEY_SIZE_16)
                System.arraycopy(
                    keyBytes,
                    0,
                    keyCorrectSizeBytes,
                    0,
                    keyBytes.size.coerceAtMost(AES_KEY_SIZE_16),
                )
                cipher.init(mode.value, SecretKeySpec(keyCorrectSizeBytes, ALGORITHM_AES))

                return cipher.doFinal(destBytes)
            } catch (exceptionMessage: Exception) {
                ToyLog.e(
                    DefaultCategory.COMMON,
                    "exception in cipherWithAES128, mode:$mode message:$exceptionMessage",
                )
            }
            return null
        }

        fun encryptWithAES128(keyBytes: ByteArray, destBytes: ByteArray): ByteArray? {
            return cipherWithAES128(keyBytes, destBytes, CipherMode.ENCRYPT)
        }

        fun decryptWithAES128(keyBytes: ByteArray, destBytes: ByteArray): ByteArray? {
            return cipherWithAES128(keyBytes, destBytes, CipherMode.DECRYPT)
        }

        /**
         * The string is turned into its UTF-8 bytes, which Kotlin's toByteArray uses by default,
         * before cipherWithAES128 fits them to 16 bytes.
         */
        fun encryptWithAES128(key: String, destBytes: ByteArray): ByteArray? {
            return encryptWithAES128(key.toByteArray(), destBytes)
        }

        fun decryptWithAES128(key: String, destBytes: ByteArray): ByteArray? {
            return decryptWithAES128(key.toByteArray(), destBytes)
        }

        /**
         * NONE and NXCOMSIGNUP pass the input through unchanged here, while decrypt applies a key
         * for NXCOMSIGNUP; npsn is read only for PRIVATE.
         */
        fun encrypt(target: ByteArray, type: NXPCryptoType, npsn: Long): ByteArray? {
            try {
                return when (type) {
                    NXPCryptoType.NONE,
                    NXPCryptoType.NXCOMSIGNUP,
                    -> target

                    NXPCryptoType.COMMON -> {
                        encryptWithAES128(COMMON_AES_KEY.hexStringToBytes(), target)
                    }

                    NXPCryptoType.PRIVATE -> {
                        // If the per-user key cannot be built, let is skipped and the whole call
                        // returns null.
                        makeNPSNAES128Key(npsn)?.let {
                            encryptWithAES128(it, target)
                        }
                    }
                }
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is : ${e.message}")
            }
            return null
        }

        fun decrypt(target: ByteArray, type: NXPCryptoType, npsn: Long): ByteArray? {
            try {
                return when (type) {
                    NXPCryptoType.NONE -> target
                    NXPCryptoType.NXCOMSIGNUP -> {
                        decryptWithAES128(NXCOM_SIGNUP_AES_KEY, target)
                    }

                    NXPCryptoType.COMMON -> {
                        decryptWithAES128(COMMON_AES_KEY.hexStringToBytes(), target)
                    }

                    NXPCryptoType.PRIVATE -> {
                        makeNPSNAES128Key(npsn)?.let {
                            decryptWithAES128(it, target)
                        }
                    }
                }
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is : ${e.message}")
            }

            return null
        }

        // Per-user key: digits of the zero-padded npsn encrypted with an overlapping slice of themselves
        private fun makeNPSNAES128Key(npsn: Long): ByteArray? {
            // For npsn 42 this gives nineteen characters, 17 zeros then "42"; key1 drops four
            // leading characters (15 left) and key2 drops three (16 left).
            val szNumKey = String.format(Locale.ENGLISH, "%019d", npsn)

            val key1 = szNumKey.substring(4)
            try {
                val key2 = String.format(Locale.ENGLISH, "%019d", npsn).substring(3)
                // The 15-byte plaintext pads to one 16-byte block, so the result is exactly an
                // AES-128 key's length.
                val encrypt = encryptWithAES128(key2, key1.toByteArray())
                return encrypt
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}

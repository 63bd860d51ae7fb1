/*
 * Base for Bolt response types: each is an NXPError that also turns a raw response body into a
 * JSON string according to its crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.util.CipherUtil
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable

import kotlin.text.Charsets

import okhttp3.internal.toLongOrDefault

abstract class NXPBoltResponseBase: NXPError(), NXPDecryptable {
    fun decrypt(bytes: ByteArray, guid: String): String {
        return when (cryptoType) {
            NXPCryptoType.NONE -> {
                String(bytes, Charsets.UTF_8).orEmptyJsonString()
            }

            else -> {
                runCatching {
                    // The guid is passed as a numeric key, so "12345" becomes 12345L and an empty
                    // or non-numeric guid becomes 0L.
                    CipherUtil.decrypt(bytes, cryptoType, guid.toLongOrDefault(0L))?.let { String(it, Charsets.UTF_8) }.orEmptyJsonString()
                }.getOrElse {
                    // A decryption exception is logged and becomes "{}", which handleResponse
                    // parses on 2xx and otherwise skips in favour of the HTTP status.
                    ToyLog.e(category = DefaultCategory.NONE, "[NXPBoltRequest] decryptFailure. exception:${it.message}")
                    "{}"
                }
            }
        }
    }
}

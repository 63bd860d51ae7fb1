/*
 * Lets every response serialize itself to JSON, compact by default or pretty-printed on request,
 * and report through reflection whether its concrete class also implements NXPDecryptable and so
 * needs decrypting.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlin.reflect.full.isSubclassOf

/**
 * Request 에 대응되는 결과를 정의한 Response Interface
 *
 */
interface NXPResponse {
    fun toJsonString(): String = toJsonString(false)

    fun toJsonString(isPretty: Boolean): String {
        val resultJson = if (isPretty) {
            NXPJsonUtil.toPrettyPrintingJsonString(this)
        } else {
            NXPJsonUtil.toDefaultJsonString(this)
        }
        return resultJson
    }

    val isNeedDecryption: Boolean
        get() = this::class.isSubclassOf(NXPDecryptable::class)
}

/*
 * Recursively copies a value for logging with personal data masked: data classes, Bundles and
 * Lists are turned into Maps or lists and walked again, and Map values under sensitive keys are
 * hidden. A shared mutex makes every periodically scheduled action run one at a time.
 */
package com.callalin.core_ktx.core.log.logger

import android.os.Bundle
import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.maskedEmail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.time.Duration
import org.json.JSONObject

internal fun maskPersonalDataInObject(sourceObjects: Any?): Any? {
    // 종료(primitive, 문자열, null, etc...)에 도달하면 종료, 문자열 같이 별도로 마스킹 처리할 경우 마스킹처리
    if (sourceObjects == null) return null
    val classForCheck = sourceObjects.javaClass
    if (classForCheck.isPrimitive || sourceObjects.isBasicType()) return sourceObjects
    if (sourceObjects is String) return sourceObjects.let { if (it.containsEmail()) it.maskedEmail else it }

    return sourceObjects.let { obj ->
        when {
            // The members' call results become a map keyed by member name, which the recursive
            // call then masks through the Map branch.
            obj::class.isData -> {
                obj.members.let { nameAndMembers ->
                    maskPersonalDataInObject(nameAndMembers.keys.associateWith { nameAndMembers[it]?.call(obj) })
                }
            }
            // Null Bundle values are replaced with "null" before recursing.
            obj is Bundle -> maskPersonalDataInObject(obj.keySet().associateWith { obj.get(it) ?: "null" })
            obj is List<*> -> obj.map { maskPersonalDataInObject(it) }
            obj is Map<*, *> -> {
                // Keys are compared ignoring case, so "PASSWORD" matches "password" and its value
                // becomes "hidden". Null keys are dropped, and null values become "null".
                val safeKey = arrayOf(
                    "pw",
                    "password",
                    "pass_word",
                    "passwd",
                    "token",
                    "thirdPartyToken",
                    "accessToken",
                    "key_accessToken",
                    "nptoken",
                    "access_Token",
                    "PhoneNumber",
                    "Phone_Number"
                )

                // 민감한 키의 값은 가리고, 나머지 값은 다시 마스킹 처리
                obj.keys.filterNotNull().associateWith { key ->
                    if (key is String && safeKey.any { safeToken ->
                            key.equals(safeToken, true)
                        }) "hidden" else maskPersonalDataInObject(obj[key]) ?: "null"
                }
            }
            else -> obj.toString()
        }
    }
}

/**
 * HashMap to Json String
 */
internal fun <K, V> HashMap<K, V>.toJsonString(): String {
    return JSONObject(this as Map<*, *>).toString()
}

inline fun <reified T : Any> T.asMap(): Map<String, Any?> = this.let { obj ->
    obj.members.let { nameAndMembers ->
        nameAndMembers.keys.associateWith { nameAndMembers[it]?.call(obj) }
    }
}

/**
 * This mutex is shared by every call to scheduleCoroutineAtFixedRate, so actions from all
 * schedules run one at a time.
 */
val mutex = Mutex()

fun scheduleCoroutineAtFixedRate(
    scope: CoroutineScope,
    period: Duration,
    initialDelay: Duration = Duration.ZERO,
    action: RunnableCoroutine
) {
    scope.launch {
        delay(initialDelay)
        // A do-while loop runs the body once before checking, so a zero period runs the action
        // only once.
        do {
            // Each tick launches its own child, so the period counts from one launch to the next
            // rather than from completion. Slow runs wait in line on the mutex.
            launch {
                mutex.withLock {
                    action.run()
                }
            }
            delay(period)
        } while (period != Duration.ZERO)
    }
}

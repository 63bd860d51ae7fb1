/*
 * Small helpers that turn failures into fallback values or decode JSON text.
 */
package io.lorralor.sharedmodule.manager

/**
 * Runs the block and gives its result, or the default when the block throws.
 */
inline fun <T> catchOrDefault(default: T, block: () -> T): T =
    try {
        block()
    } catch (e: Throwable) {
        default
    }

/**
 * Null here cannot tell a failed block from one that returned null.
 */
inline fun <T> catchOrDefault(block: () -> T): T? = catchOrDefault(null, block)

/**
 * Decodes this JSON text into the given class with the shared JSON settings.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Any> String.toDataClass(klass: kotlin.reflect.KClass<T>): T =
    KmmNetworkManager.json.decodeFromString(kotlinx.serialization.serializer(klass.java) as kotlinx.serialization.KSerializer<T>, this)

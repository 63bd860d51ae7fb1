/*
 * Null-tolerant helpers in which a null collection counts as empty, and getOrEmptySet also copies
 * into a Set, which drops duplicates.
 */
package com.callalin.core_ktx.core.utils

object NXPCollectionsUtil {
    fun <T : Collection<Any?>?> isNullOrEmpty(collection: T): Boolean {
        return (collection == null) || collection.isEmpty()
    }

    fun <T> getOrEmptyList(list: List<T>?): List<T> {
        return list ?: emptyList()
    }

    fun <T> getOrEmptySet(collection: Collection<T>?): Set<T> {
        return collection?.toSet() ?: emptySet()
    }
}

/*
 * Returns the pair already assigned to boardId if there is one. Otherwise it claims the first pair
 * with an empty key for that board, in place, or returns a random pair; an empty list throws.
 */
@file:JvmName("NUICommunityHomeType6ThreadAdapterKt")

package com.callalin.platform.ui.community

internal fun MutableList<Pair<String, String>>.firstOrRandomExceptUsed(boardId: String): Pair<String, String> {
    find { it.first == boardId }?.let { return it }
    val freeIndex = indexOfFirst { it.first.isEmpty() }
    return if (freeIndex != -1) {
        val (_, color) = this[freeIndex]
        val newPair = boardId to color
        this[freeIndex] = newPair
        newPair
    } else {
        random()
    }
}

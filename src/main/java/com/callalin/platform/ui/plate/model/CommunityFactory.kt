/*
 * Builds NUIRecipe.Community from a title, code and meta map, reducing the meta to a single link
 * id entry.
 */
package com.callalin.platform.ui.plate.model

internal object CommunityFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String,
    ): NUIRecipe.Community {
        val id = meta["link_id"]?.toString() ?: ""
        val linkType = meta["link_type"]
        // HOME, an unknown or a missing link_type all give an empty map, so link_id is dropped.
        val dataMap = when (linkType) {
            "BOARD_ID" -> mapOf("boardId" to id)
            "THREAD_ID" -> mapOf("threadId" to id)
            "HOME" -> emptyMap()
            else -> emptyMap()
        }
        return NUIRecipe.Community(
            title = title,
            meta = dataMap,
            code = code
        )
    }
}

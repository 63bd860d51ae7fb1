/*
 * Serializable entry pairing a key with related strings; missing fields decode to empty values.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _AutocompleteOptionsContent(
    val key: String = "",
    val related: List<String> = emptyList()
)

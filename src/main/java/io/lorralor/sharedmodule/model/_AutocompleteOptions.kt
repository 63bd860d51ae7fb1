/*
 * Serializable holder of option entries and an allowOther flag; missing fields decode to an empty
 * list and false.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _AutocompleteOptions(
    val options: List<_AutocompleteOptionsContent> = emptyList(),
    val allowOther: Boolean = false
)

/*
 * Mutable serializable fields, all null by default, so missing JSON keys still decode.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class SectionLayout(
    var question: String? = null,
    var item: String? = null,
    var grids: List<String>? = null
)

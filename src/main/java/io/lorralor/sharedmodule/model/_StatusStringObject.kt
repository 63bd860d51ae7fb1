/*
 * Serializable holder of status, required and completed strings; absent fields decode as empty
 * strings.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _StatusStringObject(
    val status: String? = "",
    val required: String? = "",
    val completed: String? = ""
)

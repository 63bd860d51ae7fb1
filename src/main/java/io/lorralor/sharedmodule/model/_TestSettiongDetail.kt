/*
 * Serializable type and url strings for one platform; each is null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TestSettiongDetail(
    val type: String? = null,
    val url: String? = null
)

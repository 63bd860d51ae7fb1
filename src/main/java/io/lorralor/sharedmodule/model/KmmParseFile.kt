/*
 * Serializable holder for one optional file URL, null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmParseFile(
    val url: String? = null
)

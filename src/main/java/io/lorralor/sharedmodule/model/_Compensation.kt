/*
 * Serializable compensation record whose fields all default to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _Compensation(
    val type: String? = null,
    val currency: String? = null,
    val compensation: String? = null
)

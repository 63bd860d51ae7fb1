package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * The "aps" part of a push payload.
 */
@Serializable
data class _APS(
    val alert: String? = null,
    val badge: Int = 0
)

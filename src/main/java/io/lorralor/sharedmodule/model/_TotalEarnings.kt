/*
 * Serializable earnings totals in usd and krw; any field missing from input decodes as zero.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TotalEarnings(
    val usd        : Float = 0F,
    val krw        : Float = 0F
)

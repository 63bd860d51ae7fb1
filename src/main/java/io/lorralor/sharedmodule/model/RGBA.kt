/*
 * Serializable holder of four integer channel values, each accepting any Int.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class RGBA(
    val r: Int,
    val g: Int,
    val b: Int,
    val a: Int,
)

/*
 * Serializable trigger rule whose missing fields decode to defaults: null type, activationTime 0,
 * activationSession 1.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TriggerRule(
    val type              : String? = null,
    val activationTime    : Int = 0,
    val activationSession : Int = 1
)

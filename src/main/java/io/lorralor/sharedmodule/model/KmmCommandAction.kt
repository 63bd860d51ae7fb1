/*
 * Serializable action type plus option, passed unchanged into the jobs a command creates.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommandAction(
    val type: KmmCommandActionType,
    val option: KmmCommandActionOption,
)

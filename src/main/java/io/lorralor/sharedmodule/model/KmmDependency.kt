/*
 * Serializable record of an optional answerFrom and two flags; missing fields deserialize to these
 * defaults.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmDependency(
    val answerFrom: String? = null,
    val include: Boolean = false,
    val forceInclude: Boolean = false,
)

/*
 * Serializable status record for a project; only progress must be supplied, and every other field
 * falls back to its default when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectStatusObject(
    val accumulatedDuration: Long = 0,
    val colorCode: Int = -1,
    val statusStringObject: _StatusStringObject? = null,
    val unlockedSurvey: List<String>? = null,
    val progress: ProjectProgress
)

/*
 * Holds one progress line tagged by kind, with its completed and required amounts stored as
 * strings.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectProgress(val text: String,
                           val kind: ProjectProgressKind, val completedToday: String,
                           val completedTotal: String, val required: String
)

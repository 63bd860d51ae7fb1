/*
 * Lists the progress kinds, which are serialized under their SerialName strings rather than their
 * constant names.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ProjectProgressKind {
    @SerialName("notStarted") NOT_STARTED,
    @SerialName("nonAppTest") NON_APPTEST,
    @SerialName("daily") DAILY,
    @SerialName("total") TOTAL
}

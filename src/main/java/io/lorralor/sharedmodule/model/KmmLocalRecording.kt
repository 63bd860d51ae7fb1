/*
 * Serializable local recording; missing duration or url decodes as null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmLocalRecording(
    val duration: Int? = null,
    val url: String? = null,
)

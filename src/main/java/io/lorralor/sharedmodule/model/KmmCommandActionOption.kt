/*
 * Serializable timing and recording settings for a command action; forceRecording and screenOption
 * have defaults.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommandActionOption (
    val offset: Long,
    val duration: Long,
    val forceRecording: Boolean = false,
    val screenOption: KmmSurveyScreenOption = KmmSurveyScreenOption()
)

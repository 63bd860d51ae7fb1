/*
 * Kinds of command action; each SerialName sets its JSON string, so RECORDING reads and writes as
 * recordingStart.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class KmmCommandActionType {
    @SerialName("screenCapture")
    SCREEN_CAPTURE,
    @SerialName("survey")
    SURVEY,
    @SerialName("recordingStart")
    RECORDING,
    @SerialName("alwaysOnRecording")
    ALWAYS_ON_RECORDING
}

/*
 * Holds display settings for a survey screen, with a default for every field.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Because of the defaults, any field missing from decoded input takes its default value.
 */
@Serializable
data class KmmSurveyScreenOption(
    val isShowTitleBar: Boolean = false,
    val isFullScreen: Boolean = true,
    val isShowCloseButton: Boolean = true,
    val isCloseInputEnabled: Boolean = true,
    val centerOffsetX: Int = 0,
    val centerOffsetY: Int = 0,
    val localSpaceWidth: Int = 0,
    val localSpaceHeight: Int = 0,
    val backdropColor: RGBA = RGBA(0, 0, 0, 204),
)

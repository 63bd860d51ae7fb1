/*
 * Serializable pair of optional per-platform details, android and ios, null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TestAppSettingOS(
    val android: _TestSettiongDetail? = null,
    val ios: _TestSettiongDetail? = null
)

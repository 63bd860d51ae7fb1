/*
 * Serializable pair of optional per-platform URLs, each defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _InstallationFileURL(
    val ios: String? = null,
    val android: String? = null
)

/*
 * Serializable login body with feature flags, os and locale; alwaysOnRecording defaults to false.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginRequest(
	val recording: Boolean,
	val survey: Boolean,
	val capture: Boolean,
	val alwaysOnRecording: Boolean = false,
	val os: String,
	val locale: String,
)

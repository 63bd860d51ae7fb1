/*
 * Serializable pair of an id and its text, both required strings.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class Feedback(
	val id: String,
	val text: String
)

/*
 * Defines two event kinds, each serialized as its lowercase SerialName string.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AppTestEventType {
	@SerialName("bookmark")
	BOOKMARK,
	@SerialName("question")
	QUESTION
}

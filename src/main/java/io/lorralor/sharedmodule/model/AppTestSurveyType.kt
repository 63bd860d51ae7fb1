/*
 * Defines three survey modes, serialized under the lowercase SerialName strings rather than
 * constant names.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AppTestSurveyType {
	@SerialName("none")
	NONE,
	@SerialName("normal")
	NORMAL,
	@SerialName("prompt")
	PROMPT
}

/*
 * Serializable model of a profiling question, with plain and localized text, choices, its pack and
 * a skip flag.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Defaults make every listed field optional when decoding: absent ones become null, 0 or false.
 */
@Serializable
data class KmmProfilingQuestion(
		val localizedChoices: _LocalizedStringsArray? = null,
		val localizedText: _LocalizedStrings? = null,
		val text: String? = null,
		val profilingQuestionPack: KmmProfilingQuestionPack? = null,
		val sequence: Int = 0,
		val isSkippable: Boolean = false,
		val questionType: String? = null,
		val choices: List<String>? = null) : KmmParseObject()

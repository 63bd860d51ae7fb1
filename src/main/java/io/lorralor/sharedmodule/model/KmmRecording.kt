/*
 * Serializable recording model whose type and survey question may both be absent, defaulting to
 * null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmRecording(val type: String? = null,
                        val surveyQuestion: KmmQuestion? = null): KmmParseObject()

/*
 * Mutable serializable pairing of a question id with answer strings, both defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAnswer(
    var questionId: String? = null,
    var answers: MutableList<String>? = null
)

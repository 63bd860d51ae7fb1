/*
 * Serializable value holding an optional list `possible` and an optional string `correct`.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * The null defaults let kotlinx decode input that lacks either field.
 */
@Serializable
data class KmmSpellCheck constructor(
    val possible: List<String>? = null,
    val correct: String? = null
)

/*
 * Serializable branching rule with an optional next question, answer list and condition, plus a
 * mutable reserved Int defaulting to 10.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBranchLogic(
    val nextQuestion: String? = null,
    val answers: List<String>? = null,
    val condition: Boolean? = null,
    var reserved: Int = 10
)

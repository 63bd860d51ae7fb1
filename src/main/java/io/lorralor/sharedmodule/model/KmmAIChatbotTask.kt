/*
 * Serializable task record: title, project id, start, optional end (defaults null) and finished
 * flag.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAIChatbotTask (
    val title: String,
    val chatProjectId: String,
    val startAt: String,
    val endAt: String? = null,
    val isFinished: Boolean
): KmmParseObject()

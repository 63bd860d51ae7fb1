/*
 * Serializable bookmark record: every field is nullable and takes its null default when absent
 * from the input.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBookmark(
    val bookMarkString: String? = null,
    val surveyQuestion: KmmQuestion? = null,
    val user: KmmUser? = null
): KmmParseObject()

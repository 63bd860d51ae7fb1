/*
 * Serializable record pairing a section id and item list with a condition and two optional
 * strings.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input missing any key still decodes.
 */
@Serializable
data class KmmSectionSequence(
    val sectionId: String? = null,
    val items: List<String>? = null,
    val condition: String? = null,
    val sTrue: String? = null,
    val sFalse: String? = null,
)

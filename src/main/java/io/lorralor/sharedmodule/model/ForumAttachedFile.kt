/*
 * Serializable forum attachment: a path plus an optional integer size list, defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ForumAttachedFile(
	val path: String,
	val size: List<Int>? = null
) {
	/**
	 * A null size is still put in the map under "size", not left out.
	 */
	fun toMap() = mapOf(
		"path" to path,
		"size" to size
	)
}

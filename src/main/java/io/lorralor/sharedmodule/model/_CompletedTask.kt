/*
 * Serializable record of a completed task's type, date and fromUser, with every field defaulted.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CompletedTask(
  val type: String? = null,
  val date: Long = 0,
  val fromUser: String? = null
)

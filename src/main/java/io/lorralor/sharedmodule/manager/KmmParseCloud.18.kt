package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

// Serializable result types for earnings and subscription state.
object KmmParseCloud {

  /**
   * Every field has a default, so a JSON body that omits a key still decodes instead of failing.
   */
  @Serializable
  data class _MSSubscriptionResponse (
    val isSubscription: Int = 0
  )

  /**
   * A missing result decodes as null and a missing errorCode as 0.
   */
  @Serializable
  data class _MSRequestResponse (
    val result: _MSSubscriptionResponse? = null,
    val errorCode: Int = 0
  )

  @Serializable
  data class _EarningObjectDetail(
    val current: Float = 0f,
    val next: Float = 0f,
    val total: Float = 0f,
    val prior: Float = 0f
  )

}

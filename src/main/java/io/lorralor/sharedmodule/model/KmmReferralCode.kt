/*
 * Serializable model holding an optional customer code and an optional user.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so missing keys decode fine.
 */
@Serializable
data class KmmReferralCode(
  val customerCode: String? = null,
  val user: KmmUser? = null,
): KmmParseObject()

package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Upcoming credits by payout method; a method with none reads as null.
 */
@Serializable
data class _UpcomingCredits(
    val bank: _TotalEarnings? = null,
    val paypal: _TotalEarnings? = null,
    val amazon: _TotalEarnings? = null,
    val other: _TotalEarnings? = null
)

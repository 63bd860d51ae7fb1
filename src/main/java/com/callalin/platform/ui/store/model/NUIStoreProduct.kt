/*
 * Immutable store product record; a product built from only an id is marked invalid, with type
 * Unknown, empty text fields, zero price and no subscription data.
 */
package com.callalin.platform.ui.store.model

/**
 * Makes the generated copy() internal, like the constructor.
 */
@ConsistentCopyVisibility
data class NUIStoreProduct internal constructor(
    val id: String,
    val valid: Boolean = false,
    val type: NUIProductType = NUIProductType.Unknown,
    val localizedTitle: String = "",
    val localizedDescription: String = "",
    val localizedPrice: String = "",
    val priceAmountMicros: Long = 0L,
    val priceCurrencyCode: String = "",
    val subscriptionPeriod: NUIStorePeriod? = null,
    val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>? = null,
)

/*
 * Pairs display text with a micros amount and currency code; only this module constructs or copies
 * it.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIStorePrice internal constructor(
    val localizedPrice: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String
)

/*
 * The price comes both as display text and as micros with a currency code, e.g. 1,990,000 micros
 * for 1.99.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

/**
 * A product as the vendor reports it.
 */
interface NUIVendorProduct {
    val id: String
    val valid: Boolean
    val type: NUIProductType
    val localizedTitle: String
    val localizedDescription: String
    val localizedPrice: String
    val priceAmountMicros: Long
    val priceCurrencyCode: String
}

/*
 * Adapts a ONE store ProductDetail to the shared vendor product interface, copying the id, title,
 * price and currency, and deriving the display price and product type.
 */
package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.ProductDetail
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

internal data class NUIOneStoreProduct constructor(val original: ProductDetail) :
    NUIVendorProduct {

    override val id: String = original.productId
    override val valid = true

    override val localizedTitle: String = original.title

    override val localizedDescription = ""

    /**
     * Korean won gets the ￦ sign as a prefix, so a price of 1100 gives "￦1100"; any other currency
     * gives the code, a space, then the price, as in "USD 0.99".
     */
    override val localizedPrice =
        when (original.priceCurrencyCode) {
            "KRW" -> "￦" + original.price
            else -> "${original.priceCurrencyCode} ${original.price}"
        }
    override val priceAmountMicros = original.priceAmountMicros.toLong()

    override val priceCurrencyCode: String = original.priceCurrencyCode

    /**
     * Only the type "subscription" maps to AutoRenewable; every other value becomes Consumable.
     */
    override val type: NUIProductType
        get() = when (original.type) {
            "subscription" -> NUIProductType.AutoRenewable
            else -> NUIProductType.Consumable
        }
}

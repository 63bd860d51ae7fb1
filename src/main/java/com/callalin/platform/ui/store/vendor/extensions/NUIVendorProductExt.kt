/*
 * Converts a vendor product into the store-level NUIStoreProduct model by copying its common
 * fields. Subscription products also carry their period and introductory offer; other products
 * leave those at the model's defaults.
 */
package com.callalin.platform.ui.store.vendor.extensions

import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct

internal fun NUIVendorProduct.toStoreProduct() : NUIStoreProduct {
    // The smart cast in the first branch is what exposes the subscription fields. A
    // NUIGoogleStoreProduct, for example, implements only NUIVendorProduct, so it takes the else
    // branch.
    return when(this) {
        is NUIVendorSubscriptionProduct -> {
            NUIStoreProduct(
                id = id,
                valid = valid,
                type = type,
                localizedTitle = localizedTitle,
                localizedDescription = localizedDescription,
                localizedPrice = localizedPrice,
                priceAmountMicros = priceAmountMicros,
                priceCurrencyCode = priceCurrencyCode,
                subscriptionPeriod = subscriptionPeriod,
                subscriptionIntroductory = subscriptionIntroductory
            )
        }
        else -> {
            // The subscription arguments are omitted here, so the constructor's default values
            // apply to them.
            NUIStoreProduct(
                id = id,
                valid = valid,
                type = type,
                localizedTitle = localizedTitle,
                localizedDescription = localizedDescription,
                localizedPrice = localizedPrice,
                priceAmountMicros = priceAmountMicros,
                priceCurrencyCode = priceCurrencyCode,
            )
        }
    }
}

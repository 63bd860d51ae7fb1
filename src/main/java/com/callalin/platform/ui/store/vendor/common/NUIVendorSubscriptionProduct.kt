/*
 * Both additions are nullable: a product may have no parseable period, and the Google
 * implementation returns null rather than an empty map when there is no introductory offer.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIStorePeriod
import com.callalin.platform.ui.store.model.NUIStoreSubscriptionOffer

/**
 * A subscription product: a product with a billing period and introductory offers.
 */
internal interface NUIVendorSubscriptionProduct : NUIVendorProduct {
    val subscriptionPeriod: NUIStorePeriod?
    val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>?
}

package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

/**
 * Groups the billing result with both the fetched details and the ids of products that could not
 * be fetched (the billing library in use does not report these, so the list stays empty).
 */
data class QueryProductDetailsResultWrapper constructor(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>,
    val unfetchedProductList: List<String>
)

package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.UnfetchedProduct

/**
 * Groups the billing result with both the fetched details and the products that could not be
 * fetched.
 */
internal data class QueryProductDetailsResultWrapper constructor(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>,
    val unfetchedProductList: List<UnfetchedProduct>
)

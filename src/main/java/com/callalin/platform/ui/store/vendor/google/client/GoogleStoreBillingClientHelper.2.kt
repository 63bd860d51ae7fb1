package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.callalin.core_ktx.core.extensions.safeResume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the listener fires and returns the billing result together with the fetched and
 * unfetched product lists, so callers can tell a partial lookup from a failed one.
 */
suspend fun BillingClient.queryProductDetailsAsyncCompat(
    params: QueryProductDetailsParams
): QueryProductDetailsResultWrapper {
    return suspendCancellableCoroutine { continuation ->
        this.queryProductDetailsAsync(
            params,
            object : ProductDetailsResponseListener {
                override fun onProductDetailsResponse(
                    billingResult: BillingResult,
                    result: QueryProductDetailsResult
                ) {
                    // Resumes through safeResume because the listener may fire after the coroutine
                    // was cancelled; cancellation does not stop the underlying query.
                    continuation.safeResume(
                        value = QueryProductDetailsResultWrapper(
                            billingResult = billingResult,
                            productDetailsList = result.productDetailsList,
                            unfetchedProductList = result.unfetchedProductList
                        )
                    )
                }
            }
        )
    }
}

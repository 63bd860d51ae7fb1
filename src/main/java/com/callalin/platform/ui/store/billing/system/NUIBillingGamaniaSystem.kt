/*
 * Adds a market registration check, made through the stamp API, in front of a universal billing
 * system that it wraps. For a product lookup, it asks the stamp service which of the requested ids
 * are registered. It fetches details from the wrapped system only for those ids and returns the
 * rest as bare products. A purchase goes ahead only if the first product id is registered, and
 * restore passes straight through. No state is kept between calls, and each market lookup builds a
 * fresh NXPStampApiService.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import java.util.Locale
import org.json.JSONArray

internal class NUIBillingGamaniaSystem(
    private val system: NUIBillingUniversalSystem,
) : NUIBillingSystem {

    /**
     * Registered ids come first in the result, in the order the wrapped system returns them,
     * followed by the unregistered ones. For example, requesting [a, b, c] when the market returns
     * [a, c] gives details for a and c, then a bare product for b.
     */
    override suspend fun getProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        val pidsResult = requestMarketProducts(productIds)
        if (pidsResult.isFailure) {
            val error = pidsResult.exceptionOrNull() as NUIStoreError
            return Result.failure(error)
        }

        val pids = pidsResult.getOrThrow()
        // An empty market list means nothing is sent to the wrapped system, and every requested id
        // comes back without details.
        if (pids.isEmpty()) {
            return Result.success(productIds.map { NUIStoreProduct(it) })
        }

        // Products not registered in the market are returned without details
        val unregisteredProducts = productIds
            .filter { !pids.contains(it) }
            .map { NUIStoreProduct(it) }

        // A failure here is passed on as the wrapped system's own Throwable, not converted to a
        // store error.
        val universalResult = system.getProducts(pids)
        if (universalResult.isFailure) {
            return Result.failure(universalResult.exceptionOrNull() as Throwable)
        }

        val products = universalResult.getOrThrow()
        return Result.success(products + unregisteredProducts)
    }

    override suspend fun purchase(activity: Activity, params: NUIPurchaseParams, viewDelegate: NUIStoreViewDelegate): NUIStoreTransaction {
        // Only the first product is checked against the market, so any further products in the
        // params reach the wrapped purchase unchecked.
        val productId = params.products.firstOrNull()?.productId
        if (productId == null) {
            return NUIStoreTransaction(
                NUIStoreTransactionFinalStatus.Failed,
                params.products,
                error = NUIStoreErrors.billingParameterInvalidError("ProductId is empty."),
            )
        }

        // A failed lookup is returned as a Failed transaction rather than thrown, matching the
        // other early exits in this method.
        val pidsResult = requestMarketProducts(listOf(productId))
        if (pidsResult.isFailure) {
            return NUIStoreTransaction(
                NUIStoreTransactionFinalStatus.Failed,
                params.products,
                error = pidsResult.exceptionOrNull() as NUIStoreError,
            )
        }
        val pids = pidsResult.getOrThrow()
        if (!pids.contains(productId)) {
            return NUIStoreTransaction(
                NUIStoreTransactionFinalStatus.Failed,
                params.products,
                error = NUIStoreErrors.vendorUnregisteredProductError("Product is unregistered in galaxy system."),
            )
        }

        // The full params, not just the checked id, are forwarded to the wrapped purchase.
        return system.purchase(activity, params, viewDelegate)
    }

    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        return system.restore(params)
    }

    /**
     * The ids are sent as a base64-encoded JSON array, along with the store's ticket, market type
     * and client id, the device country from the default locale and the vendor's country code. On
     * success it yields the market's pids list. On failure it yields a stampError wrapping the
     * NXPError, and the outcome is logged either way.
     */
    private suspend fun requestMarketProducts(productIds: List<String>): Result<List<String>> {
        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.MarketProducts(
                ticket = NUIStore.ticket,
                marketType = NUIStore.marketType,
                clientId = NUIStore.clientId,
                pids = JSONArray(productIds).base64EncodeStr(),
                deviceCountry = Locale.getDefault().country,
                marketCountry = NUIVendorHolder.get.vendor.countryCode,
            )
        )

        val stampApiService = NXPStampApiService()
        val responseResult = stampApiService.marketProducts(sdk)
        val marketProductsResponse = responseResult.getOrNull()
        if (marketProductsResponse != null) {
            NUIStoreLog.dd("[market products - success] responseObject:$marketProductsResponse")
            return Result.success(marketProductsResponse.pids)
        } else {
            // The failure cause is cast to NXPError, so any other exception type would throw here
            // instead of being wrapped.
            val error = responseResult.exceptionOrNull() as NXPError
            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[market products - fail]",
                features = mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()),
            )
            return Result.failure(NUIStoreErrors.stampError(error))
        }
    }
}

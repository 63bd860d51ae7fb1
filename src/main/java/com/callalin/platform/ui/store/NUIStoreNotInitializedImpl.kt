/*
 * Stands in for NUIStoreClientInterface when the store cannot be set up, holding one NUIStoreError
 * and returning it from every operation that reports a result. Its flags report nothing
 * initialized, an empty market type, delivery version 0 and an UNKNOWN vendor. The review,
 * subscription, payment-method and observer methods do nothing, so a registered observer is never
 * called. The suspend functions return at once with no I/O, which lets callers use the same code
 * path whether or not setup succeeded.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context

import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus
import com.callalin.platform.ui.store.model.NUIVendorType

internal class NUIStoreNotInitializedImpl(private val reasonError: NUIStoreError): NUIStoreClientInterface {
    override var storeInitialized: Boolean = false
    override var vendorInitialized: Boolean = false
    override var marketType: String = ""
    override var deliveryVersion: Int = 0
    override var vendorType: NUIVendorType = NUIVendorType.UNKNOWN

    override fun requestStoreReview(activity: Activity) {
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
    }

    override suspend fun getProducts(
        context: Context,
        params: NUIProductsParams
    ): Result<List<NUIStoreProduct>> {
        return Result.failure(reasonError)
    }

    override suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams
    ): Pair<NUIStoreError, NUIStoreTransaction?> {
        // The error is returned twice: as the pair's first element and inside a Failed transaction
        // that echoes the requested products, so callers reading either the error or the
        // transaction status see the failure.
        return Pair(reasonError, NUIStoreTransaction(status = NUIStoreTransactionFinalStatus.Failed,
            products = params.products, error = reasonError))
    }

    override suspend fun restore(
        activity: Activity?,
        params: NUIRestoreParams
    ): Pair<NUIStoreError, List<NUIStoreTransaction>> {
        // Restore reports an empty list rather than null, so callers can iterate the result
        // without a check.
        return Pair(reasonError, listOf())
    }

    override suspend fun setOutOfAppPurchasesObserver(context: Context, observer: () -> Unit) {
    }

    override suspend fun getOoapEntitlements(
        context: Context,
        params: NUIGetOoapEntitlementsParams
    ): Result<List<NUIOoapEntitlement>> {
        return Result.failure(reasonError)
    }

    override suspend fun deliverOoapEntitlement(
        context: Context,
        params: NUIDeliverOoapEntitlementParams
    ): NUIStoreError {
        return reasonError
    }

    override suspend fun checkPurchasableItem(context: Context, itemCode: String): Result<NUIStoreItem> {
        return Result.failure(reasonError)
    }
}

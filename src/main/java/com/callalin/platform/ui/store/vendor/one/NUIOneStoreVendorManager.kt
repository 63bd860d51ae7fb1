/*
 * Adapts a purchase client helper to the shared vendor interface, so the store layer can
 * initialize, list, buy, consume and query products on one market. Product and purchase calls
 * first check readiness, which needs the lateinit helper to have been assigned by initialize and
 * to report itself ready; otherwise they return the shared not-initialized error. Helper results
 * come back as Result values. Their failures pass through unchanged, and their successes are
 * wrapped into product or purchase types. Purchases also carry store info that is fetched before
 * the helper call.
 */
package com.callalin.platform.ui.store.vendor.one

import android.app.Activity
import android.content.Context
import com.gaa.sdk.base.Logger
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.one.client.OneStorePurchaseClientHelper

internal class NUIOneStoreVendorManager: NUIVendor, NUITestSupportVendor {
    /**
     * Assigned only in initialize, and only after a non-empty license key is read. Reading it
     * before that throws, so every access is guarded by isInitialized or isReadyVendor.
     */
    private lateinit var purchaseClientHelper: OneStorePurchaseClientHelper

    override val marketType: String = NUIMarketType.One.rawValue
    override val name = "OneStore"

    private val notInitializedFailureReason = "OneStorePurchaseClientHelper is not ready. Try initialize()."
    /**
     * Built once per manager and returned by every not-ready check, so all callers receive this
     * same error instance.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    /**
     * The short-circuit keeps the lateinit field from being read before it is assigned.
     */
    override val isReadyVendor: Boolean
        get() = ::purchaseClientHelper.isInitialized && purchaseClientHelper.isReady()

    override val isNotReadyVendor: Boolean
        get() = !isReadyVendor

    override val internalInfo: String
        get() = mapOf("vendorIAPVersion" to "21.04.00").toString()

    override val countryCode: String
        get() = ""

    /**
     * An existing helper that is not ready is either rejected while it is connecting or disposed
     * when it is disconnected or closed. Any other state falls through, and a fresh helper
     * replaces it. The returned Result is whatever the new helper's connection attempt reports.
     */
    override suspend fun initialize(context: Context): Result<Unit> {
        if (isReadyVendor) {
            return Result.success(Unit)
        }

        if (::purchaseClientHelper.isInitialized) {
            // 0: disconnected, 1: connecting, 3: closed
            when (val connectionState = purchaseClientHelper.getConnectionState()) {
                1 -> {
                    NUIStoreLog.dd("In initialize, Failed to PurchaseClient setup Connecting.")
                    return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                }
                0, 3 -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.$connectionState)")
                    // Tears the old helper down before the field is reassigned below, since after
                    // that the manager holds no reference to it.
                    dispose()
                }
                else -> {}
            }
        }

        NUIStoreLog.dd("one-store iap sdk version: [21.04.00]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")
        Logger.setLogLevel(2)

        val licenseKey = NXPStorePreference.getLicenseKeyForOneStore()

        // Failing here leaves any earlier helper in the field, including one just disposed above,
        // so readiness then depends on that helper's own isReady.
        if (licenseKey.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "Unknown licenseKey. licenseKey is empty.")
            return Result.failure(NUIStoreErrors.storeInitializeFailError("Unknown licenseKey."))
        }

        purchaseClientHelper = OneStorePurchaseClientHelper(
            licenseKey
        )

        return purchaseClientHelper.startServiceConnection(context)
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // The trimmed value only rejects blank input; the untrimmed productId is what gets queried
        // and matched below.
        val productIdValue = productId.trim()
        if (productIdValue.isEmpty()) {
            val errorMessage = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, errorMessage)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        val productIds = listOf(productId)

        val result = purchaseClientHelper.queryProductDetails(productIds)
        result.onFailure {
            return Result.failure(it)
        }

        val productDetails = result.getOrThrow()
        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

        // Only an exact productId match counts. A successful query that returns no matching detail
        // becomes an unregistered-product failure.
        val vendorProduct = productDetails.firstOrNull { it.productId == productId }?.let {
            NUIOneStoreProduct(it)
        } ?: return Result.failure(NUIStoreErrors.vendorUnregisteredProductError())

        return Result.success(vendorProduct)
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String
    ): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        val productIdValue = productId.trim()
        if (productIdValue.isEmpty()) {
            val errorMessage = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, errorMessage)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        // Store info is fetched before the purchase flow starts, so a failure here stops the
        // purchase before launchPurchaseFlow runs. If the result holds neither a value nor an
        // exception, the unhandled error is returned instead.
        val infoResult = purchaseClientHelper.getStoreInfo()
        val info =
            infoResult.getOrNull() ?: return Result.failure(
                infoResult.exceptionOrNull() ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results.")
            )

        val launchPurchaseFlowResult = purchaseClientHelper.launchPurchaseFlow(activity, productId, quantity, payload, encryptedUserId)
        launchPurchaseFlowResult.onFailure { return Result.failure(it) }

        val purchasedList = launchPurchaseFlowResult.getOrThrow()
        NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")

        // The whole purchased list and the store info go into a single purchase object.
        return Result.success(
            NUIOneStorePurchase(
                purchasedList,
                info
            )
        )
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (consumeToken.isEmpty()) {
            val errorMessage = "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, errorMessage)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(errorMessage))
        }

        // Ownership is checked against the owned purchases, and the purchase object with the
        // matching token, not the raw token, is handed to consume.
        val queryPurchasesResult = purchaseClientHelper.queryPurchases()
        val purchases = queryPurchasesResult.getOrNull() ?:
        return Result.failure(
            NUIStoreErrors.vendorItemNotOwnedError("Failed queryPurchases()", queryPurchasesResult.exceptionOrNull())
        )

        // This branch runs only after queryPurchases succeeded, so exceptionOrNull here is null
        // and the not-owned error carries no cause.
        val targetPurchase = purchases.firstOrNull { it.purchaseToken == consumeToken } ?:
        return Result.failure(
            NUIStoreErrors.vendorItemNotOwnedError("Failed queryPurchases()", queryPurchasesResult.exceptionOrNull())
        )

        val consumeResult = purchaseClientHelper.consume(targetPurchase)
        consumeResult.onFailure { return Result.failure(it) }

        NUIStoreLog.dd("In consumePurchase, Finished consume.")

        return Result.success(Unit)
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        val result = purchaseClientHelper.queryProductDetails(productIds)
        result.onFailure {
            return Result.failure(it)
        }

        val productDetails = result.getOrThrow()
        NUIStoreLog.dd("In requestProducts, Finished queryProductDetailsAsync(count:${productIds.size}). ProductDetails result list count:${productDetails.size}")

        // Example: requesting [a, b, c] when details come back for a and c gives [A, C], leaves
        // [b] over, and returns [A, C, invalid b]. Found products keep the order of the returned
        // details, and invalid ones follow in request order. removeAll drops every duplicate of a
        // found id, while each duplicate of a missing id yields its own invalid entry.
        val leftProductIds = productIds.toMutableList()
        val products: List<NUIVendorProduct> = productDetails.map { detail ->
            leftProductIds.removeAll { productId -> productId == detail.productId }
            NUIOneStoreProduct(detail)
        }

        val invalidProducts: List<NUIVendorProduct> = leftProductIds.map { productId ->
            NUIVendorInvalidProduct(productId)
        }

        return Result.success(products + invalidProducts)
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        val infoResult = purchaseClientHelper.getStoreInfo()
        val info =
            infoResult.getOrNull() ?: return Result.failure(
                infoResult.exceptionOrNull() ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results.")
            )

        val result = purchaseClientHelper.queryPurchases()
        // Unlike the store-info failure above, which is returned, a query failure becomes an empty
        // success, so callers cannot tell it apart from having no purchases.
        if (result.isFailure) return Result.success(emptyList())

        val purchases = result.getOrThrow()
        NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

        return Result.success(purchases.map { NUIOneStorePurchase(it, info) })
    }

    /**
     * Does nothing when initialize never assigned the helper. The field is not cleared, so
     * readiness afterwards depends on the destroyed helper's isReady.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIOneStoreVendorManager")
        if (!::purchaseClientHelper.isInitialized) {
            return
        }
        purchaseClientHelper.destroy()
    }

    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")
        // Not being ready is only logged; the caller sees the same false either way.
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")
            return false
        }

        return false
    }

    /**
     * Consumes every owned purchase one by one. A failed purchase query returns silently, and a
     * failed consume is neither logged nor stops the loop, so later purchases are still attempted.
     */
    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }

        val queryPurchasesResult = purchaseClientHelper.queryPurchases()
        val purchases = queryPurchasesResult.getOrNull() ?: return

        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")
        purchases.forEach { purchase ->
            val consumeResult = purchaseClientHelper.consume(purchase)
            if (consumeResult.isSuccess) {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $purchase")
            }
        }
    }
}

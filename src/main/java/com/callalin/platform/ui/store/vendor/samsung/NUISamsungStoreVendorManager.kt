/*
 * Adapts the Samsung Galaxy Store in-app purchase helper to the app's common vendor interface and
 * its test-support interface. A single helper instance is created by initialize and held in a
 * nullable field, and every other operation first checks readiness through it. Store calls go out
 * through that helper, and its results are turned into the app's own product and purchase
 * wrappers. Failures come back as the helper's own exception or as one of the shared store errors.
 * Call initialize before anything else, and call dispose when done.
 */
package com.callalin.platform.ui.store.vendor.samsung

import android.app.Activity
import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.samsung.android.sdk.iap.lib.constants.HelperConstants

/**
 * Implements both the purchase vendor contract and the test-only hooks, so one object serves
 * normal flows and test cleanup.
 */
class NUISamsungStoreVendorManager : com.callalin.platform.ui.store.vendor.common.NUIVendor,
    com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor {
    override val name: String = "Samsung(Galaxy)Store"
    override val marketType: String = com.callalin.platform.ui.store.model.NUIMarketType.Samsung.rawValue
    /**
     * This is false until initialize has assigned a helper, and after that it simply follows the
     * helper's own isReady flag.
     */
    override val isReadyVendor: Boolean
        get() {
            val helper = iapClientHelper ?: return false
            return helper.isReady
        }
    override val isNotReadyVendor: Boolean
        get() = !isReadyVendor
    /**
     * Exposes only the helper library version, formatted as a map string such as
     * {vendorIAPVersion=...}.
     */
    override val internalInfo: String
        get() {
            return mapOf(
                "vendorIAPVersion" to HelperConstants.HELPER_VERSION
            ).toString()
        }
    override val countryCode: String = ""

    private val notInitializedFailureReason = "SamsungStoreIAPHelper is not ready. Try initialize()."
    /**
     * Built once and shared by every method that fails because the helper is not ready, so all
     * those calls return the same error instance.
     */
    private val notInitializedError = com.callalin.platform.ui.store.NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    /**
     * Stays null until initialize runs, which lets the readiness check treat a missing helper the
     * same as a helper that is not ready.
     */
    private var iapClientHelper: com.callalin.platform.ui.store.vendor.samsung.client.SamsungStoreIAPHelper? = null

    override suspend fun initialize(context: Context): kotlin.Result<Unit> {
        // When the helper is already ready, a repeated call returns at once without building or
        // connecting a new helper.
        if (isReadyVendor) {
            return kotlin.Result.success(Unit)
        }
        com.callalin.platform.ui.store.NUIStoreLog.dd("samsung-store iap sdk version: [${HelperConstants.HELPER_VERSION}]")
        com.callalin.platform.ui.store.NUIStoreLog.dd("[initialize] Process initialize, context:$context")
        // Assigned before the connection starts, so isReadyVendor reflects this new helper's
        // isReady from this point on.
        iapClientHelper = com.callalin.platform.ui.store.vendor.samsung.client.SamsungStoreIAPHelper()
        return iapClientHelper!!.startServiceConnection(context)
    }

    override suspend fun checkPurchasableProduct(productId: String): kotlin.Result<com.callalin.platform.ui.store.vendor.common.NUIVendorProduct> {
        com.callalin.platform.ui.store.NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")
        if (isNotReadyVendor) {
            return kotlin.Result.failure(notInitializedError)
        }
        // Trimming rejects both empty and whitespace-only IDs, but the untrimmed productId is what
        // gets queried and matched below.
        if (productId.trim().isEmpty()) {
            val errorMessage = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            com.callalin.platform.ui.store.NUIStoreLog.e(Store.VENDOR, errorMessage)
            return kotlin.Result.failure(com.callalin.platform.ui.store.NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        // The !! relies on the readiness check above, since a null helper makes isNotReadyVendor
        // true and returns early.
        val result = iapClientHelper!!.getProductsDetailsAsync(productId)
        return if (result.isFailure) {
            // Passes the helper's exception through unchanged rather than mapping it to a store
            // error.
            kotlin.Result.failure(result.exceptionOrNull()!!)
        } else {
            val productVos = result.getOrThrow()
            com.callalin.platform.ui.store.NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")
            // The query may return other items, so only an exact itemId match counts, and no match
            // becomes an unregistered-product error.
            productVos.find { it.itemId == productId }
                ?.let { kotlin.Result.success(NUISamsungStoreProduct(it)) }
                ?: kotlin.Result.failure(com.callalin.platform.ui.store.NUIStoreErrors.vendorUnregisteredProductError())
        }
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String
    ): kotlin.Result<com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase> {
        com.callalin.platform.ui.store.NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")
        if (isNotReadyVendor) {
            return kotlin.Result.failure(notInitializedError)
        }
        if (productId.trim().isEmpty()) {
            val errorMessage = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            com.callalin.platform.ui.store.NUIStoreLog.e(Store.VENDOR, errorMessage)
            return kotlin.Result.failure(com.callalin.platform.ui.store.NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        // Quantity is only logged and is not sent to the helper, so each payment flow covers one
        // product ID.
        val result = iapClientHelper!!.startPaymentFlow(productId, encryptedUserId, payload)
        return if (result.isFailure) {
            kotlin.Result.failure(result.exceptionOrNull()!!)
        } else {
            val purchaseVo = result.getOrThrow()
            com.callalin.platform.ui.store.NUIStoreLog.dd("In purchaseProduct, onPayment(Vendor Purchase) successful.")
            kotlin.Result.success(NUISamsungStorePurchase(purchaseVo))
        }
    }

    override suspend fun consumePurchase(consumeToken: String): kotlin.Result<Unit> {
        com.callalin.platform.ui.store.NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
        if (isNotReadyVendor) {
            return kotlin.Result.failure(notInitializedError)
        }
        // Only an empty token is rejected here, and a whitespace-only token still goes on to the
        // helper.
        if (consumeToken.isEmpty()) {
            val errorMessage = "In consumePurchase, consumeToken parameter is invalid."
            com.callalin.platform.ui.store.NUIStoreLog.e(Store.VENDOR, errorMessage)
            return kotlin.Result.failure(com.callalin.platform.ui.store.NUIStoreErrors.vendorParameterInvalidError(errorMessage))
        }

        val result = iapClientHelper!!.consume(consumeToken)
        if (result.isFailure) {
            return kotlin.Result.failure(result.exceptionOrNull()!!)
        } else {
            com.callalin.platform.ui.store.NUIStoreLog.dd("In consumePurchase, Finished consume.")
            return kotlin.Result.success(Unit)
        }
    }

    override suspend fun requestProducts(productIds: List<String>): kotlin.Result<List<com.callalin.platform.ui.store.vendor.common.NUIVendorProduct>> {
        com.callalin.platform.ui.store.NUIStoreLog.dd("[requestProducts] productIds:$productIds")
        if (isNotReadyVendor) {
            return kotlin.Result.failure(notInitializedError)
        }
        if (productIds.isEmpty()) {
            return kotlin.Result.failure(com.callalin.platform.ui.store.NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        // All IDs are sent in one request as a comma-joined string, for example ["a","b"] becomes
        // "a,b".
        val result = iapClientHelper!!.getProductsDetailsAsync(productIds.joinToString(","))
        return if (result.isFailure) {
            kotlin.Result.failure(result.exceptionOrNull()!!)
        } else {
            val productVos = result.getOrThrow()
            com.callalin.platform.ui.store.NUIStoreLog.dd("In requestProducts, Finished getProductsDetails(count:${productIds.size}). ProductDetails result list count:${productVos.size}")
            // Starts with every requested ID and removes each one the store returns, so whatever
            // remains was unknown to the store.
            val invalidProductRequestList = productIds.toMutableList()
            val nuiProducts = mutableListOf<com.callalin.platform.ui.store.vendor.common.NUIVendorProduct>()
            // For example, if the request is [a,b,c] and the store returns c then a, the result is
            // [c, a, invalid b]. Returned products keep the store's order, and the missing IDs
            // follow in request order.
            productVos.forEach { productVo ->
                invalidProductRequestList.removeAll { it == productVo.itemId }
                NUISamsungStoreProduct(productVo).let {
                    nuiProducts.add(it)
                }
            }
            invalidProductRequestList.forEach {
                nuiProducts.add(com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct(it))
            }
            kotlin.Result.success(nuiProducts)
        }
    }

    override suspend fun queryPurchases(): kotlin.Result<List<com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase>> {
        com.callalin.platform.ui.store.NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor) {
            return kotlin.Result.failure(notInitializedError)
        }

        val result = iapClientHelper!!.queryPurchases()
        return if (result.isFailure) {
            // A failed query is reported to callers as an empty list, so they cannot tell it apart
            // from owning nothing.
            kotlin.Result.success(emptyList())
        } else {
            val list = result.getOrThrow()
            com.callalin.platform.ui.store.NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")
            kotlin.Result.success(list.map { NUISamsungStoreOwnedPurchase(it) })
        }
    }

    /**
     * Safe to call before initialize because of the null-safe call, and the helper field is left
     * assigned afterwards.
     */
    override fun dispose() {
        com.callalin.platform.ui.store.NUIStoreLog.dd("[dispose] NUISamsungStoreVendorManager")
        iapClientHelper?.destroy()
    }

    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        com.callalin.platform.ui.store.NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")
        // Logs the readiness failure so that it can be told apart from the unconditional false
        // below.
        if (isNotReadyVendor) {
            val errorMessage = "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason"
            com.callalin.platform.ui.store.NUIStoreLog.e(Store.VENDOR, errorMessage)
            return false
        }
        // Simulation is not supported here; always reports false.
        return false
    }

    override suspend fun clearTransactions() {
        com.callalin.platform.ui.store.NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor) {
            val errorMessage = "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason"
            com.callalin.platform.ui.store.NUIStoreLog.e(Store.VENDOR, errorMessage)
            return
        }

        // Clearing works by listing owned purchases and consuming each one. If the list cannot be
        // fetched, the method returns without logging.
        val result = iapClientHelper!!.queryPurchases()
        if (result.isFailure) {
            return
        } else {
            val ownedList = result.getOrThrow()
            com.callalin.platform.ui.store.NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${ownedList.size} order.")
            ownedList.forEach { ownedProductVo ->
                val consumePurchaseId = ownedProductVo.purchaseId
                // Consumes by purchaseId. A failed consume is skipped without logging, and the
                // loop goes on to the remaining purchases.
                val consumeResult = iapClientHelper!!.consume(consumePurchaseId)
                if (consumeResult.isSuccess) {
                    com.callalin.platform.ui.store.NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $ownedProductVo")
                }
            }
        }
    }
}

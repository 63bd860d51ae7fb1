/*
 * Adapts the Google Play billing client to the store's vendor interfaces, covering product lookup,
 * purchase, consume, acknowledge, purchase queries, subscription and payment screens, promotion
 * classification, review prompts and test helpers. Every billing call goes through one
 * GoogleStoreBillingClientHelper created by initialize(), and each public operation first checks
 * isReadyVendor and fails with the shared not-initialized error until that helper reports ready.
 * checkPurchasableProduct stores the ProductDetails it finds in a small LRU cache, and
 * purchaseProduct can only buy products found there, so the check must run before the purchase for
 * the same id. Failures are returned as Result values rather than thrown, except in the two
 * test-support methods, which return a Boolean or nothing.
 */
package com.callalin.platform.ui.store.vendor.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.LruCache
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.PromotionType
import com.callalin.platform.ui.store.vendor.google.client.GoogleStoreBillingClientHelper
import com.callalin.platform.ui.store.vendor.google.client.GoogleStorePurchaseResult
import com.callalin.platform.ui.store.vendor.google.review.GoogleStoreReviewManager

internal class NUIGoogleStoreVendorManager : NUIVendor, NUISubscriptionVendor, NUIPromotionVendor, NUIReviewVendor, NUITestSupportVendor {
    override val marketType: String = NUIMarketType.Google.rawValue

    override val name: String = "GoogleStore"

    override val isReadyVendor: Boolean
        get() = billingClientHelper?.isReady ?: false

    override val isNotReadyVendor: Boolean
        get() = isReadyVendor.not()

    /**
     * Renders the SDK version and the current country code as a map string, for example
     * "{vendorIAPVersion=8.3.0, vendorCountryCode=KR}" when the helper reports KR, or an empty
     * code before initialize().
     */
    override val internalInfo: String
        get() = mapOf(
            "vendorIAPVersion" to "8.3.0",
            "vendorCountryCode" to countryCode,
        ).toString()

    /**
     * Null until initialize() runs; every method after the readiness check dereferences it with
     * !!, which holds because isReadyVendor is false while it is null.
     */
    private var billingClientHelper: GoogleStoreBillingClientHelper? = null
    /**
     * Holds at most 20 entries keyed by product id; after 20 other ids have been checked, the
     * oldest entry is evicted and purchaseProduct for that id fails as not available until it is
     * checked again.
     */
    private val purchasableProductDetailsCache = LruCache<String, ProductDetails>(20)

    override val countryCode: String
        get() = billingClientHelper?.countryCode ?: ""

    private val notInitializedFailureReason: String = "GoogleStoreBillingClientHelper is not ready. Try initialize()."
    /**
     * Built once and returned by every method that finds the vendor not ready, so all such
     * failures carry the same reason text.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    /**
     * Returns at once when already ready. If a helper exists but is closed or disconnected, it is
     * disposed and replaced; while it is still connecting, the call fails instead of starting a
     * second connection. Any other state falls through and a new helper is built as well.
     */
    override suspend fun initialize(context: Context): Result<Unit> {
        if (isReadyVendor.not()) {
            billingClientHelper?.also {
                when (it.connectionState) {
                    BillingClient.ConnectionState.CLOSED,
                    BillingClient.ConnectionState.DISCONNECTED -> {
                        NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.${it.connectionState})")

                        dispose()
                    }
                    BillingClient.ConnectionState.CONNECTING -> {
                        NUIStoreLog.dd("In initialize, Failed to BillingClient setup Connecting.")

                        return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                    }
                    else -> {}
                }
            }
        } else {
            return Result.success(Unit)
        }

        NUIStoreLog.dd("google-store iap sdk version: [8.3.0]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")

        // The out-of-app purchases callback is attached before the connection starts, so the new
        // helper has it in place when the service connection begins.
        billingClientHelper = GoogleStoreBillingClientHelper().also {
            it.setOutOfAppPurchasesCallback(OutOfAppPurchasesCallbackImpl())
        }

        return billingClientHelper!!.startServiceConnection(context)
    }

    /**
     * Looks up a single id, picks the first returned details whose productId matches exactly, and
     * wraps them as a subscription product when the type is SUBS or as a plain product otherwise.
     * An empty lookup result becomes an unregistered-product error rather than an empty success.
     */
    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productId.isNullOrBlank()) {
            val message = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"

            NUIStoreLog.e(Store.VENDOR, message)

            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(message))
        }

        val queryProductDetails = billingClientHelper!!.queryProductDetails(listOf(productId))

        queryProductDetails.onFailure {
            return Result.failure(it)
        }

        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

        val productDetailsList = queryProductDetails.getOrThrow()

        val productDetails = productDetailsList.firstOrNull { it.productId == productId }
            ?: return Result.failure(NUIStoreErrors.vendorUnregisteredProductError())

        val product = if (productDetails.productType == BillingClient.ProductType.SUBS) {
            NUIGoogleStoreSubscriptionProduct(productDetails)
        } else {
            NUIGoogleStoreProduct(productDetails)
        }

        // Caching happens only on success, which is what later lets purchaseProduct start a flow
        // for this id; requestProducts does not fill this cache.
        purchasableProductDetailsCache.put(productId, productDetails)

        return Result.success(product)
    }

    /**
     * Needs cached details from checkPurchasableProduct and maps each purchase-flow outcome to a
     * result: only a completed purchase succeeds, wrapped with the product type taken from the
     * cached details. Pending, already owned, unhandled and unavailable-offer outcomes each become
     * a distinct store error. The quantity argument is only logged.
     */
    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String,
    ): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productId.isNullOrBlank()) {
            val message = "In purchaseProduct, productId parameter is invalid. productId:$productId"

            NUIStoreLog.e(Store.VENDOR, message)

            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(message)
            )
        }

        val productDetails = purchasableProductDetailsCache.get(productId)

        if (productDetails == null) {
            NUIStoreLog.e(Store.VENDOR, "In purchaseProduct, ProductDetails is invalid.")

            return Result.failure(NUIStoreErrors.vendorNotAvailableToPurchaseError())
        }

        val productType = productDetails.productType

        return billingClientHelper!!.initiatePurchaseFlow(
            activity,
            productDetails,
            encryptedUserId,
            payload
        ).fold(
            onSuccess = {
                NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")

                Result.success(NUIGoogleStorePurchase(productType, it))
            },
            onPending = {
                NUIStoreLog.v("In purchaseProduct, the purchase is in a PENDING state.")

                Result.failure(
                    NUIStoreErrors.googleStoreError(
                        code = NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction
                    )
                )
            },
            onAlreadyOwned = {
                NUIStoreLog.v("In purchaseProduct, the purchase is already owned.")

                Result.failure(
                    NUIStoreErrors.vendorItemNotConsumedError()
                )
            },
            onUnhandled = {
                NUIStoreLog.v("In purchaseProduct, the purchase is in a unhandled state.")

                Result.failure(
                    NUIStoreErrors.vendorUnhandledError("the purchase is in a unhandled state.")
                )
            },
            onNotAvailableSubscriptionOffer = {
                NUIStoreLog.v("In purchaseProduct, Failed Purchases. unknown problem. can't request purchase flow.")

                Result.failure(
                    NUIStoreErrors.googleStoreError(
                        code = NUIGoogleStoreErrorCodeConstants.ItemUnavailable,
                        originFailureReason = "unknown problem. can't request purchase flow."
                    )
                )
            },
            onFailure = { error ->
                Result.failure(error)
            }
        )
    }

    /**
     * Rejects blank tokens before calling the helper, and on success reports Unit without passing
     * any helper value back to the caller.
     */
    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (consumeToken.isNullOrBlank()) {
            val message = "In consumePurchase, consumeToken parameter is invalid."

            NUIStoreLog.e(Store.VENDOR, message)

            return Result.failure(
                NUIStoreErrors.vendorParameterInvalidError(message)
            )
        }

        billingClientHelper!!.consume(consumeToken).onFailure {
            return Result.failure(it)
        }

        NUIStoreLog.dd("In consumePurchase, Finished consume.")

        return Result.success(Unit)
    }

    /**
     * Returns found products first, in the order the billing client gave them, followed by an
     * invalid entry for each requested id that came back with no details. For example, ids [a, b,
     * c] with details for c and a yield [c, a, invalid b].
     */
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productIds.isNullOrEmpty()) {
            val message = "productIds is empty."

            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(message))
        }

        val queryProductDetails = billingClientHelper!!.queryProductDetails(productIds)

        queryProductDetails.onFailure {
            return Result.failure(it)
        }

        val productDetailsList = queryProductDetails.getOrThrow()

        NUIStoreLog.dd("In requestProductDetails, Finished queryProductDetailsAsync(count:${productIds.size}). ProductDetails result list count:${productDetailsList.size}")

        val failedProductIds = productIds.toMutableList()
        val result = mutableListOf<NUIVendorProduct>()

        productDetailsList.forEach { productDetails ->
            failedProductIds.removeAll { it == productDetails.productId }

            val product = if (productDetails.productType == BillingClient.ProductType.SUBS) {
                NUIGoogleStoreSubscriptionProduct(productDetails)
            } else {
                NUIGoogleStoreProduct(productDetails)
            }

            result.add(product)
        }

        val invalidProducts = failedProductIds.map { NUIVendorInvalidProduct(it) }

        return Result.success(result + invalidProducts)
    }

    /**
     * Lists in-app purchases only, passing filterGranted = true to the helper, and tags each
     * result as INAPP.
     */
    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        val purchasesResult = billingClientHelper!!.queryPurchases(BillingClient.ProductType.INAPP, filterGranted = true)

        // The caller therefore cannot tell a failed query from an account that has no purchases.
        purchasesResult.onFailure {
            // A failed query is reported as an empty purchase list.
            return Result.success(emptyList())
        }

        val purchases = purchasesResult.getOrThrow()

        NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

        return Result.success(
            purchases.map {
                NUIGoogleStorePurchase(BillingClient.ProductType.INAPP, it)
            }
        )
    }

    override suspend fun acknowledgePurchase(acknowledgeToken: String): Result<Unit> {
        NUIStoreLog.dd("[acknowledgePurchase] acknowledgeToken:$acknowledgeToken")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (acknowledgeToken.isNullOrEmpty()) {
            val message = "In acknowledgePurchase, consumeToken parameter is invalid."

            NUIStoreLog.e(Store.VENDOR, message)

            return Result.failure(
                NUIStoreErrors.vendorParameterInvalidError(message)
            )
        }

        billingClientHelper!!.acknowledgePurchase(acknowledgeToken).onFailure {
            return Result.failure(it)
        }

        NUIStoreLog.dd("In acknowledgePurchase, Finished acknowledge.")

        return Result.success(Unit)
    }

    /**
     * Works like queryPurchases but for SUBS and then drops purchases already acknowledged, so
     * only those still waiting to be acknowledged are returned.
     */
    override suspend fun querySubscriptions(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[querySubscriptionPurchase]")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        val purchasesResult = billingClientHelper!!.queryPurchases(BillingClient.ProductType.SUBS,
            filterGranted = true
        )
        // A failed query is reported as an empty purchase list.
        purchasesResult.onFailure {
            return Result.success(emptyList())
        }

        val purchases = purchasesResult.getOrThrow()

        NUIStoreLog.dd("In querySubscriptionPurchase, Query subscription purchases was successful.")

        // Keeps purchases whose isAcknowledged is false, despite the variable name.
        val acknowledgedPurchases = purchases.filter { !it.isAcknowledged }

        return Result.success(
            acknowledgedPurchases.map {
                NUIGoogleStorePurchase(BillingClient.ProductType.SUBS, it)
            }
        )
    }

    /**
     * Without a product id this opens the general subscriptions page; with one, the product id and
     * the app's package name are added as the sku and package query parameters.
     */
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        val url = if (productId.isNullOrEmpty()) {
            "https://play.google.com/store/account/subscriptions"
        } else {
            String.format(
                "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                productId,
                NUIStore.packageName
            )
        }

        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        activity.startActivity(i)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        val url = "https://play.google.com/store/paymentmethods"

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

    /**
     * Destroys the helper but leaves the reference set, so readiness depends on what isReady
     * reports after destroy; initialize() replaces the helper either way.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIGoogleStoreVendorManager")

        billingClientHelper?.destroy()
    }

    /**
     * Checks run in a fixed order and the first match wins: no order id gives Promo, no account id
     * gives PlayPoint, an account id equal to the fixed constant gives SimulatePromo, a non-empty
     * profile id gives null, and anything else gives Unknown. A purchase that is not a
     * NUIGoogleStorePurchase leaves all three fields null and is therefore classified as Promo.
     */
    override fun getPromotionType(purchase: NUIVendorPurchase): PromotionType? {
        var orderId: String? = null
        var obfuscatedAccountId: String? = null
        var obfuscatedProfileId: String? = null

        if (purchase is NUIGoogleStorePurchase) {
            obfuscatedAccountId = purchase.obfuscatedAccountId
            obfuscatedProfileId = purchase.obfuscatedProfileId
            orderId = purchase.orderId
        }

        NUIStoreLog.dd("In isPromotionPurchase, parsed orderId:${orderId}, accountId:${obfuscatedAccountId}")
        
        if (orderId.isNullOrEmpty()) {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, promotion purchase type!!!")
            return PromotionType.Promo
        }

        if (obfuscatedAccountId.isNullOrEmpty()) {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, out of app(google play point) purchase type!!!")
            return PromotionType.PlayPoint
        }

        if ("0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63".equals(obfuscatedAccountId)) {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, simulate purchase type!!!")
            return PromotionType.SimulatePromo
        }

        // Null here marks the purchase as one that matches none of the promotion types.
        if (!obfuscatedProfileId.isNullOrEmpty()) {
            return null
        }

        NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, unknown purchase type!!! profileId:${obfuscatedProfileId}")
        return PromotionType.Unknown
    }

    override fun requestStoreReview(activity: Activity) {
        GoogleStoreReviewManager.requestStoreReview(activity)
    }

    /**
     * Looks up the product directly instead of using the cache, then starts a purchase flow with
     * no payload. When isPromotion is true, the account id is an encrypted, hex-encoded fixed
     * string; otherwise no account id is passed. Only a successful flow returns true; lookup
     * failures, a missing product and every non-success flow outcome return false.
     */
    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean,
    ): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")

        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")

            return false
        }

        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, productId:${productId} isPromotion:${isPromotion} activity:${activity}")

        // The lookup is exact-match, so an id with no matching details returns false at the next
        // steps rather than failing.
        val queryProductDetails = billingClientHelper!!.queryProductDetails(listOf(productId!!))

        queryProductDetails.onFailure {
            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Failed queryProductDetails.")
            return false
        }

        val productDetailsList = queryProductDetails.getOrNull() ?: return false
        val productDetails = productDetailsList.firstOrNull { it.productId == productId } ?: return false

        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Purchasing.")

        val accountId = if (isPromotion) {
            NXCrypto().encrypt(
                "store.billing.simulate.promo".toByteArray(),
                NXToyCryptoType.COMMON,
                0L,
            ).toHexString()
        } else {
            null
        }

        val result = billingClientHelper!!.initiatePurchaseFlow(
            activity,
            productDetails,
            accountId,
            null
        )

        if (result.isSuccess()) {
            val purchase = result.getOrNull()

            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, PurchasesUpdated(Vendor Purchase) successful. purchase:$purchase")

            return true
        }

        return false
    }

    /**
     * Consumes every purchase returned by the helper's default queryPurchases call, one at a time
     * in order. Failed consumes are skipped without logging and do not stop the loop, and a failed
     * query ends the call quietly.
     */
    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")

        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")

            return
        }

        val purchasesResult = billingClientHelper!!.queryPurchases()

        val purchases = purchasesResult.getOrNull() ?: return

        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")

        for (purchase in purchases) {
            val result = billingClientHelper!!.consume(purchase.purchaseToken)

            if (result.isSuccess) {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase:$purchase")
            }
        }

        return
    }
}

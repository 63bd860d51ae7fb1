/*
 * Wraps the Google Play Billing client so coroutine callers can connect, query product details and
 * purchases, run a purchase flow, and consume or acknowledge purchases, with most results returned
 * as Result or GoogleStorePurchaseResult. startServiceConnection must run first, because it builds
 * the client that every later call uses. Guarded operations check isReady and refresh
 * billingConfig before sending their own request. A purchase works in two halves:
 * initiatePurchaseFlow stores a continuation together with the requested product and profile ids,
 * then onPurchasesUpdated either resumes that continuation through invokePurchaseUpdated or passes
 * unmatched purchases to outOfAppPurchasesCallback. Billing errors become NUIStoreError values
 * through GoogleStoreErrorConverter.
 */
package com.callalin.platform.ui.store.vendor.google.client

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.ProductDetailsResponseListener
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreVendorTransaction
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.resume

/**
 * Registered as the client's PurchasesUpdatedListener in startServiceConnection, so results from
 * the Play purchase dialog arrive in onPurchasesUpdated on this instance. The mutable fields below
 * hold one purchase-flow slot, which a second initiatePurchaseFlow call overwrites.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
internal class GoogleStoreBillingClientHelper : PurchasesUpdatedListener {
    /**
     * Assigned only in startServiceConnection. Members that read it go through isInitialized or
     * isReady, except updateBillingConfig, which therefore must only run after a client has been
     * created.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Holds the last config returned with an OK response. A failed refresh keeps the previous
     * value, and destroy clears it.
     */
    private var billingConfig: BillingConfig? = null
    private var outOfAppPurchasesCallback: OutOfAppPurchasesCallback? = null
    /**
     * Set by initiatePurchaseFlow from the product type. handlePurchasesError reads it to report
     * subscription errors directly instead of looking up owned in-app purchases.
     */
    private var isSubscriptionPurchases: Boolean = false
    /**
     * isOutOfAppPurchases compares this with the first product of an incoming purchase, and
     * handlePurchasesError uses it to find an owned purchase. invokePurchaseUpdated clears it.
     */
    private var requestProductId: String? = null
    /**
     * Set only when the flow was started with a non-empty profile id, and cleared together with
     * requestProductId.
     */
    private var requestStampId: String? = null

    /**
     * Continuation of the suspended initiatePurchaseFlow call. It is resumed through
     * invokePurchaseUpdated, which nulls the field first so a later result finds no waiting flow.
     */
    private var purchaseResponseContinuation: CancellableContinuation<GoogleStorePurchaseResult>? =
        null

    /**
     * One shared instance, returned by every guarded call made while isReady is false.
     */
    private val notInitializedError: NUIStoreError =
        NUIStoreErrors.vendorNotInitializedError("BillingClient is not ready. Try startServiceConnection().")

    init {
        NUIStoreLog.dd("Create Google Billing Helper.")
    }

    /**
     * Stays empty until a billing config has been loaded, and becomes empty again after destroy.
     */
    val countryCode: String
        get() = this.billingConfig?.countryCode.orEmpty()

    /**
     * Get connection state google billing client
     *
     * @return ConnectionState value from [BillingClient.getConnectionState]
     */
    val connectionState: Int
        get() = if (::billingClient.isInitialized) this.billingClient.connectionState else BillingClient.ConnectionState.DISCONNECTED

    /**
     * check billing client isReady
     *
     * @return true isReady status
     */
    val isReady: Boolean
        get() = ::billingClient.isInitialized && this.billingClient.isReady && this.connectionState == BillingClient.ConnectionState.CONNECTED

    /**
     * Check subscription supported.
     * @return [Boolean] subscription supported status
     */
    private fun areSubscriptionsSupported(): Boolean {
        // Without a ready client the feature is not queried, so getSupportedProductType falls back
        // to in-app only.
        if (!isReady) {
            return false
        }
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val responseCode = billingResult.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "areSubscriptionsSupported() got an error.",
                features = mapOf(StoreError to billingResult.toString())
            )
        }
        // Any non-OK code, including FEATURE_NOT_SUPPORTED, counts as unsupported.
        return responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Returns a fresh queue that the recursive queries drain with poll, one type per step. When
     * subscriptions are supported, the queue is [INAPP, SUBS], so in-app results come first in the
     * combined list.
     */
    private fun getSupportedProductType(): Queue<String> {
        return if (areSubscriptionsSupported()) {
            LinkedList(listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS))
        } else {
            LinkedList(Collections.singleton(BillingClient.ProductType.INAPP))
        }
    }

    /**
     * destroy connection billing client and release resources
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the Billing Client.")
        // A waiting purchase flow is failed first so its caller does not stay suspended after the
        // connection ends. invokePurchaseUpdated also clears the requested ids.
        if (purchaseResponseContinuation != null) {
            invokePurchaseUpdated(
                GoogleStorePurchaseResult.Failure(
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.Error,
                        "In destroy, finished abnormally."
                    )
                )
            )
        }

        // The guard is needed because destroy can run before any client exists, for example when
        // setup fails.
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        billingConfig = null
    }

    /**
     * Set out of app callback.
     *
     * @param outOfAppPurchasesCallback
     */
    fun setOutOfAppPurchasesCallback(outOfAppPurchasesCallback: OutOfAppPurchasesCallback) {
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback
    }

    /**
     * Connect service of google play billing library.
     *
     * @param context
     * @return Success should isReady State == CONNECTED
     */
    suspend fun startServiceConnection(
        context: Context
    ): Result<Unit> {
        NUIStoreLog.dd("Creating Billing Client.")
        // Every call builds a new client and replaces the previous one. This instance is the
        // purchase listener, and pending purchases are enabled for one-time products, so updates
        // can report the PENDING state.
        val billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .build()
        // Stored before connecting, so destroy, called from the failure branch below, ends this
        // same client.
        this.billingClient = billingClient

        // Suspends until the setup callback fires, then resumes once with success or with the
        // converted error.
        return suspendCancellableCoroutine { continuation ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            NUIStoreLog.dd("Setup successful.")
                            continuation.safeResume(Result.success(Unit))
                            // The caller is resumed first. The config is then fetched on a
                            // separate IO scope that is not tied to the caller's coroutine.
                            CoroutineScope(Dispatchers.IO).launch {
                                updateBillingConfig()
                            }
                        }
                        else -> {
                            NUIStoreLog.dd("Setup finished. billingResult: $billingResult")
                            continuation.safeResume(
                                Result.failure(GoogleStoreErrorConverter.convertCode(billingResult))
                            )
                            // Ends the connection and clears the config. It also fails any
                            // purchase flow that was still waiting.
                            destroy()
                        }
                    }
                }

                // Nothing is resumed or reset on disconnect. Calls then fail the isReady check until
                // startServiceConnection is called again.
                override fun onBillingServiceDisconnected() {
                    NUIStoreLog.dd("Service disconnected.")
                }
            })
        }
    }

    /**
     * Called by the billing library for purchase-flow results and for purchases made outside the
     * flow. The config refresh runs in the background while the purchases are handled here
     * directly.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        CoroutineScope(Dispatchers.IO).launch {
            updateBillingConfig()
        }
        updatePurchases(billingResult, purchases)
    }

    /**
     * Check out of app purchases.
     *
     * @param purchases
     * @param continuation
     * @return true - out of app purchases / false - in app purchases
     */
    private fun isOutOfAppPurchases(
        purchases: List<Purchase>?,
        continuation: CancellableContinuation<GoogleStorePurchaseResult>?
    ): Boolean {
        // With no flow waiting, every update is treated as out-of-app.
        continuation ?: run {
            NUIStoreLog.i(
                Store.VENDOR, "isOutOfAppPurchases:true, continuation:null, purchases:" +
                        purchases.orEmpty().toString()
            )
            return true
        }
        // A waiting flow that receives no purchases is also routed as out-of-app.
        if (purchases.isNullOrEmpty()) {
            NUIStoreLog.i(Store.VENDOR, "isOutOfAppPurchases:true, purchases:null or empty")
            return true
        }
        // Only the first purchase and its first product are compared. For example, if the request
        // was for "a" and the purchase products are ["b", "a"], the update is routed as
        // out-of-app.
        val purchase = purchases[0]
        val productId = purchase.products[0]
        val stampId = purchase.accountIdentifiers?.obfuscatedProfileId
        if (productId != requestProductId) {
            NUIStoreLog.i(
                Store.VENDOR, "isOutOfAppPurchases:true, pid not equals. requestProductId:" +
                        requestProductId + ", productId:" + productId
            )
            return true
        }
        // A purchase without a profile id matches on the product alone. One with a profile id must
        // also equal requestStampId, so a null request id with purchase profile "x" is routed as
        // out-of-app.
        if (stampId.isNullOrEmpty().not() && stampId != requestStampId) {
            NUIStoreLog.i(
                Store.VENDOR, "isOutOfAppPurchases:true, stampId not equals. requestStampId:" +
                        requestStampId + ", profileId:" + stampId
            )
            return true
        }
        return false
    }

    /**
     * Update purchases.
     *
     * @param billingResult
     * @param purchases
     */
    private fun updatePurchases(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (val responseCode = billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // On OK, each update goes one of two ways: to the waiting flow, or to the
                // out-of-app callback.
                if (isOutOfAppPurchases(purchases, purchaseResponseContinuation)) {
                    NUIStoreLog.d(Store.VENDOR, "onPurchasesUpdated() - Out Of App Purchases.")
                    // The callback receives only the PURCHASED entries. The continuation is left
                    // untouched in this branch.
                    outOfAppPurchasesCallback?.onPurchaseUpdated(
                        filterGrantEntitlementOnPurchases(purchases.orEmpty())
                    )
                    return
                }
                if (!purchases.isNullOrEmpty()) {
                    NUIStoreLog.dd("purchases item size:" + purchases.size)
                    // Only the first purchase decides the flow result. The state maps as follows:
                    // PENDING becomes Pending, PURCHASED becomes Success, and anything else
                    // becomes Unhandled.
                    val purchase = purchases[0]
                    val tempPurchaseState = purchase.purchaseState
                    // Check the status of the product purchase result item.
                    when (tempPurchaseState) {
                        Purchase.PurchaseState.PENDING -> {
                            NUIStoreLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.")
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Pending(purchase))
                        }

                        Purchase.PurchaseState.PURCHASED -> {
                            NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Success(purchase))
                        }

                        else -> {
                            NUIStoreLog.i(Store.VENDOR, "onPurchasesUpdated() - the purchase is in a unhandled state. state:$tempPurchaseState")
                            invokePurchaseUpdated(GoogleStorePurchaseResult.Unhandled(purchase))
                        }
                    }
                }
            }
            // handlePurchasesError reports a user cancel as Failure straight away, with no
            // purchase lookup.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
                handlePurchasesError(billingResult)
            }
            else -> {
                NUIStoreLog.e(
                    category = Store.VENDOR,
                    message = "onPurchasesUpdated() - Got an error.",
                    features = mapOf(
                        StoreError to billingResult.toString()
                    )
                )
                // Every other non-OK code goes through handlePurchasesError. For one-time
                // products, that may turn the error into Pending or AlreadyOwned.
                handlePurchasesError(billingResult)
            }
        }
    }

    /**
     * Handle purchases error.
     *
     * @param originalBillingResult
     */
    private fun handlePurchasesError(originalBillingResult: BillingResult) {
        val errorCode = originalBillingResult.responseCode
        // Subscription flows and cancels fail directly with the converted code. Other in-app
        // errors first query the owned INAPP purchases to see whether the requested product is
        // already pending or owned.
        if (isSubscriptionPurchases || errorCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            invokePurchaseUpdated(
                GoogleStorePurchaseResult.Failure(
                    GoogleStoreErrorConverter.convertCode(originalBillingResult)
                )
            )
            return
        }

        // Runs on a new IO scope, so the waiting flow is resumed from that coroutine after the
        // query returns.
        CoroutineScope(Dispatchers.IO).launch {
            // filterGranted is false so pending purchases stay in the list and can be reported as
            // Pending.
            queryPurchases(BillingClient.ProductType.INAPP, false).onSuccess { purchases ->
                val purchase = purchases.find {
                    requestProductId == it.products[0]
                }
                when {
                    purchase == null -> {
                        invokePurchaseUpdated(
                            GoogleStorePurchaseResult.Failure(
                                GoogleStoreErrorConverter.convertCode(originalBillingResult)
                            )
                        )
                    }
                    purchase.purchaseState == Purchase.PurchaseState.PENDING -> {
                        invokePurchaseUpdated(GoogleStorePurchaseResult.Pending(purchase))
                    }
                    else -> {
                        // Any state other than PENDING counts as owned, whether it is PURCHASED or
                        // unspecified.
                        invokePurchaseUpdated(GoogleStorePurchaseResult.AlreadyOwned(purchase))
                    }
                }
            }.onFailure { error ->
                NUIStoreLog.e(
                    category = Store.VENDOR,
                    message = "Failed dispatchPendingStateItemAlreadyOwned(queryPurchases()).",
                    features = mapOf(
                        StoreError to (error as NUIStoreError).toString()
                    )
                )
                // A failed lookup still reports the original billing error, not the query error.
                invokePurchaseUpdated(
                    GoogleStorePurchaseResult.Failure(
                        GoogleStoreErrorConverter.convertCode(originalBillingResult)
                    )
                )
            }
        }
    }

    /**
     * Handle a single purchase.
     *
     * @param purchase
     * @return the purchase when its state is purchased, otherwise null.
     */
    private fun handlePurchase(purchase: Purchase): Purchase? {
        // Logs each purchase it checks, whether or not it passes.
        NUIStoreLog.d(
            category = Store.VENDOR,
            message = "Got a verified.",
            features = mapOf(StoreVendorTransaction to purchase.toString())
        )
        // Only the PURCHASED state is granted. PENDING and unspecified purchases yield null and
        // are filtered out.
        return if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            purchase
        } else {
            null
        }
    }

    /**
     * Filter grant entitlement on purchases.
     *
     * @param purchases
     * @return purchasable item list.
     */
    private fun filterGrantEntitlementOnPurchases(purchases: List<Purchase>?): List<Purchase> {
        // Returns an empty list for null or empty input. Otherwise it keeps only the purchases
        // that handlePurchase returns.
        return if (purchases.isNullOrEmpty()) {
            emptyList()
        } else purchases.filter { purchase ->
            handlePurchase(purchase) != null
        }
    }

    private fun invokePurchaseUpdated(result: GoogleStorePurchaseResult) {
        // With no flow waiting, the result is dropped, so repeated or late updates do nothing.
        val continuation = purchaseResponseContinuation ?: return
        // The slot and the ids are cleared before resuming, so code that runs after the resume
        // finds no flow waiting.
        this.purchaseResponseContinuation = null
        requestProductId = null
        requestStampId = null
        continuation.safeResume(result)
    }

    /**
     * Retrieve item details of registered items from Google Play.
     *
     * @param productIds
     * @return Result.success -> product details, Result.failure -> NUIStoreError
     */
    suspend fun queryProductDetails(productIds: List<String>): Result<List<ProductDetails>> {
        // The same ids are queried once under each supported type, collected into one shared list.
        val requestProductTypes = getSupportedProductType()
        val productDetails = mutableListOf<ProductDetails>()
        return queryProductDetails(requestProductTypes, productIds, productDetails)
    }

    /**
     * Each recursive step checks isReady, refreshes the config, and queries one polled type. The
     * first error returns Failure and drops the details already collected. For example, ids
     * ["p1","s1"] with the queue [INAPP, SUBS] query both ids as INAPP, then both as SUBS, and
     * return the INAPP matches followed by the SUBS matches.
     */
    private suspend fun queryProductDetails(
        requestProductTypes: Queue<String>,
        productIds: List<String>,
        productDetails: MutableList<ProductDetails>
    ): Result<List<ProductDetails>> {
        if (!isReady) return Result.failure(notInitializedError)
        updateBillingConfig()
        // An empty queue ends the recursion and returns everything gathered so far.
        if (requestProductTypes.isEmpty()) return Result.success(productDetails)
        val productType = requestProductTypes.poll() ?: return Result.success(productDetails)
        val products = productIds.map { p ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(p)
                .setProductType(productType)
                .build()
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        // Suspends until the details callback fires, through the compat wrapper defined at the end
        // of this file.
        val productDetailsResponse = withContext(Dispatchers.IO) {
            billingClient.queryProductDetailsAsyncCompat(queryProductDetailsParams)
        }
        // Process the result.
        val queryBillingResult = productDetailsResponse.billingResult
        val queryProductDetailsList = productDetailsResponse.productDetailsList
        // Only logged. The wrapper always fills this with an empty list.
        val unfetchedProductList = productDetailsResponse.unfetchedProductList

        when (queryBillingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                NUIStoreLog.dd("Response from Query ProductDetails($productType). productDetailsList: $queryProductDetailsList")
                NUIStoreLog.dd("Response from Query ProductDetails($productType). unfetchedProductList: $unfetchedProductList")

                // Results are appended before recursing, which keeps the order of the type queue.
                productDetails.addAll(queryProductDetailsList)
                return queryProductDetails(requestProductTypes, productIds, productDetails)
            }
            else -> {
                NUIStoreLog.e(
                    Store.VENDOR, "ProductDetailsResponse($productType) - Got an error.",
                    mapOf(StoreError to queryBillingResult.toString())
                )
                return Result.failure(GoogleStoreErrorConverter.convertCode(queryBillingResult))
            }
        }
    }

    /**
     * Starts a billing client purchase flow.
     *
     * @param activity
     * @param productDetails
     * @param obfuscatedAccountId
     * @param obfuscatedProfileId
     * @return [GoogleStorePurchaseResult] of the purchase flow
     */
    suspend fun initiatePurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        obfuscatedAccountId: String?,
        obfuscatedProfileId: String?
    ): GoogleStorePurchaseResult {
        // Fails without touching the purchase slot when the client is not ready.
        if (!isReady) return GoogleStorePurchaseResult.Failure(notInitializedError)
        updateBillingConfig()
        NUIStoreLog.dd("Launching in-app purchase flow.")
        val productDetailsParams: BillingFlowParams.ProductDetailsParams
        // Set before the offer check, so the NotAvailableSubscriptionOffer return below still
        // leaves it updated.
        isSubscriptionPurchases =
            BillingClient.ProductType.SUBS == productDetails.productType
        if (isSubscriptionPurchases) {
            val subscriptionOfferDetailsList = productDetails.subscriptionOfferDetails
            // A subscription cannot be bought without an offer token, so the flow is not launched.
            if (subscriptionOfferDetailsList.isNullOrEmpty()) {
                NUIStoreLog.e(Store.VENDOR, "unknown problem. can't request purchase flow.")
                return GoogleStorePurchaseResult.NotAvailableSubscriptionOffer
            }
            // Always takes the first listed offer. With offers [o1, o2], the token of o1 is used.
            val offerToken = subscriptionOfferDetailsList[0].offerToken
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        } else {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        }
        val productDetailsParamsList = listOf(productDetailsParams)

        // Launch the billing flow.
        val builder = BillingFlowParams.newBuilder()
        // Exactly one product goes into the flow, and the offer is always flagged as personalized.
        builder.setProductDetailsParamsList(productDetailsParamsList)
            .setIsOfferPersonalized(true)
        // Null or empty ids are left out of the builder, which is why the non-null assertions
        // below hold.
        if (obfuscatedAccountId.isNullOrEmpty().not()) {
            builder.setObfuscatedAccountId(obfuscatedAccountId!!)
        }
        if (obfuscatedProfileId.isNullOrEmpty().not()) {
            builder.setObfuscatedProfileId(obfuscatedProfileId!!)
            // Recorded so that isOutOfAppPurchases can match the returned purchase's profile id
            // against it.
            requestStampId = obfuscatedProfileId
        }
        // Recorded before launching, because an update can arrive as soon as the dialog opens.
        requestProductId = productDetails.productId
        // The continuation is stored before launchBillingFlow is called. The BillingResult that
        // call returns is not read, so the flow resumes only through onPurchasesUpdated or
        // destroy.
        return suspendCancellableCoroutine { continuation ->
            purchaseResponseContinuation = continuation
            billingClient.launchBillingFlow(activity, builder.build())
        }
    }

    /**
     * Query purchases only type list.
     *
     * @param productType
     * @param filterGranted true - filter grant entitlement
     * @return Result.success(purchase list), Result.failure(NUIStoreError)
     */
    suspend fun queryPurchases(
        productType: String,
        filterGranted: Boolean
    ): Result<List<Purchase>> {
        // Queries one product type, and returns Failure when the client is not ready.
        if (!isReady) return Result.failure(notInitializedError)
        updateBillingConfig()

        val queryPurchasesParam = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        // The library's suspending queryPurchasesAsync extension, run on the IO dispatcher.
        val queryPurchasesResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(queryPurchasesParam)
        }
        NUIStoreLog.dd("Response from Query Purchases form ProductType($productType)")
        val queryBillingResult = queryPurchasesResult.billingResult
        val queryPurchaseList = queryPurchasesResult.purchasesList

        when (queryBillingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                NUIStoreLog.dd("Querying purchases successful.")
                // When true, only PURCHASED entries are returned. When false, the raw list is
                // returned, including pending purchases.
                return if (filterGranted) {
                    val grantPurchases = filterGrantEntitlementOnPurchases(queryPurchaseList)
                    Result.success(grantPurchases)
                } else {
                    Result.success(queryPurchaseList)
                }
            }
            else -> {
                NUIStoreLog.e(
                    Store.VENDOR,"Querying purchases($productType) got an error.",
                    mapOf(StoreError to queryBillingResult.toString())
                )
                // The purchase list is ignored on a non-OK response.
                return Result.failure(GoogleStoreErrorConverter.convertCode(queryBillingResult))
            }
        }
    }

    /**
     * Query all purchases.
     *
     * @return Result.success(purchase list), Result.failure(NUIStoreError)
     */
    suspend fun queryPurchases(): Result<List<Purchase>> {
        // Gathers the granted purchases of every supported type into one list.
        val purchaseList = mutableListOf<Purchase>()
        val requestProductTypes = getSupportedProductType()
        return queryPurchases(requestProductTypes, purchaseList)
    }

    private suspend fun queryPurchases(
        requestProductTypes: Queue<String>,
        purchaseList: MutableList<Purchase>
    ): Result<List<Purchase>> {
        // An empty queue ends the recursion. Each step queries one type with filterGranted set to
        // true.
        if (requestProductTypes.isEmpty()) return Result.success(purchaseList)
        val productType = requestProductTypes.poll() ?: return Result.success(purchaseList)
        val queryPurchases = queryPurchases(productType, true)
        // The first failing type aborts the whole query, and purchases from types already queried
        // are dropped.
        queryPurchases.exceptionOrNull()?.let { error ->
            NUIStoreLog.dd("Failed response from Query Purchases($productType)")
            return Result.failure(error)
        }
        // The failure case was handled just above, so this call cannot throw.
        val purchases = queryPurchases.getOrThrow()
        NUIStoreLog.dd("Success response from Query Purchases($productType). purchases: $purchases")
        purchaseList.addAll(purchases)
        return queryPurchases(requestProductTypes, purchaseList)
    }

    /**
     * Consume.
     *
     * @param purchaseToken
     * @return Result.success(purchaseToken), Result.failure => [NUIStoreError]
     */
    suspend fun consume(purchaseToken: String): Result<String> {
        // Consumption makes a one-time purchase buyable again.
        if (!isReady) return Result.failure(notInitializedError)
        updateBillingConfig()

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        val consumeParamResult: ConsumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }
        val billingResult = consumeParamResult.billingResult
        val tempPurchaseToken = consumeParamResult.purchaseToken
        return if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.dd("Consume async successful.")
            // Falls back to the token that was passed in when the library returns no token.
            Result.success(tempPurchaseToken ?: purchaseToken)
        } else {
            NUIStoreLog.e(Store.VENDOR, "Consume async got an error.", mapOf(StoreError to billingResult.toString()))
            Result.failure(GoogleStoreErrorConverter.convertCode(billingResult))
        }
    }

    /**
     * Acknowledges a purchase.
     *
     * @param purchaseToken
     * @return Result.success(Unit), Result.failure => [NUIStoreError]
     */
    suspend fun acknowledgePurchase(
        purchaseToken: String
    ): Result<Unit> {
        // Uses the same guard and config refresh as consume.
        if (!isReady) return Result.failure(notInitializedError)
        updateBillingConfig()

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        val acknowledgePurchaseResult = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        }
        // Only the response code decides the outcome, so any non-OK code becomes a converted
        // NUIStoreError.
        return if (acknowledgePurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.dd("Acknowledge async successful.")
            Result.success(Unit)
        } else {
            NUIStoreLog.e(Store.VENDOR,"Acknowledge async got an error.", mapOf(StoreError to acknowledgePurchaseResult.toString()))
            Result.failure(GoogleStoreErrorConverter.convertCode(acknowledgePurchaseResult))
        }
    }

    /**
     * Update billing config
     *
     */
    suspend fun updateBillingConfig(): Unit = suspendCancellableCoroutine { continuation ->
        val billingConfigParams = GetBillingConfigParams.newBuilder().build()

        // Reads billingClient directly with no isInitialized check. It resumes exactly once per
        // response, whatever the result.
        billingClient.getBillingConfigAsync(
            billingConfigParams,
            object : BillingConfigResponseListener {
                override fun onBillingConfigResponse(billingResult: BillingResult, config: BillingConfig?) {
                    // A non-OK response or a null config keeps the previous billingConfig, so
                    // countryCode keeps its last known value.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && config != null) {
                        billingConfig = config
                    }
                    // Uses plain resume, unlike the safeResume used for the other continuations in
                    // this file.
                    continuation.resume(Unit)
                }
            })
    }

    /**
     * [OutOfAppPurchasesCallback]
     */
    interface OutOfAppPurchasesCallback {
        /**
         * Receives only PURCHASED purchases, taken from updates that did not match a waiting
         * purchase flow.
         */
        fun onPurchaseUpdated(purchases: List<Purchase>)
    }
}

/**
 * Suspends until the listener fires and returns the billing result together with the fetched
 * product list.
 */
suspend fun BillingClient.queryProductDetailsAsyncCompat(
    params: QueryProductDetailsParams
): QueryProductDetailsResultWrapper {
    // Turns the listener-based product details query into a suspending call. unfetchedProductList
    // is always returned empty.
    return suspendCancellableCoroutine { continuation ->
        this.queryProductDetailsAsync(
            params,
            object : ProductDetailsResponseListener {
                override fun onProductDetailsResponse(
                    billingResult: BillingResult,
                    result: List<ProductDetails>
                ) {
                    // Wraps the billing result and the list together, so the caller can check the
                    // response code before reading the details.
                    continuation.safeResume(
                        value = QueryProductDetailsResultWrapper(
                            billingResult = billingResult,
                            productDetailsList = result,
                            unfetchedProductList = emptyList()
                        )
                    )
                }
            }
        )
    }
}

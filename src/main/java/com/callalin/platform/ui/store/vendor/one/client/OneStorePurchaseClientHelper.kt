/*
 * Wraps the OneStore in-app purchase client so that callers can use suspend functions that each
 * return a Result. startServiceConnection must run first: it builds the client, registers this
 * helper as the purchases-updated listener, and waits for setup to finish. Every later call checks
 * isReady and fails fast with a shared not-initialized error. Product queries, consumption,
 * purchase queries and store info each suspend until their own listener resumes them. A purchase
 * flow works differently: its continuation is stored in a field and resumed later from
 * onPurchasesUpdated.
 */
package com.callalin.platform.ui.store.vendor.one.client

import android.app.Activity
import android.content.Context
import com.gaa.sdk.iap.ConsumeListener
import com.gaa.sdk.iap.ConsumeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ProductDetailsListener
import com.gaa.sdk.iap.ProductDetailsParams
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseClientStateListener
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.gaa.sdk.iap.PurchasesUpdatedListener
import com.gaa.sdk.iap.QueryPurchasesListener
import com.gaa.sdk.iap.StoreInfoListener
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * the helper of OneStore Purchase Client
 */
class OneStorePurchaseClientHelper(
    private val licenseKey: String,
) : PurchasesUpdatedListener {
    /**
     * Stays null until startServiceConnection runs, so getConnectionState and isReady report not
     * ready until then; each call below reaches the client only through a safe call.
     */
    private var purchaseClient: PurchaseClient? = null

    // continuation of launchPurchaseFlow
    private var purchaseResponseContinuation: CancellableContinuation<Result<PurchaseData>>? =
        null

    /**
     * The single product type sent with product-detail queries, purchase flows and purchase
     * queries, and also written into their log messages.
     */
    internal val productType = "inapp"

    /**
     * Built once and returned by every suspend method below whenever isReady is false, so callers
     * can recognise a call made before a successful connection.
     */
    private val notInitializedError: NUIStoreError =
        NUIStoreErrors.vendorNotInitializedError("PurchaseClient is not ready. Try startServiceConnection().")

    /**
     * Only logs; the client is not created until startServiceConnection.
     */
    init {
        NUIStoreLog.dd("Create OneStore Purchase Helper.")
    }

    // 0 while no client has been created yet
    fun getConnectionState(): Int = purchaseClient?.connectionState ?: 0

    // 2 = connected state
    fun isReady(): Boolean =
        purchaseClient?.isReady == true &&
            getConnectionState() == 2

    /**
     * Each call builds a new client with this helper as its PurchasesUpdatedListener, which is how
     * launchPurchaseFlow later receives its result through onPurchasesUpdated.
     */
    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Purchase Client.")
        purchaseClient =
            PurchaseClient.newBuilder(context)
                .setListener(this@OneStorePurchaseClientHelper)
                .setBase64PublicKey(licenseKey)
                .build()

        // The coroutine stays suspended until onSetupFinished resumes it with success, or with the
        // converted failure.
        return suspendCancellableCoroutine {
            purchaseClient?.startConnection(
                object : PurchaseClientStateListener {
                    override fun onSetupFinished(iapResult: IapResult) {
                        if (iapResult.isSuccess) {
                            NUIStoreLog.dd("Setup successful.")
                            it.safeResume(Result.success(Unit))
                        } else {
                            NUIStoreLog.dd("Setup finished. iapResult: $iapResult")
                            // The failure is delivered first, and destroy runs afterwards. destroy
                            // clears any pending purchase continuation and ends the connection, so
                            // the caller has to call startServiceConnection again.
                            it.safeResume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                            destroy()
                        }
                    }

                    // Only logs, and resumes nothing; readiness after a disconnect is learned only
                    // through isReady asking the client.
                    override fun onServiceDisconnected() {
                        NUIStoreLog.dd("Service disconnected.")
                    }
                },
            )
        }
    }

    /**
     * void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchaseDataList)
     */
    override fun onPurchasesUpdated(
        iapResult: IapResult,
        purchaseDataList: MutableList<PurchaseData>?,
    ) {
        // Only the first entry is looked at, even if the list holds several purchases; a null or
        // empty list on success falls through to the else branches.
        if (iapResult.isSuccess && purchaseDataList?.isNotEmpty() == true) {
            NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
            val purchaseData = purchaseDataList[0]

            // Check the state of the purchase.
            val verified = handlePurchase(purchaseData)
            // Null means handlePurchase saw a purchase state other than 0, so the waiting flow
            // gets an unhandled-state error that names the actual state value.
            if (verified == null) {
                // the purchase is in a unhandled state.
                invokePurchaseUpdated(
                    Result.failure(
                        NUIStoreErrors.vendorUnhandledError(
                            "the purchase is in a unhandled state(${purchaseData.purchaseState}).",
                        ),
                    ),
                )
                return
            }

            // You can need to consume the purchase.
            invokePurchaseUpdated(Result.success(purchaseData))
            return
        } else if (iapResult.responseCode == 1) {
            // Handle an error caused by a user canceling the purchase flow.
            NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
        } else {
            // Handle any other error codes.
            NUIStoreLog.e(
                Store.VENDOR,
                "onPurchasesUpdated() - Got an error",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()),
            )
        }
        // Both the cancel branch and the general error branch end here, so a cancelled flow also
        // resumes the caller with a failure converted from the same IapResult.
        invokePurchaseUpdated(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
    }

    /**
     * Returns the purchase if it is in the purchased state, otherwise null.
     */
    internal fun handlePurchase(purchase: PurchaseData): PurchaseData? {
        // Logs the full purchase for every call, including purchases that are filtered out below.
        NUIStoreLog.d(
            Store.VENDOR,
            "Got a verified.",
            mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString()),
        )

        // Only state 0 passes. For example, a purchase with state 0 is returned unchanged, while
        // any other state yields null, which onPurchasesUpdated and queryPurchases treat as
        // unhandled or skip.
        return when (purchase.purchaseState) {
            0 -> {
                purchase // return it when the payment was successful
            }

            else -> {
                null
            }
        }
    }

    /**
     * The field is cleared before resuming, so a second callback for the same flow finds null and
     * does nothing; each stored continuation is resumed at most once.
     */
    private fun invokePurchaseUpdated(result: Result<PurchaseData>) {
        purchaseResponseContinuation?.let { continuation ->
            purchaseResponseContinuation = null
            continuation.safeResume(result)
        }
    }

    /**
     * For example, queryProductDetails(listOf("a", "b")) sends both ids in one request with the
     * inapp type and returns whatever list the listener reports, or a converted error.
     */
    suspend fun queryProductDetails(productIdList: List<String>): Result<List<ProductDetail>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        val params =
            ProductDetailsParams.newBuilder()
                .setProductIdList(productIdList)
                .setProductType(productType)
                .build()

        val result: Result<List<ProductDetail>> =
            suspendCancellableCoroutine {
                purchaseClient?.queryProductDetailsAsync(
                    params,
                    ProductDetailsListener { iapResult, productList ->
                        if (iapResult.isSuccess) {
                            NUIStoreLog.dd("Response from Query ProductDetails($productType). productDetails: $productList")
                            it.resume(Result.success(productList))
                        } else {
                            NUIStoreLog.e(
                                Store.VENDOR,
                                "ProductDetailsResponse($productType) - Got an error.",
                                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()),
                            )
                            it.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                        }
                    },
                )
            }

        return result
    }

    /**
     * void launchPurchaseFlow(Activity activity, PurchaseFlowParams purchaseFlowParams)
     */
    suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        quantity: Int,
        developerPayload: String?,
        gameUserId: String?,
    ): Result<PurchaseData> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // The promotion flag is always true; the optional fields below are added only when they
        // carry a value.
        val purchaseFlowParamsBuilder =
            PurchaseFlowParams
                .newBuilder()
                .setProductId(productId)
                .setProductName("")
                .setProductType(productType)
                .setPromotionApplicable(true)

        // A null or empty payload is not set at all, rather than being set to an empty value.
        if (!developerPayload.isNullOrEmpty()) {
            purchaseFlowParamsBuilder.setDeveloperPayload(developerPayload)
        }

        if (!gameUserId.isNullOrEmpty()) {
            purchaseFlowParamsBuilder.setGameUserId(gameUserId)
        }

        // Quantities of 1, 0 or less are not passed to the builder, so the builder's own default
        // applies in those cases.
        if (quantity > 1) purchaseFlowParamsBuilder.setQuantity(quantity)

        return suspendCancellableCoroutine {
            // Stored before the flow is launched, because the result arrives later through
            // onPurchasesUpdated, which reads this field; if a second flow starts before the first
            // finishes, it replaces the first continuation.
            purchaseResponseContinuation = it
            purchaseClient?.launchPurchaseFlow(activity, purchaseFlowParamsBuilder.build())
        }
    }

    /**
     * void consumeAsync(ConsumeParams params, ConsumeListener listener)
     */
    suspend fun consume(purchase: PurchaseData): Result<PurchaseData> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // The whole PurchaseData is passed to the consume request, so it should be an object
        // obtained from onPurchasesUpdated or queryPurchases.
        val params =
            ConsumeParams
                .newBuilder()
                .setPurchaseData(purchase)
                .build()

        // On success, the listener's purchaseData is returned rather than the argument that was
        // passed in.
        return suspendCancellableCoroutine {
            purchaseClient?.consumeAsync(
                params,
                ConsumeListener { iapResult, purchaseData ->
                    if (iapResult.isSuccess) {
                        NUIStoreLog.dd("Consume async successful.")
                        it.resume(
                            Result.success(purchaseData),
                        )
                    } else {
                        NUIStoreLog.e(
                            Store.VENDOR,
                            "Consume async got an error.",
                            mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()),
                        )
                        it.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                    }
                },
            )
        }
    }

    /**
     * void queryPurchasesAsync(String productType, QueryPurchasesListener queryPurchasesListener)
     */
    suspend fun queryPurchases(): Result<List<PurchaseData>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // Returns only the purchases that handlePurchase accepts, so the caller never sees
        // purchases in other states.
        return suspendCancellableCoroutine {
            purchaseClient?.queryPurchasesAsync(
                productType,
                QueryPurchasesListener { iapResult, purchaseList ->
                    if (iapResult.isSuccess) {
                        NUIStoreLog.dd("Querying purchases successful.")
                        // For example, three purchases with states 0, 3 and 0 yield a list holding
                        // the first and third; an empty response yields an empty success.
                        val result = mutableListOf<PurchaseData>()
                        purchaseList.forEach { purchase ->
                            handlePurchase(purchase)?.let { verifiedPurchase ->
                                result.add(verifiedPurchase)
                            }
                        }

                        it.resume(Result.success(result))
                    } else {
                        NUIStoreLog.e(
                            Store.VENDOR,
                            "Querying purchases($productType) got an error.",
                            mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()),
                        )

                        it.resume(
                            Result.failure(OneStoreErrorConverter.convertCode(iapResult)),
                        )
                    }
                },
            )
        }
    }

    /**
     * void getStoreInfoAsync(StoreInfoListener listener)
     */
    suspend fun getStoreInfo(): Result<String> {
        // Resumes with the store-info string exactly as the listener reports it; a failure is
        // converted the same way as in the other queries.
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        return suspendCancellableCoroutine {
            purchaseClient?.getStoreInfoAsync(
                StoreInfoListener { iapResult, storeInfo ->
                    if (iapResult.isSuccess) {
                        NUIStoreLog.dd("Get StoreInfo successful.")
                        it.resume(Result.success(storeInfo))
                    } else {
                        NUIStoreLog.e(
                            Store.VENDOR,
                            "Get StoreInfo got an error.",
                            mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()),
                        )
                        it.resume(
                            Result.failure(OneStoreErrorConverter.convertCode(iapResult)),
                        )
                    }
                },
            )
        }
    }

    /**
     * Drops the pending purchase continuation without resuming it, then ends the client
     * connection; the client reference is kept, so isReady depends on what the client reports
     * after endConnection.
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the Purchase Client.")
        purchaseResponseContinuation = null
        purchaseClient?.endConnection()
    }
}

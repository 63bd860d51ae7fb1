/*
 * Turns the Samsung IapHelper callback API into suspend functions that return Result.
 * startServiceConnection must run first: it assigns the lateinit helper and sets the operation
 * mode. Until then isReady is false, and every suspend method returns notInitializedError without
 * touching the helper. Each suspend method registers a one-shot listener and resumes its coroutine
 * from that listener. A nonzero errorCode is logged and mapped through SamsungStoreErrorConverter.
 * Otherwise the payload is filtered or checked before it is returned as success.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import com.samsung.android.sdk.iap.lib.constants.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class SamsungStoreIAPHelper {

    private lateinit var iapHelper: IapHelper

    /**
     * Passed as the type argument to getOwnedList and embedded in log messages; products are not
     * requested by type.
     */
    private val productType = "item"
    private val IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION

    /**
     * Reads the lateinit state directly, so callers can test readiness without triggering
     * UninitializedPropertyAccessException.
     */
    val isReady: Boolean get() = ::iapHelper.isInitialized

    /**
     * Built once per instance and returned unchanged by the readiness guard of all four suspend
     * methods.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError("IAPHelper is not ready. Try startServiceConnection().")

    init {
        NUIStoreLog.dd("Create SamsungStore IAP Helper.")
    }

    /**
     * Only logs: iapHelper is left assigned, so isReady stays true afterwards.
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the IAP Client.")
    }

    /**
     * Always returns success. Calling it again reassigns iapHelper from getInstance for the given
     * context and reapplies the mode.
     */
    fun startServiceConnection(context: Context): Result<Unit> {
        iapHelper = IapHelper.getInstance(context)
        iapHelper.setOperationMode(IAP_MODE)

        return Result.success(Unit)
    }

    /**
     * productIds is one string handed to the SDK as is. The result keeps only products whose
     * itemId occurs as a substring of it, so productIds "gem100,gem500" keeps a product with
     * itemId "gem500".
     */
    suspend fun getProductsDetailsAsync(productIds: String): Result<List<ProductVo>> {
        if (!isReady) return Result.failure(notInitializedError)

        // Cancelling the caller does not stop the SDK request. The listener's later resume on the
        // cancelled continuation is ignored by kotlinx.coroutines.
        return suspendCancellableCoroutine { continuation ->
            iapHelper.getProductsDetails(productIds, object : OnGetProductsDetailsListener {
                override fun onGetProducts(_errorVo: ErrorVo, _productList: ArrayList<ProductVo>) {
                    // Here and in the other listeners, errorCode 0 means success and any other
                    // value becomes a failure Result.
                    if (_errorVo.errorCode != 0) {
                        NUIStoreLog.e(Store.VENDOR, "Get ProductDetails Response($productType) - Got an error", mapOf(StoreFeatureKey.StoreError to _errorVo.dump()))
                        continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(_errorVo)))
                    } else {
                        NUIStoreLog.dd("Response from Get ProductDetails($productType). productList: ${_productList.map { "ProductVo(${it.dump()})" }}")
                        //요청한 productId 문자열에 포함된 상품만 남김
                        continuation.resume(Result.success(_productList.filter { productIds.contains(it.itemId) }))
                    }
                }
            })
        }
    }

    suspend fun startPaymentFlow(productId: String, obfuscatedAccountId: String, obfuscatedProfileId: String): Result<PurchaseVo> {
        if (!isReady) return Result.failure(notInitializedError)

        return suspendCancellableCoroutine { continuation ->
            iapHelper.startPayment(
                productId,
                obfuscatedAccountId,
                obfuscatedProfileId,
                object : OnPaymentListener {
                    override fun onPayment(_errorVo: ErrorVo, vo: PurchaseVo?) {
                        if (_errorVo.errorCode != 0) {
                            // Code 1 is only logged more quietly as a user cancel; it still goes
                            // through the converter like every other error.
                            if (_errorVo.errorCode == 1) {
                                NUIStoreLog.v("Start Payment Response - User canceled the purchase.")
                            } else {
                                NUIStoreLog.e(Store.VENDOR, "Start Payment Response - Got an error.", mapOf(StoreFeatureKey.StoreError to _errorVo.dump()))
                            }
                            continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(_errorVo)))
                        }
                        else {
                            // vo is nullable, so the log falls back to the text "null" before the
                            // null case is handled below.
                            NUIStoreLog.d(Store.VENDOR, "Response from Get Start Payment.", mapOf(StoreFeatureKey.StoreVendorTransaction to "${vo?.dump() ?: "null"}"))

                            // An error-free response without a PurchaseVo is reported as a
                            // user-cancel failure, not as success.
                            vo?.let {
                                NUIStoreLog.v("Start Payment Response - Successful purchase.")
                                continuation.resume(Result.success(it))
                            } ?: run {
                                continuation.resume(Result.failure(NUIStoreErrors.vendorPurchaseUserCancelError("_purchaseVo is null.")))
                            }
                        }
                    }
                },
            )
        }
    }

    /**
     * purchaseId goes straight to consumePurchasedItems; no readiness check beyond isReady is
     * made.
     */
    suspend fun consume(purchaseId: String): Result<Unit> {
        if (!isReady) return Result.failure(notInitializedError)

        return suspendCancellableCoroutine { continuation ->
            iapHelper.consumePurchasedItems(
                purchaseId,
                object : OnConsumePurchasedItemsListener {
                    override fun onConsumePurchasedItems(_errorVo: ErrorVo, _consumeList: ArrayList<ConsumeVo>) {
                        when {
                            _errorVo.errorCode != 0 -> {
                                NUIStoreLog.e(Store.VENDOR, "Consume async got an error.", mapOf(StoreFeatureKey.StoreError to _errorVo.dump()))
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(_errorVo)))
                            }

                            // A response with no error but no consume entries maps to
                            // item-not-owned. Any non-empty list counts as success without its
                            // entries being inspected.
                            _consumeList.isEmpty() -> {
                                NUIStoreLog.e(Store.VENDOR, "In consume, purchase object not exist. Already consumed.")
                                continuation.resume(Result.failure(NUIStoreErrors.vendorItemNotOwnedError("_consumeList is null or empty")))
                            }

                            else -> {
                                NUIStoreLog.dd("Consume async successful.")
                                continuation.resume(Result.success(Unit))
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Returns only the owned products of productType that handlePurchase keeps; a non-consumable
     * owned item is dropped from the list, not reported as an error.
     */
    suspend fun queryPurchases(): Result<List<OwnedProductVo>> {
        if (!isReady) return Result.failure(notInitializedError)

        return suspendCancellableCoroutine { continuation ->
            iapHelper.getOwnedList(productType, object : OnGetOwnedListListener {
                override fun onGetOwnedProducts(_errorVo: ErrorVo, _ownedList: ArrayList<OwnedProductVo>) {
                    if (_errorVo.errorCode != 0) {
                        NUIStoreLog.e(Store.VENDOR, "Querying purchases($productType) got an error.", mapOf(StoreFeatureKey.StoreError to _errorVo.dump()))
                        continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(_errorVo)))
                    } else {
                        NUIStoreLog.dd("Querying purchases successful.")
                        //소모성 구매만 걸러서 내려줌
                        continuation.resume(Result.success(_ownedList.filter { handlePurchase(it) != null }))
                    }
                }
            })
        }
    }

    /**
     * Logs every owned product it is given. It compares isConsumable with true, so a null flag is
     * treated the same as false and filtered out.
     */
    private fun handlePurchase(purchase: OwnedProductVo): OwnedProductVo? {
        NUIStoreLog.d(Store.VENDOR, "Got a verified.", mapOf(StoreFeatureKey.StoreVendorTransaction to "$purchase"))
        return if (purchase.isConsumable == true) purchase else null
    }
}
